/*
 * Empty event that makes BaseComponent post onStop, then set STOPPED.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class StopRequestEvent implements EventBase
{
}
