/*
 * Data types that cross the JNI boundary for hardware key handling. A received stream carries
 * register and unregister events, each pairing a key spec (keyboard, media or gamepad) with a
 * target screen. A sent stream carries key press events that repeat the spec and target and add a
 * NativeFunctionsScope. Each JNI getter has a fixed JVM name of the form get_<field>, so renaming
 * a Kotlin property does not change the name the native side looks up.
 */
package cz.dorvezo.softphone.hid

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.ali.SendStream
import cz.dorvezo.ali.jni.Jni
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import java.util.EnumSet

/**
 * @usedByJni
 */
data class HidJni @JNI constructor(
    @get:JvmName("get_registration") @get:JNI val registration: ReceiveStream<KeyListenerRegistrationEvent, Unit>,
    @get:JvmName("get_keyPressEvents") @get:JNI val keyPressEvents: SendStream<KeyPressEvent, Unit>
) : RecursiveAutoCloseable {
    /**
     * Both streams come from the given Jni, with their element types inferred from the primary
     * constructor.
     */
    constructor(jni: Jni) : this(jni.createReceiveStream(), jni.createSendStream())

    /**
     * @usedByJni
     */
    @JNI
    sealed interface KeyPressSpec {
        /**
         * @usedByJni
         */
        data class KeyboardPressSpec @JNI constructor(@get:JvmName("get_key") @get:JNI val key: String?, @get:JvmName("get_code") @get:JNI val code: Int?, @get:JvmName("get_modifiers") @get:JNI val modifiers: EnumSet<KeyboardModifierType>) : KeyPressSpec

        /**
         * @usedByJni
         */
        data class MediaPressSpec @JNI constructor(@get:JvmName("get_key") @get:JNI val key: String) : KeyPressSpec

        /**
         * @usedByJni
         */
        data class GamepadPressSpec @JNI constructor(@get:JvmName("get_key") @get:JNI val key: String) : KeyPressSpec
    }

    /**
     * @usedByJni
     */
    @JNI
    sealed interface KeyPressTarget {
        /**
         * As an object, Global has a single instance, so every Global target compares equal to
         * every other.
         */
        @JNI object Global : KeyPressTarget

        @JNI object Settings : KeyPressTarget

        @JNI object CallScreen : KeyPressTarget

        /**
         * HomeScreen is a data class, so two targets are equal only when their tabId matches, and
         * a null tabId counts as a distinct value.
         */
        data class HomeScreen @JNI constructor(@get:JvmName("get_tabId") @get:JNI val tabId: String?) : KeyPressTarget
    }

    /**
     * @usedByJni
     */
    @JNI
    enum class KeyboardModifierType {
        /**
         * The generic modifiers and their left and right variants are separate entries, so one
         * EnumSet can hold both, for example Ctrl together with CtrlLeft.
         */
        Alt,
        AltLeft,
        AltRight,
        Ctrl,
        CtrlLeft,
        CtrlRight,
        Shift,
        ShiftLeft,
        ShiftRight,
    }

    /**
     * @usedByJni
     */
    @JNI
    sealed interface KeyListenerRegistrationEvent {
        /**
         * @usedByJni
         */
        data class Register @JNI constructor(@get:JvmName("get_spec") @get:JNI val spec: KeyPressSpec, @get:JvmName("get_target") @get:JNI val target: KeyPressTarget) : KeyListenerRegistrationEvent

        /**
         * @usedByJni
         */
        data class Unregister @JNI constructor(@get:JvmName("get_spec") @get:JNI val spec: KeyPressSpec, @get:JvmName("get_target") @get:JNI val target: KeyPressTarget) : KeyListenerRegistrationEvent
    }

    /**
     * @usedByJni
     */
    data class KeyPressEvent @JNI constructor(
        @get:JvmName("get_spec") @get:JNI val spec: KeyPressSpec,
        @get:JvmName("get_target") @get:JNI val target: KeyPressTarget,
        @get:JvmName("get_scope") @get:JNI val scope: NativeFunctionsScope
    )
}
