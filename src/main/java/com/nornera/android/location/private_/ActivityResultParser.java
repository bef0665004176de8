package com.nornera.android.location.private_;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.nornera.android.core.private_.Clock;
import com.nornera.android.core.util.PlayServicesChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Parses activity updates output from the Google Play Services and creates internal activity and transition events
 */
public class ActivityResultParser
{
    public ActivityResultParser()
    {
    }

    /**
     * Parses a DetectedActivity2 from ActivityRecognition output
     *
     * @param context the application context
     * @param action  the Intent action
     * @param bundle  the Intent bundled extras
     * @return a parsed DetectedActivity2, null if parsing failed
     */
    public DetectedActivity2 parseActivity( Context context, String action, Bundle bundle )
    {
        if ( PlayServicesChecker.isAvailable( context ) )
        {
            ActivityRecognitionResult result = extractActivityResult( action, bundle );
            if ( result != null )
            {
                // Retrieve activity result
                DetectedActivity activity = result.getMostProbableActivity();
                // Types outside the mapped set come back as UNKNOWN.
                int type = mapActivityType( context, activity.getType() );
                int confidence = activity.getConfidence();
                return new DetectedActivity2( type, confidence );
            }
        }
        return null;
    }

    /**
     * Creates a list of Google transitions based on a set of transitions
     *
     * @param transitions a set of transitions to be converted
     * @return a list of google compatible transitions
     */
    public List<ActivityTransition> toActivityTransitions( Set<IntPair> transitions )
    {
        List<ActivityTransition> list = new ArrayList<>();
        // The list follows the set's iteration order, which is not fixed.
        for ( IntPair pair : transitions )
        {
            int activityType = toRecognizedType( pair.getFirst() );
            int transitionType = toTransitionFlag( pair.getSecond() );
            list.add(
                    new ActivityTransition.Builder()
                            .setActivityType( activityType )
                            .setActivityTransition( transitionType )
                            .build() );
        }
        return list;
    }

    /**
     * Parses a ActivityTransitionEvent from ActivityRecognition output
     *
     * @param context  the application context
     * @param clock    the clock used to timestamp the event
     * @param action   the Intent action
     * @param bundle   the Intent bundled extras
     * @return a parsed ActivityTransitionEvent, null if parsing failed
     */
    public ActivityTransitionEvent2 parseTransition( Context context, Clock clock, String action, Bundle bundle )
    {
        if ( PlayServicesChecker.isAvailable( context ) )
        {
            ActivityTransitionResult result = extractTransitionResult( action, bundle );
            if ( result != null )
            {
                // Each type stays UNKNOWN when the result has no exit or no enter event.
                int previousType = DetectedActivity.UNKNOWN;
                int currentType = DetectedActivity.UNKNOWN;
                // Accumulate information about previous and current events
                for ( ActivityTransitionEvent activityTransitionEvent : result.getTransitionEvents() )
                {
                    // When several exits or enters arrive, the last of each in the list wins.
                    if ( activityTransitionEvent.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_EXIT )
                    {
                        previousType = mapActivityType( context, activityTransitionEvent.getActivityType() );
                    }
                    else if ( activityTransitionEvent.getTransitionType() == ActivityTransition.ACTIVITY_TRANSITION_ENTER )
                    {
                        currentType = mapActivityType( context, activityTransitionEvent.getActivityType() );
                    }
                }

                // Collect transition details
                return new ActivityTransitionEvent2.Builder()
                        .setPreviousType( previousType )
                        .setCurrentType( currentType )
                        .setTimestamp( clock.now() )
                        .build();
            }
        }
        return null;
    }

    /**
     * Map the Google's recognized activity types to internal activity types, which share Google's values
     *
     * @param context      the current application context
     * @param activityType the int constant for Google's activity type
     * @return an integer constant for the internal activity type
     */
    private int mapActivityType( Context context, int activityType )
    {
        // Without Play Services every type maps to UNKNOWN.
        if ( PlayServicesChecker.isAvailable( context ) )
        {
            // Identity for the listed types; any other value falls through to UNKNOWN.
            switch ( activityType )
            {
                case DetectedActivity.STILL :
                    return DetectedActivity.STILL;
                case DetectedActivity.ON_BICYCLE :
                    return DetectedActivity.ON_BICYCLE;
                case DetectedActivity.IN_VEHICLE :
                    return DetectedActivity.IN_VEHICLE;
                case DetectedActivity.ON_FOOT :
                    return DetectedActivity.ON_FOOT;
                case DetectedActivity.RUNNING :
                    return DetectedActivity.RUNNING;
                case DetectedActivity.WALKING :
                    return DetectedActivity.WALKING;
                case DetectedActivity.TILTING :
                    return DetectedActivity.TILTING;
            }
        }
        return DetectedActivity.UNKNOWN;
    }

    ActivityRecognitionResult extractActivityResult( String action, Bundle bundle )
    {
        // Rebuilds an Intent because extractResult reads only Intents. A null result means the
        // extras held no recognition data.
        Intent intent = new Intent( action );
        intent.putExtras( bundle );

        return ActivityRecognitionResult.extractResult( intent );
    }

    ActivityTransitionResult extractTransitionResult( String action, Bundle bundle )
    {
        Intent intent = new Intent( action );
        intent.putExtras( bundle );
        return ActivityTransitionResult.extractResult( intent );
    }

    /**
     * Identity for known types; anything else is sent to Play Services as UNKNOWN.
     */
    private int toRecognizedType( int activityType )
    {
        // Internal activity types share Google's values
        switch ( activityType )
        {
            case DetectedActivity.STILL :
                return DetectedActivity.STILL;
            case DetectedActivity.ON_BICYCLE :
                return DetectedActivity.ON_BICYCLE;
            case DetectedActivity.IN_VEHICLE :
                return DetectedActivity.IN_VEHICLE;
            case DetectedActivity.ON_FOOT :
                return DetectedActivity.ON_FOOT;
            case DetectedActivity.RUNNING :
                return DetectedActivity.RUNNING;
            case DetectedActivity.WALKING :
                return DetectedActivity.WALKING;
            case DetectedActivity.TILTING :
                return DetectedActivity.TILTING;
            default :
                return DetectedActivity.UNKNOWN;
        }
    }

    private int toTransitionFlag( int transitionType )
    {
        // Internal transition type 0 is an enter transition, any other is an exit
        switch ( transitionType )
        {
            case 0 :
                return ActivityTransition.ACTIVITY_TRANSITION_ENTER;
            default :
                return ActivityTransition.ACTIVITY_TRANSITION_EXIT;
        }
    }
}
