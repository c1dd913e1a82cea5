/*
 * Wraps a one-argument function as a lifecycle Observer that passes each changed value straight to
 * it. It also exposes that function as its delegate, so equality and hashing follow the wrapped
 * function.
 */
package com.dorlebex.walkies.features.home.activities

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ActivitiesScreenObserver(
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers around equal functions compare equal, and hashCode matches this equality.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
