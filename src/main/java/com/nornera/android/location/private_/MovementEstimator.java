package com.nornera.android.location.private_;

import android.location.Location;

/**
 * Estimates the current movement speed from two consecutive scan snapshots. It measures the GPS
 * segment between them, scales that segment's speed by a configured multiplier, and keeps the
 * larger of that value and the latest GPS speed reading. It then clamps the result between the
 * configured minimum and maximum speed.
 */
public class MovementEstimator
{
    private PlaceDetectionSettings settings;

    public MovementEstimator( PlaceDetectionSettings settings )
    {
        this.settings = settings;
    }

    public PredictionResult estimate( ScanSnapshotData latest, ScanSnapshotData previous )
    {
        // Extract latest gps speed reading
        GpsScanData latestGps = latest.getGpsData();
        double inputSpeed = 0;
        if ( latestGps != null )
        {
            inputSpeed = latestGps.getSpeed();
        }
        PredictionResult.Builder builder = new PredictionResult.Builder();
        // With no previous snapshot the speed stays 0 and the final clamp raises it to
        // getMinSpeed().
        double updatedSpeed = 0;
        // Also take average scan segment speed
        if ( previous != null )
        {
            PredictionResult result = computeSegment( previous.getGpsData(), latestGps );
            builder = new PredictionResult.Builder( result );
            // Example: a segment speed of 2 with a multiplier of 1.5 gives 3, and a GPS reading of
            // 4 wins over it; the clamp on the return line then applies.
            updatedSpeed = Math.max( result.getSpeed() * settings.getSpeedMultiplier(), inputSpeed );
        }
        // Set speed
        return builder.setSpeed( Math.min( settings.getMaxSpeed(), Math.max( settings.getMinSpeed(), updatedSpeed ) ) ).build();
    }

    private PredictionResult computeSegment( GpsScanData previous, GpsScanData latest )
    {
        PredictionResult.Builder builder = new PredictionResult.Builder();
        // Compute location delta
        if ( previous != null && latest != null )
        {
            Location previousLocation = GpsScanData.toLocation( previous );
            Location scanLocation = GpsScanData.toLocation( latest );
            long time = scanLocation.getTime() - previousLocation.getTime();
            // Skips fixes taken at the same time or out of order, which would divide by zero or
            // give a negative speed. In that case the result carries no segment values.
            if ( time > 0 )
            {
                double delta = scanLocation.distanceTo( previousLocation );
                // distanceTo returns metres and the time delta is in milliseconds, so averageSpeed
                // is in metres per millisecond.
                builder.setDuration( time ).setDistance( delta ).setAverageSpeed( delta / time );
            }
        }
        return builder.build();
    }
}
