/*
 * Plain mutable holder for the parts of an address, made Serializable so it can be written out and
 * read back whole. The setters store values as given, without checks. Locale is itself
 * Serializable, so every field takes part in serialization.
 */
package com.nornera.android.location.models;

import java.io.Serializable;
import java.util.Locale;

/**
 * A resolved address. Any field may be null when the geocoder did not give it.
 */
public class SerializableAddress
    implements Serializable
{
    /**
     * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
     * removing a field makes earlier serialized copies unreadable.
     */
    private String countryCode;
    private String countryName;
    private String adminArea;
    private String subAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;
    private String subThoroughfare;
    private String postalCode;
    /**
     * Kept with the address; null when unset, like the other fields.
     */
    private Locale locale;

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setCountryCode( String countryCode )
    {
        this.countryCode = countryCode;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public void setCountryName( String countryName )
    {
        this.countryName = countryName;
    }

    public String getAdminArea()
    {
        return adminArea;
    }

    public void setAdminArea( String adminArea )
    {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea()
    {
        return subAdminArea;
    }

    public void setSubAdminArea( String subAdminArea )
    {
        this.subAdminArea = subAdminArea;
    }

    public String getLocality()
    {
        return locality;
    }

    public void setLocality( String locality )
    {
        this.locality = locality;
    }

    public String getSubLocality()
    {
        return subLocality;
    }

    public void setSubLocality( String subLocality )
    {
        this.subLocality = subLocality;
    }

    public String getThoroughfare()
    {
        return thoroughfare;
    }

    public void setThoroughfare( String thoroughfare )
    {
        this.thoroughfare = thoroughfare;
    }

    public String getSubThoroughfare()
    {
        return subThoroughfare;
    }

    public void setSubThoroughfare( String subThoroughfare )
    {
        this.subThoroughfare = subThoroughfare;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode( String postalCode )
    {
        this.postalCode = postalCode;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public void setLocale( Locale locale )
    {
        this.locale = locale;
    }
}
