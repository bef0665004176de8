/*
 * Binds the base Authenticator to the fixed unique name LocationAuthenticationId, with an optional
 * authentication id given at construction.
 */
package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.private_.Authenticator;

public class LocationAuthenticator
        extends Authenticator
{

    public LocationAuthenticator(Context context, String authenticationId)
    {
        super(context, authenticationId);
    }

    public LocationAuthenticator(Context context)
    {
        super(context);
    }

    @Override
    public String getUniqueName()
    {
        return "LocationAuthenticationId";
    }

}
