package com.nornera.android.location.private_;

import com.nornera.android.core.private_.InvalidMappingException;
import com.nornera.android.core.private_.JSONMappable;

import org.json.JSONObject;

/**
 * Serializable holder for the single UserSessionConfig setting.
 */
public class SessionConfig
        implements JSONMappable
{
    Long sessionUpdateInterval;

    public SessionConfig()
    {
    }

    public SessionConfig(UserSessionConfig config)
    {
        sessionUpdateInterval = config.getUserSessionUpdateInterval();
    }

    public UserSessionConfig build()
    {
        // A null interval is passed straight to the UserSessionConfig constructor.
        return new UserSessionConfig(sessionUpdateInterval);
    }

    /**
     * Resets the interval to null, the same state as a newly constructed object.
     */
    public void clear()
    {
        sessionUpdateInterval = null;
    }

    @Override
    public void parseFromJSON(JSONObject json)
            throws InvalidMappingException
    {
        SessionConfigJson.fromJson(this, json);
    }

    @Override
    public JSONObject parseToJSON()
            throws InvalidMappingException
    {
        return SessionConfigJson.toJson(this);
    }
}
