/*
 * Snapshot of privacy settings: consent status, whether consent is required, and three opt-out
 * flags, each of which may be null. Values are gathered through the nested Builder. equals and
 * hashCode cover every field, nulls included, which lets PrivacyEventTracker tell whether a fresh
 * snapshot differs from the saved one.
 */
package com.nornera.android.location.private_;

public class PrivacyEvent
{
    private String privacyConsentStatus;
    private Boolean localOptOut;
    private Boolean remoteOptOut;
    private Boolean sdkOptOut;
    private Boolean privacyConsentRequired;

    /**
     * Fields are copied as they are, with no defaults, so any field left unset in the builder
     * stays null.
     */
    public PrivacyEvent(Builder builder)
    {
        this.privacyConsentStatus = builder.privacyConsentStatus;
        this.localOptOut = builder.localOptOut;
        this.remoteOptOut = builder.remoteOptOut;
        this.sdkOptOut = builder.sdkOptOut;
        this.privacyConsentRequired = builder.privacyConsentRequired;
    }

    /**
     * Each setter returns the builder for chaining; a field set twice keeps the last value.
     */
    public static class Builder
    {
        private String privacyConsentStatus;
        private Boolean localOptOut;
        private Boolean remoteOptOut;
        private Boolean sdkOptOut;
        private Boolean privacyConsentRequired;

        public Builder setPrivacyConsentStatus(String privacyConsentStatus)
        {
            this.privacyConsentStatus = privacyConsentStatus;

            return this;
        }

        public Builder setLocalOptOut(Boolean localOptOut)
        {
            this.localOptOut = localOptOut;

            return this;
        }

        public Builder setRemoteOptOut(Boolean remoteOptOut)
        {
            this.remoteOptOut = remoteOptOut;

            return this;
        }

        public Builder setSdkOptOut(Boolean sdkOptOut)
        {
            this.sdkOptOut = sdkOptOut;

            return this;
        }

        public Builder setPrivacyConsentRequired(Boolean privacyConsentRequired)
        {
            this.privacyConsentRequired = privacyConsentRequired;

            return this;
        }

        public PrivacyEvent build()
        {
            return new PrivacyEvent(this);
        }
    }

    public String getPrivacyConsentStatus()
    {
        return privacyConsentStatus;
    }

    public Boolean getLocalOptOut()
    {
        return localOptOut;
    }

    public Boolean getRemoteOptOut()
    {
        return remoteOptOut;
    }

    public Boolean getSdkOptOut()
    {
        return sdkOptOut;
    }

    public Boolean getPrivacyConsentRequired()
    {
        return privacyConsentRequired;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PrivacyEvent event = (PrivacyEvent) o;

        // Each field is compared null-safely: two nulls match, but a null and a value do not, so
        // localOptOut null against false makes two events unequal.
        if (privacyConsentStatus != null ? !privacyConsentStatus.equals(event.privacyConsentStatus) : event.privacyConsentStatus != null)
            return false;
        if (localOptOut != null ? !localOptOut.equals(event.localOptOut) : event.localOptOut != null)
            return false;
        if (remoteOptOut != null ? !remoteOptOut.equals(event.remoteOptOut) : event.remoteOptOut != null)
            return false;
        if (sdkOptOut != null ? !sdkOptOut.equals(event.sdkOptOut) : event.sdkOptOut != null)
            return false;
        return privacyConsentRequired != null ? privacyConsentRequired.equals(event.privacyConsentRequired) : event.privacyConsentRequired == null;

    }

    @Override
    public int hashCode()
    {
        // Uses a 31 multiplier over the same five fields as equals, with 0 for null, so equal
        // events share a hash; all fields null gives 0.
        int result = privacyConsentStatus != null ? privacyConsentStatus.hashCode() : 0;
        result = 31 * result + (localOptOut != null ? localOptOut.hashCode() : 0);
        result = 31 * result + (remoteOptOut != null ? remoteOptOut.hashCode() : 0);
        result = 31 * result + (sdkOptOut != null ? sdkOptOut.hashCode() : 0);
        result = 31 * result + (privacyConsentRequired != null ? privacyConsentRequired.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // The consent status is quoted; the Boolean fields print as true, false or null.
        return "PrivacyEvent{" +
                "privacyConsentStatus='" + privacyConsentStatus + '\'' +
                ", localOptOut=" + localOptOut +
                ", remoteOptOut=" + remoteOptOut +
                ", sdkOptOut=" + sdkOptOut +
                ", privacyConsentRequired=" + privacyConsentRequired +
                '}';
    }
}
