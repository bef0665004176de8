/*
 * Empty event that BaseComponent dispatches once onStart has returned.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class StartedEvent implements EventBase
{
}
