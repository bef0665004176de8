/*
 * A null value leaves the map unchanged, so an existing entry under the key is kept, not
 * overwritten.
 */
package com.nornera.android.core.util;

import java.util.Map;

public final class MapUtils
{
    private MapUtils()
    {
    }

    /**
     * Puts the value under the key unless the value is null.
     */
    public static <K, V> void put(Map<K, ? super V> map, K key, V value)
    {
        if (value != null)
        {
            map.put(key, value);
        }
    }
}
