/*
 * Holds the ads module's configuration on top of the shared SdkConfig: an analytics config for ad
 * events, a second analytics config for critical errors, and the viewability thresholds. The
 * constructor reads a Builder, fills any missing part with a default instance, and then merges a
 * static table of default event priorities into the ads analytics config. Only event names the
 * caller has not already configured get a default. toBuilder and createBuilder turn an instance
 * back into a Builder. equals and hashCode add the three ads parts to the base class comparison.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.annotations.Internal;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.AnalyticsConfig;
import com.nornera.android.core.private_.SdkConfig;
import com.nornera.android.core.private_.EventConfig;

import java.util.HashMap;
import java.util.Map;

public class AdsSdkConfig extends SdkConfig {

    public final static String logTag = LogTags.forClass(AdsSdkConfig.class);

    /**
     * Static and shared by every instance, filled once by the static initializer before any
     * constructor runs. Only its entries are read: the same EventConfig objects are handed to each
     * config that lacks those keys.
     */
    private static final Map<String, EventConfig> eventConfigs = new HashMap<>();
    /**
     * Public and not final, so it can be replaced after construction; the getter returns whatever
     * is stored here.
     */
    public AnalyticsConfig adsAnalyticsConfig;
    @Internal
    private AnalyticsConfig criticalErrorConfig;
    private ViewabilityThreshold viewabilityConfig;

    /**
     * super(builder) sets the base fields first, then the three ads parts are taken from the same
     * builder.
     */
    public AdsSdkConfig(Builder builder) {
        super(builder);
        // A null from the builder becomes a fresh default, so the constructor leaves none of the
        // three parts null.
        this.adsAnalyticsConfig = builder.adsAnalyticsConfig != null
            ? builder.adsAnalyticsConfig : new AnalyticsConfig();
        this.criticalErrorConfig = builder.criticalErrorConfig != null
            ? builder.criticalErrorConfig : new AnalyticsConfig();
        this.viewabilityConfig = builder.viewabilityConfig != null
            ? builder.viewabilityConfig : new ViewabilityThreshold();

        // This local map shadows the static table, which is why the loop below names the static
        // one through the class.
        Map<String,EventConfig> eventConfigs = adsAnalyticsConfig.getEventConfigs();

        for (Map.Entry<String,EventConfig> entry : AdsSdkConfig.eventConfigs.entrySet()) {
            // Keys the caller already configured win. Example: if the analytics config maps
            // "click" to priority 5, it stays 5, while "impression" is added with the default
            // priority 4.
            if (!eventConfigs.containsKey(entry.getKey())) {
                eventConfigs.put(entry.getKey(), entry.getValue());
            }
        }
    }

    static {

        // Fifteen event names, each with only a priority set, using values from 1 to 4.
        eventConfigs.put("screen_impression_info", new EventConfig.Builder().setPriority(2).build());
        eventConfigs.put("impression", new EventConfig.Builder().setPriority(4).build());
        eventConfigs.put("page_view_error", new EventConfig.Builder().setPriority(3).build());
        eventConfigs.put("impression_error", new EventConfig.Builder().setPriority(4).build());
        eventConfigs.put("ad_load", new EventConfig.Builder().setPriority(2).build());
        eventConfigs.put("back_to_app", new EventConfig.Builder().setPriority(4).build());
        eventConfigs.put("webview_loading_error", new EventConfig.Builder().setPriority(4).build());
        eventConfigs.put("ad_request", new EventConfig.Builder().setPriority(3).build());
        eventConfigs.put("reward", new EventConfig.Builder().setPriority(2).build());
        eventConfigs.put("click", new EventConfig.Builder().setPriority(1).build());
        eventConfigs.put("click_coord", new EventConfig.Builder().setPriority(2).build());
        eventConfigs.put("webview_loading", new EventConfig.Builder().setPriority(4).build());
        eventConfigs.put("page_view", new EventConfig.Builder().setPriority(3).build());
        eventConfigs.put("ad_request_failure", new EventConfig.Builder().setPriority(3).build());
        eventConfigs.put("click_error", new EventConfig.Builder().setPriority(1).build());

    }

    public AnalyticsConfig getCriticalErrorConfig() {
        return criticalErrorConfig;
    }

    public AnalyticsConfig getAdsAnalyticsConfig() {
        return adsAnalyticsConfig;
    }

    public ViewabilityThreshold getViewabilityConfig() {return viewabilityConfig;}

    /**
     * A config built by the constructor already has non-null parts and merged event keys, so
     * building again from this builder adds no new defaults.
     */
    public Builder toBuilder() {
        return new Builder()
            .setAdsAnalyticsConfig(adsAnalyticsConfig)
            .setCriticalErrorConfig(criticalErrorConfig)
            .setViewabilityConfig(viewabilityConfig);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than a class comparison, so a subclass instance can compare equal when
        // all fields match.
        if (!(o instanceof AdsSdkConfig)) return false;
        if (!super.equals(o)) return false;

        AdsSdkConfig that = (AdsSdkConfig) o;

        // Each of the three parts is compared null-safely: two nulls are equal, and one null
        // against a non-null value is not.
        if (adsAnalyticsConfig != null ? !adsAnalyticsConfig.equals(that.adsAnalyticsConfig) : that.adsAnalyticsConfig != null)
            return false;
        if (viewabilityConfig != null ? !viewabilityConfig.equals(that.viewabilityConfig) : that.viewabilityConfig != null)
            return false;
        return criticalErrorConfig != null ? criticalErrorConfig.equals(that.criticalErrorConfig) : that.criticalErrorConfig == null;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals on top of the base hash, with the usual multiplier
        // of 31 and 0 for a null field, so equal configs hash alike.
        int result = super.hashCode();
        result = 31 * result + (adsAnalyticsConfig != null ? adsAnalyticsConfig.hashCode() : 0);
        result = 31 * result + (viewabilityConfig != null ? viewabilityConfig.hashCode() : 0);
        result = 31 * result + (criticalErrorConfig != null ? criticalErrorConfig.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the base fields inline, ahead of the three ads parts.
        return "AdsSdkConfig{" +
            "configVersion=" + configVersion +
            ", networkConfig=" + networkConfig +
            ", reloadConfig=" + reloadConfig +
            ", cachedConfig=" + cachedConfig +
            ", adsAnalyticsConfig=" + adsAnalyticsConfig +
            ", viewabilityConfig=" + viewabilityConfig +
            ", criticalErrorConfig=" + criticalErrorConfig +
            '}';
    }

    /**
     * The setters return this for chaining. A field left unset stays null here and is replaced by
     * a default in the AdsSdkConfig constructor.
     */
    public static class Builder extends SdkConfig.Builder {

        private AnalyticsConfig adsAnalyticsConfig;
        private AnalyticsConfig criticalErrorConfig;
        private ViewabilityThreshold viewabilityConfig;

        public Builder setAdsAnalyticsConfig(AnalyticsConfig adsAnalyticsConfig) {
            this.adsAnalyticsConfig = adsAnalyticsConfig;
            return this;
        }

        public Builder setViewabilityConfig(ViewabilityThreshold viewabilityConfig) {
            this.viewabilityConfig = viewabilityConfig;
            return this;
        }

        public Builder setCriticalErrorConfig(AnalyticsConfig criticalErrorConfig) {
            this.criticalErrorConfig = criticalErrorConfig;
            return this;
        }

        public AdsSdkConfig build() {
            return new AdsSdkConfig(this);
        }

        @Override
        public SdkConfig.Builder self() {
            return asAdsSdkConfigBuilder();
        }

        public Builder asAdsSdkConfigBuilder() {
            return this;
        }
    }

    @Override
    public SdkConfig.Builder createBuilder() {
        return toBuilder();
    }
}
