/*
 * Empty event dispatched by BaseComponent.stop after it unsubscribes its listeners.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class StoppedEvent implements EventBase
{
}
