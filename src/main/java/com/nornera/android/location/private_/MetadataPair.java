/*
 * Immutable pair of key and value strings fixed at construction; neither is checked, so both may
 * be null.
 */
package com.nornera.android.location.private_;

/**
 * A metadata key and its value.
 */
public class MetadataPair
{
    private final String key;
    private final String value;

    public MetadataPair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKey()
    {
        return key;
    }

    public String getValue()
    {
        return value;
    }
}
