/*
 * Marker event with no fields; only its type tells receivers apart.
 */
package com.nornera.android.location.private_;

import com.nornera.android.core.private_.EventBase;

public class ErrorEvent implements EventBase
{
}
