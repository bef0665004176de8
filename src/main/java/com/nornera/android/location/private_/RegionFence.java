/*
 * Decides whether a location counts as a move by comparing its distance from a stored centre with
 * a fixed radius; the owner re-centres the fence after each move.
 */
package com.nornera.android.location.private_;

import android.location.Location;

/**
 * A circle around the device's last reported location. A location inside it is no news; one
 * outside it is a move, and the fence is then centred on it.
 */
public class RegionFence
{
    /**
     * The radius of the circle, in metres.
     */
    static final float RADIUS = 100f;

    private Location center;

    /**
     * Without a centre nothing is inside, so the first location always counts as a move.
     */
    public boolean contains( Location location )
    {
        // The test is inclusive: a location exactly 100 m away is still inside.
        return center != null && center.distanceTo( location ) <= RADIUS;
    }

    public Location getCenter()
    {
        return center;
    }

    public void setCenter( Location location )
    {
        // Stores a copy, so later changes to the caller's Location cannot move the fence.
        center = new Location( location );
    }
}
