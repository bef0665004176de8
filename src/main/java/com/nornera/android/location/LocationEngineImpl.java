/*
 * Builds the engine from a Builder. The constructor sets the global app context, keeps the sink,
 * logger and profile factory, and gives the EventSink the analytics log config. All of this
 * happens at build time, so the setters can come in any order but must all come before build.
 */
package com.nornera.android.location;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.private_.EventSink;
import com.nornera.android.location.private_.LogConfigs;
import com.nornera.android.location.private_.ProfileFactory;

/**
 * Points the EventSink at the location analytics log, so that the events tracked through it are
 * kept under that log and sent to the analytics endpoint.
 */
public class LocationEngineImpl
    implements LocationEngine
{
    private EventSink eventSink;
    private Logger logger;
    private ProfileFactory profileFactory;

    private LocationEngineImpl( Builder builder )
    {
        // Set first, so the global context is in place before any component is touched.
        AppContext.set( builder.context );

        this.eventSink = builder.eventSink;
        this.logger = builder.logger;
        this.profileFactory = builder.profileFactory;

        // Throws a NullPointerException when build ran without setEventSink.
        eventSink.setLogConfig( LogConfigs.analyticsLogConfig() );
    }

    public static class Builder
    {
        private Context context;
        private EventSink eventSink;
        private Logger logger;
        private ProfileFactory profileFactory;

        public Builder setContext( Context context )
        {
            this.context = context;
            return this;
        }

        public Builder setEventSink( EventSink eventSink )
        {
            this.eventSink = eventSink;
            return this;
        }

        public Builder setLogger( Logger logger )
        {
            this.logger = logger;
            return this;
        }

        public Builder setProfileFactory( ProfileFactory profileFactory )
        {
            this.profileFactory = profileFactory;
            return this;
        }

        public LocationEngineImpl build()
        {
            // Each call makes a new engine from the current values and sets AppContext and the
            // sink's log config again.
            return new LocationEngineImpl( this );
        }
    }
}
