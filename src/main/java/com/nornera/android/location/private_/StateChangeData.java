/*
 * Pairs the state left and the state entered as two fixed int codes and reads them back through
 * getters; nothing checks that a code is valid or that the two codes differ.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

/**
 * A change from one movement state to another, with the codes of DetectionState.
 */
public class StateChangeData
    implements EventBase
{
    private final int previousState;
    private final int currentState;

    public StateChangeData( int previousState, int currentState )
    {
        this.previousState = previousState;
        this.currentState = currentState;
    }

    public int getPreviousState()
    {
        return previousState;
    }

    public int getCurrentState()
    {
        return currentState;
    }
}
