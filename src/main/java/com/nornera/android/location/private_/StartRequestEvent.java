/*
 * Empty event that makes BaseComponent post setting STARTED and onStart.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class StartRequestEvent implements EventBase
{
}
