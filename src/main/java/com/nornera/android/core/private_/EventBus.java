/*
 * Routes each event to the receivers registered for the exact runtime class of the event, so a
 * receiver subscribed to a supertype gets nothing. Until connect is called, every post goes to a
 * pending list instead. The receiver lists are copy-on-write, so subscribing or unsubscribing
 * during a delivery only affects later deliveries. The session id is only stored here, for readers
 * such as the event sink.
 */
package com.nornera.android.core.private_;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each posted event to the receivers that subscribed to its type. Events are delivered
 * once the bus is connected; those posted before are held and delivered on connect.
 */
public class EventBus
{
    private final Map<Class<? extends EventBase>, List<EventReceiver>> receivers = new ConcurrentHashMap<>();
    private final List<EventBase> pending = new CopyOnWriteArrayList<>();
    private volatile String sessionId;
    private volatile boolean connected;

    public void subscribe(Class<? extends EventBase> type, EventReceiver receiver)
    {
        // Calling putIfAbsent and then get again means two threads subscribing to a new type at
        // once end up sharing one list.
        List<EventReceiver> list = receivers.get(type);
        if (list == null)
        {
            receivers.putIfAbsent(type, new CopyOnWriteArrayList<EventReceiver>());
            list = receivers.get(type);
        }
        // A receiver subscribed twice to the same type is kept once, so it gets each event once.
        if (!list.contains(receiver))
        {
            list.add(receiver);
        }
    }

    public void unsubscribe(Class<? extends EventBase> type, EventReceiver receiver)
    {
        List<EventReceiver> list = receivers.get(type);
        if (list != null)
        {
            list.remove(receiver);
        }
    }

    public void post(EventBase event)
    {
        if (!connected)
        {
            pending.add(event);
            return;
        }
        deliver(event);
    }

    /**
     * The session that the events belong to.
     */
    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    /**
     * Starts delivering, first the events posted before.
     */
    public void connect()
    {
        connected = true;
        // A copy-on-write list iterates over a snapshot, so removing each event inside the loop is
        // allowed, and pending events are delivered in the order they were posted.
        for (EventBase event : pending)
        {
            pending.remove(event);
            deliver(event);
        }
    }

    private void deliver(EventBase event)
    {
        List<EventReceiver> list = receivers.get(event.getClass());
        if (list != null)
        {
            for (EventReceiver receiver : list)
            {
                receiver.onEvent(event);
            }
        }
    }
}
