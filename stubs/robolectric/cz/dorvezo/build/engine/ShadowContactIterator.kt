package cz.dorvezo.build.engine

import cz.dorvezo.ali.Json
import cz.dorvezo.libsoftphone.contacts.ContactIterator
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.atomic.AtomicLong

/**
 * Engine stand-in (a Robolectric shadow): the engine's contact iterator. Each iterator the contacts stand-in opens
 * holds its remaining contact dictionaries under a handle, which stands where the engine's pointer would be.
 */
@Implements(ContactIterator::class)
class ShadowContactIterator {
    companion object {
        private val next = AtomicLong(1)
        private val open = HashMap<Long, ArrayDeque<Json.Dict>>()

        /** An iterator over the given contacts, in this order. */
        @Synchronized
        fun open(contacts: List<Json.Dict>): ContactIterator {
            val handle = next.getAndIncrement()
            open[handle] = ArrayDeque(contacts)
            return ContactIterator::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(handle)
        }

        @Implementation @JvmStatic @Synchronized
        fun hasNextNative(nativePtr: Long): Boolean = open[nativePtr]?.isNotEmpty() == true

        @Implementation @JvmStatic @Synchronized
        fun nextNative(nativePtr: Long): Json.Dict? = open[nativePtr]?.removeFirstOrNull()
    }
}
