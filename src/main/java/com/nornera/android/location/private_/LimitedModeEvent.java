/*
 * Carries the limited-mode flag that CountryLocationChecker dispatches when the resolved country
 * changes. Two events are equal when their flags match, and the hash is 1 for true and 0 for
 * false.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class LimitedModeEvent implements EventBase
{
    private boolean limited;

    public LimitedModeEvent(boolean limited)
    {
        this.limited = limited;
    }

    public boolean isLimited()
    {
        return limited;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LimitedModeEvent that = (LimitedModeEvent) o;

        return limited == that.limited;
    }

    @Override
    public int hashCode()
    {
        return (limited ? 1 : 0);
    }

    @Override
    public String toString()
    {
        return "LimitedModeEvent{" +
                "limited=" + limited +
                '}';
    }
}
