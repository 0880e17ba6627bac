package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.event.CallEvent
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's label of a call result, which here is the name of its code
 * in CallEvent.Result (no text of the product is invented); a code with no name shows its number.
 */
@Implements(CallEvent.Result::class)
class ShadowCallEventResult {
    companion object {
        @Implementation @JvmStatic fun toString(result: Int): String =
            CallEvent.Result::class.java.fields.firstOrNull { it.type == Int::class.javaPrimitiveType && it.getInt(null) == result }?.name
                ?: result.toString()
    }
}
