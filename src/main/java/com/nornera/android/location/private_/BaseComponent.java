/*
 * Gives bus-driven components a shared lifecycle: start subscribes five request listeners, and
 * each listener posts its reaction under the component's class name and
 * SdkInitializer.locationStep instead of running it inside the bus callback. The int state moves
 * to STARTING in start, STARTED when a posted start request runs, STOPPED after a posted stop
 * request has run onStop, FINISHING on a posted finish request, and STOPPING in stop. Subclasses
 * supply onStart, onStop and onUpdate, may override onReady and onFinish, and send events through
 * the dispatch helpers, which drop events while the state is FINISHING or STOPPED.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;
import com.nornera.android.core.private_.EventBus;
import com.nornera.android.core.private_.EventObserver;
import com.nornera.android.location.private_.ObserverCallback;
import com.nornera.android.core.private_.UncaughtExceptionEvent;

import java.util.Collection;

public abstract class BaseComponent implements Thread.UncaughtExceptionHandler
{
    /**
     * Lifecycle values held in state; the code compares them only with ==, never by their order.
     */
    public static final int LISTENING = 0;
    public static final int STARTING = 1;
    public static final int STARTED = 2;
    public static final int STOPPED = 3;
    public static final int STOPPING = 4;
    public static final int FINISHING = 5;

    protected EventBus eventDispatcher;
    /**
     * Written by start, stop and the posted start, stop and finish runnables; read by isActive and
     * the dispatch guards.
     */
    public int state;
    protected EventSubscription<StartRequestEvent> startListener;
    protected EventSubscription<StopRequestEvent> stopListener;
    protected EventSubscription<FinishRequestEvent> finishListener;
    private EventSubscription<UpdateEvent> updateListener;
    private EventSubscription<ReadyEvent> readyListener;

    public BaseComponent(EventBus eventDispatcher)
    {
        this.eventDispatcher = eventDispatcher;
        this.state = LISTENING;

        // Each listener casts the event to its own type and posts the reaction, so subclass hooks
        // run through post and not in the dispatching call.
        this.startListener = new EventSubscription<StartRequestEvent>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                onStartRequest((StartRequestEvent) event);
            }

            public void onStartRequest(StartRequestEvent startRequest)
            {
                eventDispatcher.post(getName(), SdkInitializer.locationStep, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // STARTED is set before onStart, so isActive already holds inside onStart;
                        // StartedEvent goes straight to the bus after onStart returns.
                        state = STARTED;
                        onStart();
                        eventDispatcher.dispatch(new StartedEvent());
                    }
                });

            }
        });

        this.stopListener = new EventSubscription<StopRequestEvent>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                onStopRequest((StopRequestEvent) event);
            }

            public void onStopRequest(StopRequestEvent stopRequest)
            {
                eventDispatcher.post(getName(), SdkInitializer.locationStep, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // onStop runs before STOPPED is set, so the dispatch helpers still send
                        // events from inside onStop.
                        onStop();
                        state = STOPPED;
                    }
                });

            }
        });

        this.updateListener = new EventSubscription<UpdateEvent>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                onUpdateEvent((UpdateEvent) event);
            }

            public void onUpdateEvent(UpdateEvent updateEvent)
            {
                eventDispatcher.post(getName(), SdkInitializer.locationStep, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onUpdate();
                    }
                });
            }
        });

        this.readyListener = new EventSubscription<ReadyEvent>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                onReadyEvent((ReadyEvent) event);
            }

            public void onReadyEvent(ReadyEvent readyEvent)
            {
                eventDispatcher.post(getName(), SdkInitializer.locationStep, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        onReady();
                    }
                });
            }
        });

        this.finishListener = new EventSubscription<FinishRequestEvent>(new ErrorConsumer(this)
        {
            @Override
            public void onEvent(EventBase event)
            {
                onFinishRequest((FinishRequestEvent) event);
            }

            public void onFinishRequest(FinishRequestEvent finishRequest)
            {
                eventDispatcher.post(getName(), SdkInitializer.locationStep, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // FINISHING keeps isActive true but makes the dispatch helpers drop
                        // events, so FinishedEvent is sent directly on the bus.
                        state = FINISHING;
                        onFinish();
                        eventDispatcher.dispatch(new FinishedEvent());
                    }
                });
            }
        });
    }

    /**
     * STARTING counts as active, so postIfActive work runs between start() and the posted start
     * handler; LISTENING, STOPPING and STOPPED do not count.
     */
    public boolean isActive()
    {
        return state == STARTED || state == STARTING || state == FINISHING;
    }

    protected boolean isStarting()
    {
        return state == STARTING;
    }

    public boolean isStopped()
    {
        return state == STOPPED;
    }

    private boolean isFinishing()
    {
        return state == FINISHING;
    }

    /**
     * The five listeners receive nothing until this call subscribes them.
     */
    public void start()
    {
        eventDispatcher.subscribe(StartRequestEvent.class, startListener);
        eventDispatcher.subscribe(StopRequestEvent.class, stopListener);
        eventDispatcher.subscribe(UpdateEvent.class, updateListener);
        eventDispatcher.subscribe(ReadyEvent.class, readyListener);
        eventDispatcher.subscribe(FinishRequestEvent.class, finishListener);
        state = STARTING;
    }

    /**
     * Removes the same five subscriptions, then announces StoppedEvent directly on the bus.
     */
    public void stop()
    {
        eventDispatcher.unsubscribe(StartRequestEvent.class, startListener);
        eventDispatcher.unsubscribe(StopRequestEvent.class, stopListener);
        eventDispatcher.unsubscribe(UpdateEvent.class, updateListener);
        eventDispatcher.unsubscribe(ReadyEvent.class, readyListener);
        eventDispatcher.unsubscribe(FinishRequestEvent.class, finishListener);
        state = STOPPING;
        eventDispatcher.dispatch(new StoppedEvent());
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    /**
     * isActive is checked when the posted runnable executes, not when it is posted, so queued work
     * is skipped if the component has left the active states by then.
     */
    public void postIfActive(final Runnable runnable)
    {
        eventDispatcher.post(getName(), SdkInitializer.locationStep, new Runnable()
        {
            @Override
            public void run()
            {
                if (isActive())
                {
                    runnable.run();
                }
            }
        });
    }

    protected void post(Runnable runnable)
    {
        eventDispatcher.post(getName(), SdkInitializer.locationStep, runnable);
    }

    /**
     * Events are dropped silently in FINISHING and STOPPED; LISTENING, STARTING and STOPPING still
     * send.
     */
    protected void dispatch(EventBase event)
    {
        if (!isFinishing() && !isStopped())
        {
            eventDispatcher.dispatch(event);
        }
    }

    protected void dispatch(EventBase event, Collection<? extends EventObserver> observers)
    {
        if (!isFinishing() && !isStopped())
        {
            eventDispatcher.dispatch(event, observers);
        }
    }

    protected void dispatch(ObserverCallback observer, Collection<? extends EventObserver> observers)
    {
        if (!isFinishing() && !isStopped())
        {
            eventDispatcher.dispatch(observer, observers);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e)
    {
        // Reports Thread.currentThread() together with the throwable, tagged with
        // SdkInitializer.locationStep.
        eventDispatcher.dispatch(new UncaughtExceptionEvent(Thread.currentThread(), e, SdkInitializer.locationStep));
    }

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onUpdate();

    /**
     * Run from the posted ready handler; the default does nothing.
     */
    public void onReady()
    {
    }

    public void onFinish()
    {
    }
}
