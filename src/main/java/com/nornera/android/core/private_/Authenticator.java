/*
 * Keeps a registration id per subclass in a preferences store, keyed by the subclass's unique
 * name, so a later instance built without an id reads back the one stored earlier.
 */
package com.nornera.android.core.private_;

import android.content.Context;

/**
 * Holds the id that the app was registered with. An id given at construction is stored under the
 * authenticator's unique name; without one, the stored id is used.
 */
public abstract class Authenticator
{
    private static final String STORE = "com.nornera.android.core.Authenticator";

    private final Context context;
    private String id;

    public Authenticator(Context context, String authenticationId)
    {
        this.context = context;
        this.id = authenticationId;
        if (authenticationId != null)
        {
            // getUniqueName is called here, before any subclass constructor body runs, so its
            // result can only rest on what is set by then.
            PreferencesStore.getInstance(context).open(STORE).putString(getUniqueName(), authenticationId).commit();
        }
    }

    public Authenticator(Context context)
    {
        this(context, null);
    }

    public String getId()
    {
        // Read lazily; a null result isn't kept, so the store is asked again on the next call.
        if (id == null)
        {
            id = PreferencesStore.getInstance(context).open(STORE).getString(getUniqueName());
        }
        return id;
    }

    public abstract String getUniqueName();
}
