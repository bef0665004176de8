/*
 * Prefixes a class's simple name so that all of the SDK's tags share one prefix, e.g.
 * "NorneRa|CoreLogger".
 */
package com.nornera.android.core.log;

/**
 * Builds the log tag of a class.
 */
public final class LogTags
{
    private LogTags()
    {
    }

    public static String forClass(Class<?> clazz)
    {
        return "NorneRa|" + clazz.getSimpleName();
    }
}
