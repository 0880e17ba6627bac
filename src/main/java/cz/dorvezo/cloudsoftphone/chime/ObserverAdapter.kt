/*
 * Lets a Kotlin function be registered as a LiveData Observer, and passes each onChanged value
 * straight to that function.
 */
package cz.dorvezo.cloudsoftphone.chime

import androidx.lifecycle.Observer

import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to a LiveData Observer; equality follows the wrapped function
internal class ObserverAdapter(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(
        value: Any?,
    ) {
        function.invoke(
            value,
        )
    }

    override fun equals(
        other: Any?,
    ): Boolean {
        return when {
            // Two adapters are equal when their wrapped functions are equal, so a new adapter
            // around the same function can match one made earlier.
            other is Observer<*> && other is FunctionAdapter -> {
                getFunctionDelegate() == other.getFunctionDelegate()
            }

            else -> false
        }
    }

    override fun getFunctionDelegate(): Function<*> = this.function

    /**
     * The hash comes from the same delegate, so it agrees with equals.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
