package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.AlarmRequest;
import com.nornera.android.core.private_.AlarmScheduler;
import com.nornera.android.core.private_.Clock;
import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.FeatureFactory;
import com.nornera.android.core.private_.SessionState;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLocoOptions;
import com.nornera.android.location.LocationReceiver;
import com.nornera.android.location.LocationReceiverJobService;
import com.nornera.android.location.ScanIntents;

import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

/**
 * Schedules a single wakeup alarm while background wakeups are permitted, choosing its delay from
 * the recent history of alarm firings or from a speed predictor. It listens to four event types:
 * intents carrying a location action, activity events carrying new settings, visits mode events
 * whose type selects the scheduling rule, and limited mode events that re-check whether scheduling
 * is still allowed. Firing times live in a min-heap persisted through VisitStateStorage, so
 * backoff survives restarts. When scheduling is not allowed, onUpdate cancels the alarms and
 * clears stored state.
 */
public class WakeupScheduler extends LocationComponent
{
    private static final String TAG = LogTags.forClass( WakeupScheduler.class );

    private CountryFilterProvider provider;

    VisitStateStorage store;
    SpeedPredictor predictor;

    PlaceDetectionSettings options;
    private Clock clock;
    private AlarmScheduler alarmScheduler;
    private SessionState sessionState;

    /**
     * A min-heap of wall-clock times at which the wakeup alarm fired. The head is the oldest
     * firing, which both pruning and the full-queue delay rely on.
     */
    Queue<Long> timestamps;

    EventSubscription<LocationEvent> locationReceiver;
    EventSubscription<ActivityEvent> motionReceiver;
    EventSubscription<VisitsModeEvent> transitionReceiver;
    EventSubscription<LimitedModeEvent> sessionReceiver;

    /**
     * The flex window given to every wakeup alarm. It is separate from the options' window, which
     * bounds the delays.
     */
    static final long WINDOW_MILLIS = TimeUnit.MINUTES.toMillis( 30 );

    /**
     * provider must be set, because loadOptions reads it immediately. options must be loaded
     * before the predictor and the queue, which take their sizes from it. A maximum queue size
     * below 1 makes the PriorityQueue constructor throw IllegalArgumentException.
     */
    WakeupScheduler( Builder builder )
    {
        super( builder.featureFactory );
        AppContext.set( builder.context );
        this.clock = builder.clock;
        this.alarmScheduler = builder.alarmScheduler;
        this.provider = builder.provider;
        this.sessionState = builder.sessionState;
        this.options = loadOptions();
        this.store = new VisitStateStorage( AppContext.get() );
        predictor = new SpeedPredictor( options.getPredictorWindow() );
        locationReceiver = new EventSubscription<>( new ErrorConsumer( this )
        {
            @Override
            public void onEvent( EventBase event )
            {
                handleLocation( ( LocationEvent ) event );
            }

            public void handleLocation( LocationEvent event )
            {
                if ( isSchedulingAllowed() )
                {
                    handleIntentAction( event.getAction() );
                }
            }
        } );
        motionReceiver = new EventSubscription<>( new ErrorConsumer( this )
        {
            @Override
            public void onEvent( EventBase event )
            {
                handleMotion( ( ActivityEvent ) event );
            }

            public void handleMotion( ActivityEvent event )
            {
                if ( isSchedulingAllowed() )
                {
                    applyOptions( event.getSettings() );
                }
            }
        } );
        transitionReceiver = new EventSubscription<>( new ErrorConsumer( this )
        {
            @Override
            public void onEvent( EventBase event )
            {
                handleTransition( ( VisitsModeEvent ) event );
            }

            public void handleTransition( VisitsModeEvent event )
            {
                // The event is cast to PredictionModeEvent, which is the class this receiver is
                // subscribed under in start.
                if ( isSchedulingAllowed() )
                {
                    handleEventType( ( ( PredictionModeEvent ) event ).getType() );
                }
            }
        } );
        sessionReceiver = new EventSubscription<>( new ErrorConsumer( this )
        {
            @Override
            public void onEvent( EventBase event )
            {
                handleSession( ( LimitedModeEvent ) event );
            }

            // Unlike the other receivers, this one runs even when scheduling is not allowed,
            // because refreshSchedule handles both cases.
            public void handleSession( LimitedModeEvent event )
            {
                refreshSchedule();
            }
        } );
        timestamps = new PriorityQueue<>( options.getMaxQueueSize() );
    }

    @Override
    public void start()
    {
        super.start();
        eventDispatcher.subscribe( PredictionModeEvent.class, transitionReceiver );
        eventDispatcher.subscribe( LocationEvent.class, locationReceiver );
        eventDispatcher.subscribe( ActivityEvent.class, motionReceiver );
        eventDispatcher.subscribe( LimitedModeEvent.class, sessionReceiver );
        // Replaces the empty queue from the constructor with the persisted one, so earlier firings
        // still count toward backoff.
        timestamps = store.getAlarmQueue();
    }

