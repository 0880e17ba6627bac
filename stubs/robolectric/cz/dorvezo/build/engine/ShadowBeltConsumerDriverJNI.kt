package cz.dorvezo.build.engine

import cz.dorvezo.ali.belts.BeltConsumerDriverJNI
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Engine stand-in (a Robolectric shadow): attaching a consumer to a belt hands it the belt's value, from the belts
 * kept in [EngineBelts].
 */
@Implements(BeltConsumerDriverJNI::class)
class ShadowBeltConsumerDriverJNI {
    @RealObject private lateinit var driver: BeltConsumerDriverJNI<*>

    @Implementation
    protected fun construct(beltPtr: Long) = EngineBelts.attach(beltPtr, driver)
}
