/*
 * Single-method callback carrying only the new consent flag.
 */
package com.nornera.android.core.private_;

/**
 * Told when the privacy state changes, with whether the user has given consent.
 */
public interface PrivacyChangeListener
{
    void onChanged(boolean hasGivenConsent);
}
