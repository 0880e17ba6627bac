package cz.dorvezo.build.engine

import cz.dorvezo.softphone.hid.HidJni
import cz.dorvezo.softphone.jni.GuiSoftphoneJni
import cz.dorvezo.softphone.jni.internal.GuiSoftphoneJniBridge

/**
 * Engine stand-in (the engine's end of the HID bundle of GuiSoftphoneJni, fetched as C++ does through
 * GuiSoftphoneJniBridge): the engine registers the keys it listens to ([register]) and receives the presses of those
 * keys the app sends ([pressed], in order). What the engine then does with a press is its own (native) business.
 */
object EngineHid {
    /** The key presses the engine received, oldest first. */
    val pressed = ArrayList<HidJni.KeyPressEvent>()

    private val hid: HidJni by lazy {
        val jni = GuiSoftphoneJniBridge::class.java.getDeclaredMethod("transferToNative")
            .apply { isAccessible = true }.invoke(null) as GuiSoftphoneJni
        EngineNative.serve(jni.hid.keyPressEvents) { event -> synchronized(pressed) { pressed += event as HidJni.KeyPressEvent }; Unit }
        jni.hid
    }

    /** The engine starts listening to [spec] on [target]. */
    fun register(spec: HidJni.KeyPressSpec, target: HidJni.KeyPressTarget) {
        EngineNative.sendAndForget(hid.registration, HidJni.KeyListenerRegistrationEvent.Register(spec, target))
    }
}
