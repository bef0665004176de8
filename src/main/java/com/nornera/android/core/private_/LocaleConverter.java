/*
 * Converts between Locale and BCP 47 language tags; for example, Locale.US gives en-US, and en-US
 * gives back an equal Locale.
 */
package com.nornera.android.core.private_;

import java.util.Locale;

/**
 * Turns a Locale into its language tag and back; null stays null both ways.
 */
public final class LocaleConverter
{
    private LocaleConverter()
    {
    }

    public static String fromLocale(Locale locale)
    {
        return locale != null ? locale.toLanguageTag() : null;
    }

    public static Locale toLocale(String languageTag)
    {
        return languageTag != null ? Locale.forLanguageTag(languageTag) : null;
    }
}
