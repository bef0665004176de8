/*
 * Checks that EventBus keeps events posted before connect and delivers them once connected.
 * Delivery goes only to subscribers of the event's exact class, and unsubscribe stops it.
 */
package com.nornera.android.core.private_;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventBusTest
{
    static class A implements EventBase
    {
    }

    static class B implements EventBase
    {
    }

    @Test
    public void eventsReachSubscribersOfTheirTypeOnceConnected()
    {
        EventBus bus = new EventBus();
        List<EventBase> received = new ArrayList<>();
        EventReceiver receiver = received::add;
        bus.subscribe(A.class, receiver);
        A early = new A();
        // Not delivered yet, but kept: the final list shows it arriving on connect, ahead of
        // events posted later.
        bus.post(early);
        assertEquals(0, received.size());

        bus.connect();
        A late = new A();
        bus.post(late);
        bus.post(new B());
        bus.unsubscribe(A.class, receiver);
        bus.post(new A());
        // B has no subscriber and the last A came after unsubscribe, so only the two A events
        // arrive, in posting order.
        assertEquals(List.of(early, late), received);
    }
}
