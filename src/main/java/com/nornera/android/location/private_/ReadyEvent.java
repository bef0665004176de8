/*
 * Empty event that makes BaseComponent post a call to onReady.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class ReadyEvent implements EventBase
{
}
