/*
 * Empty event BaseComponent dispatches after a component's onFinish has run.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class FinishedEvent implements EventBase
{
}
