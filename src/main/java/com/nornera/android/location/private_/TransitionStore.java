package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.AppContext;
import com.nornera.android.core.log.Logger;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.PreferencesStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists a set of transition keys as a string set of JSON objects under one key in a named
 * preferences store, and reads them back. Any entry that fails to map or parse wipes the stored
 * set. A save therefore stores every key or none, and a load returns every stored key or an empty
 * set.
 */
public class TransitionStore
{
    private static final String TAG = LogTags.forClass( TransitionStore.class );

    private Logger logger;

    public TransitionStore( Context context )
    {
        AppContext.set( context );
        logger = LocationComponentsHolder.getLogger();
    }

    public void saveTransitions( Set<TransitionKey> transitions )
    {
        try
        {
            Set<String> storedTransitions = new HashSet<>();
            for ( TransitionKey transition : transitions )
            {
                // Each key becomes one JSON string. Equal strings collapse in the HashSet, so
                // duplicate keys are stored only once.
                storedTransitions.add( new IntPairState( transition ).parseToJSON().toString() );
            }
            openDatabase()
                    .putStringSet( "transitions_set", storedTransitions )
                    .commit();
        }
        catch ( InvalidMappingException e )
        {
            openDatabase().remove( "transitions_set" ).commit();
        }
    }

    public Set<TransitionKey> loadTransitions()
    {
        Set<TransitionKey> transitions = new HashSet<>();
        try
        {
            // A missing key yields an empty set rather than an error.
            Set<String> storedTransitions = openDatabase().getStringSet( "transitions_set", new HashSet<String>() );
            for ( String stored : storedTransitions )
            {
                IntPairState transition = new IntPairState( new JSONObject( stored ) );
                transitions.add( transition.toTransitionKey() );
            }
        }
        catch ( InvalidMappingException | JSONException e )
        {
            openDatabase().remove( "transitions_set" ).commit();
            transitions = new HashSet<>();
        }
        return transitions;
    }

    /**
     * On IllegalArgumentException the error is logged and the same open is tried once more. A
     * second failure propagates to the caller.
     */
    private PreferencesStore.Preferences openDatabase()
    {
        try
        {
            return PreferencesStore
                    .getInstance( AppContext.get() )
                    .open( "com.nornera.android.location.activityRecognition.ActivityTransitionsDb" );
        }
        catch ( IllegalArgumentException e )
        {
            logger.logError( TAG, e, SdkInitializer.MODULE, false );
            return PreferencesStore
                    .getInstance( AppContext.get() )
                    .open( "com.nornera.android.location.activityRecognition.ActivityTransitionsDb" );
        }
    }
}
