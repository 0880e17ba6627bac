package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Pointer
import cz.dorvezo.ali.belts.BeltConsumerDriverJNI
import cz.dorvezo.ali.belts.BeltJNI
import java.util.concurrent.atomic.AtomicLong

/**
 * Engine stand-in (the store behind the Robolectric shadows of belts): the engine's belts, kept by pointer. A belt
 * reads its value from its source whenever a consumer attaches (through BeltConsumerDriverJNI) and hands it to that
 * consumer on the main loop, after the attaching call has returned. Closing a belt (BeltJNI.closeNative) drops it, and a consumer then attaching to it gets an error.
 */
object EngineBelts {
    private val belts = HashMap<Long, () -> Any?>()
    private val pointers = AtomicLong(0x7e1700L)

    /** A new belt of [type] whose values come from [source]. */
    fun <T> open(type: Class<T>, source: () -> T?): BeltJNI<T> {
        val ptr = pointers.incrementAndGet()
        synchronized(this) { belts[ptr] = source }
        return BeltJNI(type, ptr)
    }

    @Suppress("UNCHECKED_CAST")
    fun attach(ptr: Long, driver: BeltConsumerDriverJNI<*>) {
        val source = synchronized(this) { belts[ptr] } ?: run {
            driver.consumer.onError("belt $ptr is closed")
            return
        }
        // The driver's pointer is its native side: set, it is attached (Pointer.close clears it).
        POINTER.setLong(driver, pointers.incrementAndGet())
        // The engine hands the value over from its own loop, after the attaching call has returned; a driver closed
        // by then gets nothing.
        Handler(Looper.getMainLooper()).post {
            if (!driver.isClosed) (driver.consumer as cz.dorvezo.ali.belts.BeltConsumer<Any?>).onValue(source())
        }
    }

    fun close(ptr: Long) {
        synchronized(this) { belts.remove(ptr) }
    }

    private val POINTER = Pointer::class.java.getDeclaredField("mPtr").apply { isAccessible = true }
}
