/*
 * Supplies the current standby bucket name and the usage events between two given times.
 */
package com.nornera.android.location.private_;

import java.util.List;

public interface UsageStatsSource
{

    String getStandbyBucket();

    List<UsageEvent> queryEvents(long startTime, long endTime);

}
