package cz.dorvezo.build.engine

import cz.dorvezo.libsoftphone.Instance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's SIP log. Lines the engine records ([record]; here a test's
 * traffic) are kept in order and handed out as one text, which clear empties.
 */
@Implements(Instance.Log::class)
class ShadowInstanceLog {
    companion object {
        private val lines = StringBuilder()

        @Synchronized @JvmStatic
        fun record(line: String) {
            lines.append(line).append('\n')
        }

        @Implementation @JvmStatic @Synchronized
        fun get(): String = lines.toString()

        @Implementation @JvmStatic @Synchronized
        fun clear() {
            lines.setLength(0)
        }
    }
}
