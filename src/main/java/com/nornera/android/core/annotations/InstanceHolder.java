package com.nornera.android.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks the static field that holds a class's single instance.
 */
@Target(ElementType.FIELD)
public @interface InstanceHolder
{
}
