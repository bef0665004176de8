package com.nornera.android.core.profile;

/**
 * What a ProfileProvider provides: a description of the device, the app and the user's consent.
 */
public interface Profile
{
}
