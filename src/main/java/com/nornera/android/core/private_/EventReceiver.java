/*
 * Callback that the EventBus calls with each event of a subscribed type.
 */
package com.nornera.android.core.private_;

/**
 * Receives the events of the types it subscribed to on the {@link EventBus}.
 */
public interface EventReceiver
{
    void onEvent(EventBase event);
}
