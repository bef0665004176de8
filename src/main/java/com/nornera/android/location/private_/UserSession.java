/*
 * Draws one random UUID when the object is built, and getId returns that same string for the
 * object's whole lifetime.
 */
package com.nornera.android.location.private_;

import java.util.UUID;

/**
 * A user session: one per start of the SDK, named by a random id.
 */
public class UserSession
{
    private final String id = UUID.randomUUID().toString();

    public String getId()
    {
        return id;
    }
}
