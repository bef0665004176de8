/*
 * For each incoming event, picks the first of four activity filters that matches it and lets that
 * filter adjust either a DetectionMode or a PlaceDetectionSettings. The two paths each remember,
 * separately, which filter last applied. When that filter no longer matches a new event, the value
 * is first reset to the provider's defaults before any new filter runs, so adjustments do not pile
 * up after the situation has changed. Filters are built once in the constructor, and their order
 * fixes their priority.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.EventBase;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the filtering rule chain that adjusts both the detection mode and the place detection settings
 */
public class FilterChain
{
    private static final String TAG = LogTags.forClass( FilterChain.class );
    /**
     * Evaluated in insertion order and the first match wins, so a later filter runs only for
     * events that every earlier filter rejects.
     */
    List<ActivityFilter> filters;
    /**
     * Null until a filter applies, and null again after a reset. The mode path and the settings
     * path track their last filters separately.
     */
    ActivityFilter lastModeFilter;
    ActivityFilter lastSettingsFilter;
    private CountryFilterProvider options;

    /**
     * options must be assigned before buildFilters, which reads the category settings from it. A
     * null options from the builder throws NullPointerException there.
     */
    private FilterChain( Builder builder )
    {
        AppContext.set( builder.context );
        this.options = builder.options;
        filters = new ArrayList<>();
        buildFilters( builder.source, builder.helper );
        lastModeFilter = null;
        lastSettingsFilter = null;
    }

    /**
     * Example: filter A applied last time and the new event matches only B. A is stale, so the
     * mode is replaced by the provider's default and B then adjusts that default. If no filter
     * matches, the caller gets back either the reset default or its own input unchanged.
     */
    public DetectionMode applyDetectionModeFilter( DetectionMode detectionMode, EventBase event )
    {
        // Resets last parameters in case the current running filter has changed
        if ( isModeFilterStale( event ) )
        {
            detectionMode = resetMode();
        }
        ActivityFilter filter = findMatchingFilter( event );
        if ( filter != null )
        {
            lastModeFilter = filter;
            detectionMode = filter.apply( detectionMode );

        }
        return detectionMode;
    }

    /**
     * Same flow as applyDetectionModeFilter, but staleness is judged by lastSettingsFilter, so the
     * two paths can reset at different times for the same event.
     */
    public PlaceDetectionSettings applySettingsFilter( PlaceDetectionSettings detectionSettings, EventBase event )
    {
        // Resets last parameters in case the current running filter has changed
        if ( isSettingsFilterStale( event ) )
        {
            detectionSettings = resetSettings();
        }
        ActivityFilter filter = findMatchingFilter( event );
        if ( filter != null )
        {
            lastSettingsFilter = filter;
            detectionSettings = filter.apply( detectionSettings );

        }
        return detectionSettings;
    }

    private ActivityFilter findMatchingFilter( EventBase event )
    {
        for ( ActivityFilter filter : filters )
        {
            if ( filter.matches( event ) )
            {
                return filter;
            }
        }
        return null;
    }

    private boolean isModeFilterStale( EventBase event )
    {
        ActivityFilter lastModeFilter = this.lastModeFilter;
        return lastModeFilter != null && !lastModeFilter.matches( event );
    }

    private boolean isSettingsFilterStale( EventBase event )
    {
        ActivityFilter lastSettingsFilter = this.lastSettingsFilter;
        return lastSettingsFilter != null && !lastSettingsFilter.matches( event );
    }

    /**
     * Falls back to a fresh DetectionMode when the provider has none, so the reset value is never
     * null.
     */
    private DetectionMode resetMode()
    {
        lastModeFilter = null;
        DetectionMode detectionMode = options.getDetectionMode();
        return detectionMode != null ? detectionMode : new DetectionMode();
    }

    private PlaceDetectionSettings resetSettings()
    {
        lastSettingsFilter = null;
        PlaceDetectionSettings detectionSettings = options.getPlaceDetectionSettings();
        return detectionSettings != null ? detectionSettings : new PlaceDetectionSettings();
    }

    /**
     * The fallback filter is added last and is the only one built without the visit state storage.
     */
    private void buildFilters( VisitsModeStore store, VisitStateStorage helper )
    {
        PlaceCategoriesSettings settings =
                options.getPlaceCategoriesSettings() != null ? options.getPlaceCategoriesSettings()
                        : new PlaceCategoriesSettings();
        filters.add( new ThresholdFilter( store, helper, settings ) );
        filters.add( new SmoothingFilter( store, helper, settings ) );
        filters.add( new OutlierFilter( store, helper, settings ) );
        filters.add( new FallbackFilter( store, settings ) );
    }

    /**
     * Every setter is optional to the compiler, but build needs options to be set. source and
     * helper are passed to the filters as given, even if they are null.
     */
    public static class Builder
    {
        private Context context;
        private VisitsModeStore source;
        private VisitStateStorage helper;
        private CountryFilterProvider options;

        public Builder()
        {
        }

        public Builder setContext( Context context )
        {
            this.context = context;
            return this;
        }

        public Builder setSource( VisitsModeStore source )
        {
            this.source = source;
            return this;
        }

        public Builder setHelper( VisitStateStorage helper )
        {
            this.helper = helper;
            return this;
        }

        public Builder setOptions( CountryFilterProvider options )
        {
            this.options = options;
            return this;
        }

        public FilterChain build()
        {
            return new FilterChain( this );
        }
    }
}
