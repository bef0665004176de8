/*
 * Wraps the Play Services activity recognition client to start and stop two kinds of updates:
 * plain activity updates and activity transition updates, each delivered to its own PendingIntent.
 * attach must run first. It stores the callback executor, decides once whether recognition is
 * usable and, only if it is, builds both intents and the client. Before attach, or when
 * recognition is unusable, every request reports failure straight to the listener. Results of
 * start requests arrive through Task listeners and go to the single ActivityUpdatesListener,
 * posted through the executor when one was given. Removal requests ignore their outcome.
 */
package com.nornera.android.location.private_;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.PlayServicesChecker;
import com.nornera.android.core.util.TaskExecutor;
import com.nornera.android.core.util.Validator;
import com.nornera.android.location.ScanIntents;

import java.util.List;
import java.util.Set;

/**
 * Manager class for the activity recognition client for requesting and removing activity and activity transition
 * updates
 */
public class ActivityUpdatesClient
{
    private static final String TAG = LogTags.forClass( ActivityUpdatesClient.class );

    /**
     * The single receiver of start and failure callbacks. It may be null, in which case every
     * callback is dropped.
     */
    private ActivityUpdatesListener listener;

    /**
     * Built in attach only when recognition is available and null otherwise, which is why the
     * request and remove methods check enabled before touching them.
     */
    private PendingIntent updatesIntent;
    private PendingIntent transitionIntent;
    private ActivityRecognitionClient client;

    /**
     * Optional. When it is null, callbacks run directly inside the Task listeners, on whatever
     * thread the Task delivers on.
     */
    private TaskExecutor callbackExecutor;
    /**
     * A snapshot of availability taken in attach. Later changes to the permission or to Play
     * Services are not noticed until attach runs again.
     */
    private boolean enabled;

    /**
     * Only records the context in AppContext. Nothing can be requested successfully until attach
     * is called.
     */
    public ActivityUpdatesClient( Context context )
    {
        AppContext.set( context );
    }

    public void attach( TaskExecutor callbackExecutor )
    {
        this.callbackExecutor = callbackExecutor;
        this.enabled = isRecognitionAvailable();
        if ( enabled )
        {
            updatesIntent = ScanIntents.getActivityUpdatesIntent( AppContext.get() );
            transitionIntent = ScanIntents.getActivityTransitionsIntent( AppContext.get() );
            client = ActivityRecognition.getClient( AppContext.get() );
        }
    }

    /**
     * Stops only activity updates. Transition updates stay registered until
     * removeTransitionUpdates is called.
     */
    public void stop()
    {
        removeActivityUpdates();
    }