    @Override
    public void onStart()
    {
        dispatch( new VisitsModeRequest( 1, transitionReceiver ) );
        alarmScheduler.cancel( 5 );
        alarmScheduler.cancel( 6 );
        // When scheduling is already disallowed at start, leftover alarms and stored state are
        // cleared right away.
        if ( !isSchedulingAllowed() )
        {
            onUpdate();
        }
    }

    @Override
    public void onStop()
    {
        eventDispatcher.unsubscribe( LocationEvent.class, locationReceiver );
        eventDispatcher.unsubscribe( ActivityEvent.class, motionReceiver );
        eventDispatcher.unsubscribe( PredictionModeEvent.class, transitionReceiver );
        eventDispatcher.unsubscribe( LimitedModeEvent.class, sessionReceiver );

        // Only the in-memory queue is cleared here; the persisted queue stays for the next start.
        timestamps.clear();
        release();
    }

    @Override
    public void onUpdate()
    {
        // 823745824 is the id of the wakeup alarm
        alarmScheduler.cancel( 823745824 );
        alarmScheduler.cancel( 5 );
        alarmScheduler.cancel( 6 );
        store.clearState();
    }

    private void applyOptions( PlaceDetectionSettings options )
    {
        // Only a changed settings object triggers work, so equal settings from repeated activity
        // events do nothing. After a change, the last stored visits mode state is replayed so the
        // alarm uses the new limits.
        if ( !this.options.equals( options ) )
        {
            this.options = options;
            if ( isSchedulingAllowed() )
            {
                handleEventType( store.getLastState() );
            }
            else
            {
                onUpdate();
            }
        }
    }

    private void handleIntentAction( String action )
    {
        if ( action == null )
        {
            return;
        }
        String type = "unknown";
        String origin = null;
        // The dispatched event is stamped with the injected clock, while the trigger queue below
        // uses the system wall clock.
        long timestamp = clock.now();
        switch ( action )
        {
            // This is the same action that scheduleAlarm builds the wakeup alarm with, so this
            // branch records a fired alarm. The origin saved when the alarm was scheduled travels
            // with the event.
            case "com.nornera.android.YX7U1M9MF8KLAKRJMY7A" :
            {
                origin = store.getLastAlarmOrigin();
                recordTrigger( System.currentTimeMillis() );
                type = "alarm";
                break;
            }
            case "com.nornera.android.TZFJN0TP8SSVZ739B3I5" :
            {
                // Recovery and boot clear the trigger history both in memory and in storage, so
                // backoff starts again from zero.
                resetAlarms();
                type = "recovery_alarm";
                break;
            }
            case "android.intent.action.BOOT_COMPLETED" :
            {
                resetAlarms();
                type = "boot_completed";
                break;
            }
        }
        // Any other action dispatches nothing.
        if ( !type.equals( "unknown" ) )
        {
            dispatch( new ActivityUpdate( type, timestamp, origin ) );
        }
    }

    /**
     * Types 1 and 3 schedule from the firing history. Types 2 and 4 drop that history and schedule
     * from the speed predictor. Any other value leaves the alarms untouched.
     */
    private void handleEventType( int type )
    {
        switch ( type )
        {
            case 1 :
            case 3 :
            {
                store.setLastAlarmOrigin( "predictor" );
                scheduleAlarm( computeDelay() );
                break;
            }
            case 2 :
            case 4 :
            {
                rescheduleAll();
                break;
            }
        }
    }

    private void resetAlarms()
    {
        timestamps.clear();
        store.clearAlarmQueue();
    }

    /**
     * All four conditions must hold. The location permission and the background option are read
     * fresh on every call.
     */
    private boolean isSchedulingAllowed()
    {
        return options.isEnabled()
                && sessionState.isActive()
                && isLocationPermissionGranted()
                && InLocoOptions
                .getInstance( AppContext.get() )
                .isBackgroundWakeupEnabled();
    }


    private PlaceDetectionSettings loadOptions()
    {
        PlaceDetectionSettings options = provider.getPlaceDetectionSettings();
        return ( options == null ) ? new PlaceDetectionSettings() : options;
    }

    boolean isLocationPermissionGranted()
    {
        return DefaultLocationChecker.isLocationPermissionGranted( AppContext.get() );
    }

    /**
     * Pruning before adding keeps only firings inside the window, and the whole queue is persisted
     * after each firing.
     */
    private void recordTrigger( long timestamp )
    {
        pruneExpired();
        timestamps.add( timestamp );
        store.setAlarmQueue( timestamps );
    }

    /**
     * Example with a min delay of 60,000 ms, a backoff threshold of 3, a window of 3,600,000 ms
     * and a max queue size of 10. Size 1 gives the linear delay. Size 5 gives 60,000 × 2^3 =
     * 480,000. Size 10 waits until the oldest firing leaves the window, for instance 600,000 ms if
     * it fired 3,000,000 ms ago.
     */
    private long computeDelay()
    {
        // If the queue is full
        int size = timestamps.size();
        long delay;
        if ( size >= options.getMaxQueueSize() )
        {
            long retryTimestamp = timestamps.peek() + options.getWindowMillis();
            delay = retryTimestamp - System.currentTimeMillis();
        }
        // If the queue is not full, back off exponentially from the threshold on and linearly before it
        else
        {
            int backoffThreshold = options.getBackoffThreshold();
            delay = ( size >= backoffThreshold ) ? computeBackoff( size, backoffThreshold ) : computeLinearDelay( size );
        }
        // The delay is capped at the window and then raised to at least the min delay. The min
        // delay therefore wins if it exceeds the window, and a retry time already in the past
        // becomes the min delay.
        return Math.max( Math.min( options.getWindowMillis(), delay ), options.getMinDelayMillis() );
    }


