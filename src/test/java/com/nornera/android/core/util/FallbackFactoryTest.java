/*
 * Checks FallbackFactory.create. For an interface it returns a proxy that logs the given message
 * under the tag on every call and returns the default for the method's return type: false, 0 or
 * null. For a class it returns null.
 */
package com.nornera.android.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FallbackFactoryTest
{
    interface Probe
    {
        boolean isOn();

        int count();

        String name();
    }

    @Test
    public void interfaceGetsLoggingProxyWithDefaultsAndClassGetsNull()
    {
        Probe probe = FallbackFactory.create(Probe.class, "tag", "not started");
        assertFalse(probe.isOn());
        assertEquals(0, probe.count());
        assertNull(probe.name());
        FallbackFactory.create(Logger.class, "tag", "not started").uploadErrors();
        // Three Probe calls plus uploadErrors give four log lines, one per call, and the first
        // holds the given message.
        assertEquals(4, ShadowLog.getLogsForTag("tag").size());
        assertEquals("not started", ShadowLog.getLogsForTag("tag").get(0).msg);

        // EventBus is a class, not an interface, so no proxy is made.
        assertNull(FallbackFactory.create(EventBus.class, "tag", "not started"));
    }
}
