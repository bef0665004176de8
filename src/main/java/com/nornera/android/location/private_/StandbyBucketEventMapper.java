/*
 * Flattens a StandbyBucketAnalyticsEvent into a map of Serializable values for reporting. The
 * initial bucket and the day go under their own keys, and the hourly transitions become a list of
 * small maps. The constructor copies the event's three references, and toMap builds a new map on
 * each call.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.util.MapUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

public class StandbyBucketEventMapper
{

    private String initialStandbyBucket;

    private String eventDate;

    private SortedMap<Integer, String> transitionsMap;

    public StandbyBucketEventMapper(StandbyBucketAnalyticsEvent event)
    {
        this.initialStandbyBucket = event.getInitialStandbyBucket();
        this.eventDate = event.getEventDate();
        this.transitionsMap = event.getTransitionsMap();
    }

    public Map<String, Serializable> toMap()
    {
        Map<String, Serializable> mappedStandbyBucketEvent = new HashMap<String, Serializable>();

        MapUtils.put(mappedStandbyBucketEvent, "initial_standby_bucket", this.initialStandbyBucket);
        MapUtils.put(mappedStandbyBucketEvent, "event_date", this.eventDate);

        // The event must carry a non-null transitions map, because size() is called on it here.
        List<Map<String, Serializable>> transitionsList = new ArrayList<Map<String, Serializable>>(this.transitionsMap.size());

        // A SortedMap iterates in ascending key order, so {14=rare, 9=active} becomes a list with
        // hour 9 active first and hour 14 rare second.
        for (Map.Entry<Integer, String> entry : this.transitionsMap.entrySet())
        {
            transitionsList.add(toTransitionMap(entry.getKey(), entry.getValue()));
        }

        MapUtils.put(mappedStandbyBucketEvent, "transitions_list", (Serializable) transitionsList);

        return mappedStandbyBucketEvent;
    }

    private Map<String, Serializable> toTransitionMap(int hour, String standbyBucket)
    {
        Map<String, Serializable> mappedTransition = new HashMap<String, Serializable>();

        // The int hour is boxed to a Serializable Integer and stored with a plain put.
        mappedTransition.put("hour_of_day", hour);

        MapUtils.put(mappedTransition, "standby_bucket", standbyBucket);

        return mappedTransition;
    }
}
