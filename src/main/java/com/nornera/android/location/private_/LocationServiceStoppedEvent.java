package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

/**
 * EventBase with no payload. Subscribers react to its type alone.
 */
public class LocationServiceStoppedEvent implements EventBase
{
}