    private long computeBackoff( int size, int backoffThreshold )
    {
        // The exponent is size − threshold + 1, so the first backoff step already doubles the min
        // delay. pow's double result is cast to long before the multiplication.
        return options.getMinDelayMillis() * ( long ) Math.pow( 2.0, size - backoffThreshold + 1 );
    }

    private long computeLinearDelay( int size )
    {
        // An empty queue counts as one. Backoff mode 0 keeps the delay at the min delay; any other
        // mode adds one min delay per recorded firing.
        size = ( size <= 0 ) ? 1 : size;
        return options.getBackoffMode() == 0 ? options.getMinDelayMillis()
                : size *
                options.getMinDelayMillis();
    }

    private long computePredictedDelay()
    {
        long predictedDelay = predictor.predictDelay();
        // Unlike computeDelay, the cap is applied last here, so the window wins when the min delay
        // exceeds it.
        return Math.min( options.getWindowMillis(), Math.max( options.getMinDelayMillis(), predictedDelay ) );
    }

    private void pruneExpired()
    {
        // If the head is older than the window, eliminate it
        while ( !timestamps.isEmpty() && isExpired( timestamps.peek() ) )
        {
            // Stops at the first unexpired head. Because the heap yields the oldest firing first,
            // everything left in the queue is inside the window.
            timestamps.poll();
        }
    }

    private boolean isExpired( long timestamp )
    {
        // The comparison is strict, so a firing exactly one window old is kept.
        return timestamp < System.currentTimeMillis() - options.getWindowMillis();
    }

    private void scheduleAlarm( long delay )
    {
        // Uses the id that onUpdate and rescheduleAll cancel, and passes the same value as both
        // the minimum delay and the delay.
        AlarmRequest.Builder b = new AlarmRequest.Builder()
                .setId( 823745824 )
                .setAction( "com.nornera.android.YX7U1M9MF8KLAKRJMY7A" )
                .setTag( ScanIntents.getJobTag( "com.nornera.android.YX7U1M9MF8KLAKRJMY7A" ) )
                .setFlexWindow( WINDOW_MILLIS )
                .setMinimumDelay( delay )
                .setDelay( delay )
                .setReceiver( LocationReceiver.class )
                .setFlags( getPendingFlags() );
        // A job service is attached only on Android 8.0 (API 26) and above.
        if ( Validator.isAboveOrEqualsAndroid26() )
        {
            b.setJobService( LocationReceiverJobService.class );
        }
        alarmScheduler.schedule( b.build() );
    }

    private int getPendingFlags()
    {
        return !options.isRepeating() ? 1 : 0;
    }

    private void rescheduleAll()
    {
        timestamps = new PriorityQueue<>( options.getMaxQueueSize() ); // Clean alarm queue memory
        alarmScheduler.cancel( 823745824 );
        store.clearAlarmQueue();
        long predictedDelay = computePredictedDelay();
        // The origin is predictor when the clamped delay equals the window cap, and
        // meaningful_time otherwise, including when a short prediction was raised to the min
        // delay.
        store.setLastAlarmOrigin( predictedDelay == options.getWindowMillis() ? "predictor" : "meaningful_time" );
        scheduleAlarm( predictedDelay );
    }

    private void refreshSchedule()
    {
        // Replays the last stored visits mode state so the alarm matches the current permission
        // and session; otherwise everything is cancelled.
        if ( isSchedulingAllowed() )
        {
            handleEventType( store.getLastState() );
        }
        else
        {
            onUpdate();
        }
    }

    /**
     * context and featureFactory are required by the constructor. provider, clock, alarmScheduler
     * and sessionState have no defaults and are used without checks, provider already during
     * build.
     */
    public static class Builder
    {
        private Context context;
        private FeatureFactory featureFactory;
        private CountryFilterProvider provider;
        private Clock clock;
        private AlarmScheduler alarmScheduler;
        private SessionState sessionState;

        public Builder( Context context, FeatureFactory featureFactory )
        {
            this.context = context;
            this.featureFactory = featureFactory;
        }

        public Builder setProvider( CountryFilterProvider provider )
        {
            this.provider = provider;
            return this;
        }

        public Builder setClock( Clock clock )
        {
            this.clock = clock;
            return this;
        }

        public Builder setAlarmScheduler( AlarmScheduler alarmScheduler )
        {
            this.alarmScheduler = alarmScheduler;
            return this;
        }

        public Builder setSessionState( SessionState sessionState )
        {
            this.sessionState = sessionState;
            return this;
        }

        public WakeupScheduler build()
        {
            return new WakeupScheduler( this );
        }
    }
}
