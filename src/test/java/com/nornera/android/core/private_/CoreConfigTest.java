/*
 * Checks that CoreConfig stores privacy consent and opt-out flags so a new instance reads them
 * back, and that its listeners are called only when a setter is asked to notify and the value
 * actually changes. The listener records each Boolean it receives, so the list shows how many
 * notifications happened.
 */
package com.nornera.android.core.private_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreConfigTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void consentChangeIsKeptAndToldOnlyWhenAskedAndChanged()
    {
        CoreConfig config = new CoreConfig(context);
        final List<Boolean> told = new ArrayList<>();
        config.addListener(told::add);
        config.setUserPrivacyConsentRequired(true);

        // The first call changes the status but passes false, so nobody is told. The second passes
        // true but changes nothing, so nobody is told either; the empty list below proves both.
        config.setPrivacyConsentPending(true, false);
        config.setPrivacyConsentPending(true, true);
        assertTrue(told.isEmpty());
        assertEquals("pending", config.getPrivacyConsentStatus());
        assertTrue(config.isLocalOptOut() && config.isSdkOptOut());

        // Each of these two calls changes state and passes true, so each adds one true to the
        // list.
        config.setPrivacyConsentPending(false, true);
        config.setDataCollectionDisabled(true, true);
        assertEquals(List.of(true, true), told);

        // A fresh instance sees only what the first one stored. Consent given clears the local
        // opt-out, while disabled data collection shows as a remote opt-out and keeps the SDK
        // opted out.
        CoreConfig later = new CoreConfig(context);
        assertEquals("given", later.getPrivacyConsentStatus());
        assertFalse(later.isLocalOptOut());
        assertTrue(later.isRemoteOptOut() && later.isSdkOptOut());
    }
}