    /**
     * interval is handed unchanged to the Play Services client as the detection interval in
     * milliseconds.
     */
    public void requestActivityUpdates( long interval )
    {
        // Fails fast through the listener instead of throwing, so callers learn about a missing
        // permission or missing Play Services the same way they learn about a Task failure.
        if ( !enabled || client == null )
        {
            onUpdateError( "not enabled" );
            return;
        }
        client.requestActivityUpdates( interval, updatesIntent )
                .addOnSuccessListener( new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess( Void aVoid )
                    {
                        if ( callbackExecutor != null )
                        {
                            callbackExecutor.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onActivityUpdatesStarted();
                                }
                            } );
                        }
                        else
                        {
                            onActivityUpdatesStarted();
                        }
                    }
                } )
                .addOnFailureListener( new OnFailureListener()
                {
                    @Override
                    public void onFailure( Exception e )
                    {
                        if ( callbackExecutor != null )
                        {
                            callbackExecutor.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onUpdateError( e.getMessage() );
                                }
                            } );
                        }
                        else
                        {
                            onUpdateError( e.getMessage() );
                        }
                    }
                } );
    }


    public void removeActivityUpdates()
    {
        // Nothing was registered while disabled, so there is nothing to remove. Success and
        // failure are both ignored, so the caller never learns whether the removal worked.
        if ( !enabled )
        {
            return;
        }
        if ( client != null )
        {
            client.removeActivityUpdates( updatesIntent )
                    .addOnSuccessListener( new OnSuccessListener<Void>()
                    {
                        @Override
                        public void onSuccess( Void aVoid )
                        {
                            // Does nothing
                        }
                    } )
                    .addOnFailureListener( new OnFailureListener()
                    {
                        @Override
                        public void onFailure( Exception e )
                        {
                            // Does nothing
                        }
                    } );
        }
    }

    /**
     * Each pair in transitions holds an activity type first and a transition type second. The same
     * set is handed back to onTransitionsFailed, so the caller can tell which request failed.
     */
    public void requestTransitionUpdates( final Set<IntPair> transitions, ActivityResultParser parser )
    {
        if ( !enabled || client == null )
        {
            onTransitionError( transitions, "not enabled" );
            return;
        }
        // Each pair becomes one ActivityTransition. Activity types the parser does not recognize
        // become UNKNOWN, and any second value other than 0 becomes an exit transition.
        List<ActivityTransition> list = parser.toActivityTransitions( transitions );
        ActivityTransitionRequest request = new ActivityTransitionRequest( list );

        // Registered against transitionIntent, which is separate from updatesIntent, so the two
        // kinds of updates can be removed independently.
        client.requestActivityTransitionUpdates( request, transitionIntent )
                .addOnSuccessListener( new OnSuccessListener<Void>()
                {
                    @Override
                    public void onSuccess( Void aVoid )
                    {
                        if ( callbackExecutor != null )
                        {
                            callbackExecutor.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onTransitionsStarted();
                                }
                            } );
                        }
                        else
                        {
                            onTransitionsStarted();
                        }
                    }
                } )
                .addOnFailureListener( new OnFailureListener()
                {
                    @Override
                    public void onFailure( Exception e )
                    {
                        if ( callbackExecutor != null )
                        {
                            callbackExecutor.post( new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    onTransitionError( transitions, e.getMessage() );
                                }
                            } );
                        }
                        else
                        {
                            onTransitionError( transitions, e.getMessage() );
                        }

                    }
                } );
    }

    /**
     * Mirrors removeActivityUpdates for transitionIntent, and likewise ignores the outcome.
     */
    public void removeTransitionUpdates()
    {
        if ( !enabled )
        {
            return;
        }
        if ( client != null )
        {
            client.removeActivityTransitionUpdates( transitionIntent )
                    .addOnSuccessListener( new OnSuccessListener<Void>()
                    {
                        @Override
                        public void onSuccess( Void aVoid )
                        {
                        }
                    } )
                    .addOnFailureListener( new OnFailureListener()
                    {
                        @Override
                        public void onFailure( Exception e )
                        {
                        }
                    } );
        }

    }

    /**
     * The listener can be swapped at any time and is read at the moment each callback fires.
     */
    public void setListener( ActivityUpdatesListener listener )
    {
        this.listener = listener;
    }

    private void onUpdateError( String message )
    {
        // The field is read once into a local, so a concurrent setListener(null) cannot clear it
        // between the null check and the call.
        ActivityUpdatesListener listener = this.listener;
        if ( listener != null )
        {
            listener.onActivityUpdatesFailed();
        }
    }

    private void onTransitionError( Set<IntPair> transitions, String message )
    {
        ActivityUpdatesListener listener = this.listener;
        if ( listener != null )
        {
            listener.onTransitionsFailed( transitions );
        }
    }

    /**
     * Requires both Play Services and the activity recognition permission. If either is missing
     * when attach runs, the client stays disabled.
     */
    private boolean isRecognitionAvailable()
    {
        return PlayServicesChecker.isAvailable( AppContext.get() )
                && Validator.isPermissionEnabled( AppContext.get(), "com.google.android.gms.permission.ACTIVITY_RECOGNITION" );
    }

    private void onActivityUpdatesStarted()
    {
        ActivityUpdatesListener listener = this.listener;
        if ( listener != null )
        {
            listener.onActivityUpdatesStarted();
        }
    }

    private void onTransitionsStarted()
    {
        ActivityUpdatesListener listener = this.listener;
        if ( listener != null )
        {
            listener.onTransitionsStarted();
        }
    }

    /**
     * Common interface for receiving callbacks from this wrapper client
     */
    public interface ActivityUpdatesListener
    {

        void onActivityUpdatesStarted();

        void onTransitionsFailed( Set<IntPair> transitions );

        void onActivityUpdatesFailed();

        void onTransitionsStarted();
    }
}
