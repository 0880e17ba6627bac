package cz.dorvezo.build.engine

import cz.dorvezo.ali.belts.BeltJNI
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Engine stand-in (a Robolectric shadow): closing a belt drops it from [EngineBelts]. */
@Implements(BeltJNI::class)
class ShadowBeltJNI {
    companion object {
        @Implementation @JvmStatic
        fun closeNative(ptr: Long) = EngineBelts.close(ptr)
    }
}
