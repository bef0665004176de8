/*
 * Empty event whose arrival makes BaseComponent post its finish handling.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class FinishRequestEvent implements EventBase
{
}
