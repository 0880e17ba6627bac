/*
 * Turns Android key events into key-press events for the native layer, driven by registrations
 * that the native side sends in. Each registration event becomes a matcher, built from its spec
 * and the key maps below, plus a target level, and is kept in a list that is swapped atomically. A
 * key down stages, under its key code, every registration whose matcher and scope accept the
 * event. The matching key up removes that staged set, keeps only the registrations of the most
 * specific target level and queues one event per registration on an unbounded channel. A coroutine
 * started in init drains that channel into jni.hid.keyPressEvents, so a down must come before its
 * up for anything to be sent.
 */
package cz.dorvezo.softphone.hid

import android.os.Build
import android.view.KeyEvent
import cz.dorvezo.ali.getIfAPIOrElse
import cz.dorvezo.hid.AndroidKeyPressListener
import cz.dorvezo.scopes.Scopes
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope.Companion.toNative
import cz.dorvezo.softphone.jni.GuiSoftphoneJni
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * The class receives Android [KeyEvent]s, filters out those that are interesting so they can be
 * sent to the native layer (see [HidJni.KeyPressEvent]).
 */
class AndroidKeyPressListenerImpl @Inject constructor(
    coroutineScope: CoroutineScope,
    jni: GuiSoftphoneJni,
) : AndroidKeyPressListener {
    /**
     * Holds an immutable list that is replaced as a whole, so onAndroidKeyEvent iterates a
     * snapshot while the registration coroutine swaps in a new list. Registering the same spec and
     * target twice adds two entries.
     */
    private val _registrations = AtomicReference<List<Registration>>(emptyList())

    /**
     * The registrations that are ready to be dispatched, keyed by key-code.
     * A [KeyEvent.ACTION_DOWN] event adds every matching registration from `_registrations`
     * under the event's `keyCode`.
     * A [KeyEvent.ACTION_UP] event consumes the entry for the particular `keyCode` and
     * dispatches the pressed key to any interested consumers.
     */
    private val _keysReadyForDispatch = mutableMapOf<Int, MutableSet<Registration>>()

    /**
     * Unbounded, so trySend in onAndroidKeyEvent does not fail for lack of room and does not block
     * the caller. A single coroutine forwards the queued presses one by one, which keeps their
     * order.
     */
    private val _events = Channel<HidJni.KeyPressEvent>(capacity = Channel.UNLIMITED)

    /**
     * Starts two coroutines in the injected scope: one applies registration changes from the
     * native side, the other forwards queued key presses. Neither of them blocks the constructor.
     */
    init {
        jni.hid.registration.receiveIn(coroutineScope) { event ->
            when (event) {
                is HidJni.KeyListenerRegistrationEvent.Register -> {
                    // A spec whose key name has no Android key code yields no matcher, and the
                    // registration is dropped without notice, so a later Unregister for it removes
                    // nothing.
                    val matches = event.spec.createSpecMatcher() ?: return@receiveIn
                    // The level is computed once, here. A HomeScreen target with any tabId becomes
                    // HomeScreenTab and one without a tabId becomes HomeScreen; the key-up step
                    // compares these levels.
                    val registrationTarget = event.target.getRegistrationTargetForKeyPress()
                    val registration = Registration(
                        spec = event.spec,
                        target = event.target,
                        registrationTarget = registrationTarget,
                        matchesSpec = matches,
                    )
                    // getAndUpdate reruns the lambda if another update wins the race. Building a
                    // new list with + leaves unchanged any snapshot that a key handler has already
                    // read.
                    _registrations.getAndUpdate { it + registration }
                }

                is HidJni.KeyListenerRegistrationEvent.Unregister -> {
                    _registrations.getAndUpdate { registrations ->
                        registrations.filter {
                            // Removes every registration with an equal spec and target, duplicates
                            // included. Registrations already staged in _keysReadyForDispatch stay
                            // there, so a key held down during an unregister is still dispatched
                            // on its key up.
                            !(it.spec == event.spec && it.target == event.target)
                        }
                    }
                }
            }
        }

        coroutineScope.launch {
            // Sends one event at a time. If send suspends, later presses wait in _events rather
            // than being lost. The loop ends only when _events is closed or the scope is
            // cancelled.
            for (event in _events) {
                jni.hid.keyPressEvents.send(event)
            }
        }
    }

    /**
     * Returns true when the event was taken: a key down that matched at least one registration, or
     * a key up whose key code had staged registrations. Other actions, such as ACTION_MULTIPLE,
     * return false. The scope that comes with the key up is the one sent to the native side.
     */
    override fun onAndroidKeyEvent(
        keyEvent: KeyEvent,
        scope: Scopes,
    ): Boolean {
        when {
            keyEvent.action == KeyEvent.ACTION_UP -> {
                // remove consumes the staged set, so a second key up for the same code finds
                // nothing and returns false. Example: a down staged r1 at Global and r2 and r3 at
                // CallScreen, so grouping gives {Global: [r1], CallScreen: [r2, r3]}. If Global is
                // an ancestor of CallScreen, only r2 and r3 are sent.
                val registrationsGrouped = _keysReadyForDispatch.remove(keyEvent.keyCode)?.groupBy { it.registrationTarget }
                    ?: return false
                // Picks the deepest level among the staged ones. For levels on separate branches
                // it keeps the first one in grouping order, unless a later level lies below it.
                val bottomMostTarget = getBottomMostRegistrationTarget(registrationsGrouped.keys)
                var currentTarget: RegistrationTarget? = bottomMostTarget
                // Walks from that level up through the parent links and sends only the first
                // non-empty group. Registrations of every other level are dropped for this press.
                while (currentTarget != null) {
                    val registrations = registrationsGrouped[currentTarget]
                    if (!registrations.isNullOrEmpty()) {
                        // Found the most specific registration
                        registrations.forEach {
                            // Each registration becomes one event that carries its own spec and
                            // target.
                            _events.trySend(
                                HidJni.KeyPressEvent(
                                    it.spec,
                                    it.target,
                                    scope.toNative(),
                                )
                            )
                        }
                        break
                    }
                    // To the parent
                    currentTarget = currentTarget.parent
                }
                // The key up counts as handled even though the groups at other levels were
                // discarded.
                return true
            }

            keyEvent.action == KeyEvent.ACTION_DOWN -> {
                // A key can match several registrations. All of them are staged, and the choice
                // between them waits for the key up.
                var isInterested = false
                _registrations.get().forEach {
                    // The matcher checks the key code and, for keyboard specs, the modifiers.
                    // matchesScope checks the scope passed with this key down, not the scope of
                    // the later key up.
                    if (it.matchesSpec(keyEvent) && scope.matchesScope(it.target)) {
                        // Because this is a set, auto-repeated key downs for a held key add the
                        // same Registration object again without growing the staged set. The press
                        // is sent once, on the key up.
                        _keysReadyForDispatch.getOrPut(keyEvent.keyCode) { mutableSetOf() }.add(it)
                        isInterested = true
                    }
                }
                // Returns false when no registration matched. In that case nothing is staged, so
                // the later key up also returns false.
                return isInterested
            }
        }

        return false
    }
}

// Translating between JNI-shared definitions and Android

internal fun getBottomMostRegistrationTarget(targets: Iterable<RegistrationTarget>): RegistrationTarget? {
    // Starts empty, so an empty input returns null. A current level replaces the result only when
    // the result is one of its ancestors. Example: for levels P and C, where P is C's parent, both
    // the order P, C and the order C, P give C. For two unrelated levels, the first one seen is
    // kept.
    var result: RegistrationTarget? = null
    for (current in targets) {
        if (result == null || result.isParentOf(current)) {
            result = current
        }
    }
    return result
}

/**
 * Walks the parent chain of other by reference identity, counting other itself, so x.isParentOf(x)
 * is true. The parent links must end in null for the loop to stop.
 */
private fun RegistrationTarget.isParentOf(other: RegistrationTarget): Boolean {
    var current: RegistrationTarget? = other
    while (current != null) {
        if (current === this) return true
        current = current.parent
    }
    return false
}

/**
 * Maps the native target to its level. All home screen tabs share the one HomeScreenTab level, so
 * tabs are told apart only by matchesScope at key down.
 */
internal fun HidJni.KeyPressTarget.getRegistrationTargetForKeyPress(): RegistrationTarget {
    return when (this) {
        HidJni.KeyPressTarget.Global -> RegistrationTarget.Global
        HidJni.KeyPressTarget.Settings -> RegistrationTarget.Settings
        HidJni.KeyPressTarget.CallScreen -> RegistrationTarget.CallScreen
        is HidJni.KeyPressTarget.HomeScreen -> when (tabId) {
            null -> RegistrationTarget.HomeScreen
            else -> RegistrationTarget.HomeScreenTab
        }
    }
}

/**
 * Called at key down with the scope that came with the event. Settings and CallScreen are checked
 * by scope type only.
 */
fun Scopes.matchesScope(target: HidJni.KeyPressTarget): Boolean {
    // Global matches every scope. HomeScreen with a tabId needs an equal tabId, and a spec with a
    // null tab matches every home screen scope, whatever its tabId.
    return when (target) {
        HidJni.KeyPressTarget.Global -> true
        HidJni.KeyPressTarget.Settings -> this is Scopes.SettingsScope
        HidJni.KeyPressTarget.CallScreen -> this is Scopes.CallScreenScope
        is HidJni.KeyPressTarget.HomeScreen -> this is Scopes.HomeScreenScope && (target.tabId == null || this.tabId == target.tabId)
    }
}

/**
 * Decodes a [HidJni.KeyPressSpec] instance into a function that tests whether a given [KeyEvent] matches.
 * NOTE: if the definitions in [HidJni] change, the key maps below should change too
 */
fun HidJni.KeyPressSpec.createSpecMatcher(): ((KeyEvent) -> Boolean)? {
    // For keyboard specs, a key name found in ANDROID_KEYMAP_KEYBOARD wins, and an unknown or
    // missing name falls back to the spec's code. Media and gamepad specs use only their maps, so
    // an unknown name gives null. Example: key "F5" gives KEYCODE_F5, and key "UNKNOWN" with code
    // 42 gives 42.
    val keyCode = when (this) {
        is HidJni.KeyPressSpec.KeyboardPressSpec -> {
            key?.let { ANDROID_KEYMAP_KEYBOARD[it] ?: code }
            ?: code
        }
        is HidJni.KeyPressSpec.MediaPressSpec -> ANDROID_KEYMAP_MEDIA[key]
        is HidJni.KeyPressSpec.GamepadPressSpec -> ANDROID_KEYMAP_GAMEPAD[key]
    }
    // A null code means there is no matcher, which makes the caller drop the registration.
    if (keyCode == null) {
        return null
    }
    // metaMask selects which bits of the event's meta state are compared with expectedMetaState.
    // With [Shift], expected is META_SHIFT_ON and the mask holds META_SHIFT_ON plus both Alt and
    // both Ctrl side flags, so Shift+key matches with either shift and Shift+Ctrl+key does not.
    // With [ShiftLeft], only the left shift matches. With no modifiers, the mask holds all six
    // side flags, so no Alt, Shift or Ctrl may be held.
    val metaMask: Int
    val expectedMetaState: Int?
    if (this is HidJni.KeyPressSpec.KeyboardPressSpec) {
        // ORs the flag of every modifier; an empty list gives 0. A modifier listed twice sets its
        // flag once.
        expectedMetaState = this.modifiers.fold(0) { acc, it ->
            acc or when (it) {
                HidJni.KeyboardModifierType.Alt -> KeyEvent.META_ALT_ON
                HidJni.KeyboardModifierType.AltLeft -> KeyEvent.META_ALT_LEFT_ON
                HidJni.KeyboardModifierType.AltRight -> KeyEvent.META_ALT_RIGHT_ON
                HidJni.KeyboardModifierType.Shift -> KeyEvent.META_SHIFT_ON
                HidJni.KeyboardModifierType.ShiftLeft -> KeyEvent.META_SHIFT_LEFT_ON
                HidJni.KeyboardModifierType.ShiftRight -> KeyEvent.META_SHIFT_RIGHT_ON
                HidJni.KeyboardModifierType.Ctrl -> KeyEvent.META_CTRL_ON
                HidJni.KeyboardModifierType.CtrlLeft -> KeyEvent.META_CTRL_LEFT_ON
                HidJni.KeyboardModifierType.CtrlRight -> KeyEvent.META_CTRL_RIGHT_ON
            }
        }
        // A generic modifier is compared by its generic flag, a side-specific one by both side flags
        metaMask = (if (expectedMetaState and KeyEvent.META_ALT_ON == KeyEvent.META_ALT_ON) KeyEvent.META_ALT_ON
        else (KeyEvent.META_ALT_LEFT_ON or KeyEvent.META_ALT_RIGHT_ON)) or
                (if (expectedMetaState and KeyEvent.META_SHIFT_ON == KeyEvent.META_SHIFT_ON) KeyEvent.META_SHIFT_ON
                else (KeyEvent.META_SHIFT_LEFT_ON or KeyEvent.META_SHIFT_RIGHT_ON)) or
                (if (expectedMetaState and KeyEvent.META_CTRL_ON == KeyEvent.META_CTRL_ON) KeyEvent.META_CTRL_ON
                else (KeyEvent.META_CTRL_LEFT_ON or KeyEvent.META_CTRL_RIGHT_ON))
    } else {
        // Media and gamepad matchers compare only the key code, so held modifiers do not affect
        // them.
        expectedMetaState = null
        metaMask = 0
    }
    // The lambdas capture keyCode, metaMask and expectedMetaState as computed here, once, at
    // registration time.
    return when (this) {
        is HidJni.KeyPressSpec.KeyboardPressSpec -> {
            { event: KeyEvent ->
                event.keyCode == keyCode && (expectedMetaState == null || event.metaState and metaMask == expectedMetaState)
            }
        }
        is HidJni.KeyPressSpec.MediaPressSpec -> {
            { event: KeyEvent -> keyCode == event.keyCode }
        }
        is HidJni.KeyPressSpec.GamepadPressSpec -> {
            { event: KeyEvent -> keyCode == event.keyCode }
        }
    }
}

/**
 * The key maps below name the API level first, then the value on that level and later, then the
 * fallback for older levels: the reverse order of [cz.dorvezo.ali.getIfAPIOrElse].
 */
private fun <T> getIfAPIOrElse(api: Int, value: T, orElse: () -> T): T = api.getIfAPIOrElse(orElse()) { value }

// NOTE: These definitions should be more or less equivalent to android.view.KeyEvent.
// Keycodes newer than some SDKs fall back to their raw values there.
private val ANDROID_KEYMAP_KEYBOARD: Map<String, Int> = mapOf(
    "0" to KeyEvent.KEYCODE_0,
    "1" to KeyEvent.KEYCODE_1,
    "2" to KeyEvent.KEYCODE_2,
    "3" to KeyEvent.KEYCODE_3,
    "4" to KeyEvent.KEYCODE_4,
    "5" to KeyEvent.KEYCODE_5,
    "6" to KeyEvent.KEYCODE_6,
    "7" to KeyEvent.KEYCODE_7,
    "8" to KeyEvent.KEYCODE_8,
    "9" to KeyEvent.KEYCODE_9,
    "STAR" to KeyEvent.KEYCODE_STAR,
    "POUND" to KeyEvent.KEYCODE_POUND,
    "UP" to KeyEvent.KEYCODE_DPAD_UP,
    "DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
    "LEFT" to KeyEvent.KEYCODE_DPAD_LEFT,
    "RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
    "A" to KeyEvent.KEYCODE_A,
    "B" to KeyEvent.KEYCODE_B,
    "C" to KeyEvent.KEYCODE_C,
    "D" to KeyEvent.KEYCODE_D,
    "E" to KeyEvent.KEYCODE_E,
    "F" to KeyEvent.KEYCODE_F,
    "G" to KeyEvent.KEYCODE_G,
    "H" to KeyEvent.KEYCODE_H,
    "I" to KeyEvent.KEYCODE_I,
    "J" to KeyEvent.KEYCODE_J,
    "K" to KeyEvent.KEYCODE_K,
    "L" to KeyEvent.KEYCODE_L,
    "M" to KeyEvent.KEYCODE_M,
    "N" to KeyEvent.KEYCODE_N,
    "O" to KeyEvent.KEYCODE_O,
    "P" to KeyEvent.KEYCODE_P,
    "Q" to KeyEvent.KEYCODE_Q,
    "R" to KeyEvent.KEYCODE_R,
    "S" to KeyEvent.KEYCODE_S,
    "T" to KeyEvent.KEYCODE_T,
    "U" to KeyEvent.KEYCODE_U,
    "V" to KeyEvent.KEYCODE_V,
    "W" to KeyEvent.KEYCODE_W,
    "X" to KeyEvent.KEYCODE_X,
    "Y" to KeyEvent.KEYCODE_Y,
    "Z" to KeyEvent.KEYCODE_Z,
    "COMMA" to KeyEvent.KEYCODE_COMMA,
    "PERIOD" to KeyEvent.KEYCODE_PERIOD,
    "TAB" to KeyEvent.KEYCODE_TAB,
    "SPACE" to KeyEvent.KEYCODE_SPACE,
    "ENTER" to KeyEvent.KEYCODE_ENTER,
    "DEL" to KeyEvent.KEYCODE_FORWARD_DEL,
    "GRAVE" to KeyEvent.KEYCODE_GRAVE,
    "MINUS" to KeyEvent.KEYCODE_MINUS,
    "EQUALS" to KeyEvent.KEYCODE_EQUALS,
    "LEFT_BRACKET" to KeyEvent.KEYCODE_LEFT_BRACKET,
    "RIGHT_BRACKET" to KeyEvent.KEYCODE_RIGHT_BRACKET,
    "BACKSLASH" to KeyEvent.KEYCODE_BACKSLASH,
    "SEMICOLON" to KeyEvent.KEYCODE_SEMICOLON,
    "APOSTROPHE" to KeyEvent.KEYCODE_APOSTROPHE,
    "SLASH" to KeyEvent.KEYCODE_SLASH,
    "AT" to KeyEvent.KEYCODE_AT,
    "PLUS" to KeyEvent.KEYCODE_PLUS,
    "PAGE_UP" to KeyEvent.KEYCODE_PAGE_UP,
    "PAGE_DOWN" to KeyEvent.KEYCODE_PAGE_DOWN,
    "ESCAPE" to KeyEvent.KEYCODE_ESCAPE,
    "BACKSPACE" to KeyEvent.KEYCODE_DEL,
    "INSERT" to KeyEvent.KEYCODE_INSERT,
    "F1" to KeyEvent.KEYCODE_F1,
    "F2" to KeyEvent.KEYCODE_F2,
    "F3" to KeyEvent.KEYCODE_F3,
    "F4" to KeyEvent.KEYCODE_F4,
    "F5" to KeyEvent.KEYCODE_F5,
    "F6" to KeyEvent.KEYCODE_F6,
    "F7" to KeyEvent.KEYCODE_F7,
    "F8" to KeyEvent.KEYCODE_F8,
    "F9" to KeyEvent.KEYCODE_F9,
    "F10" to KeyEvent.KEYCODE_F10,
    "F11" to KeyEvent.KEYCODE_F11,
    "F12" to KeyEvent.KEYCODE_F12,
    "F13" to getIfAPIOrElse(36 /* BAKLAVA */, 326 /* KEYCODE_F13 */, { 326 }),
    "F14" to getIfAPIOrElse(36 /* BAKLAVA */, 327 /* KEYCODE_F14 */, { 327 }),
    "F15" to getIfAPIOrElse(36 /* BAKLAVA */, 328 /* KEYCODE_F15 */, { 328 }),
    "F16" to getIfAPIOrElse(36 /* BAKLAVA */, 329 /* KEYCODE_F16 */, { 329 }),
    "F17" to getIfAPIOrElse(36 /* BAKLAVA */, 330 /* KEYCODE_F17 */, { 330 }),
    "F18" to getIfAPIOrElse(36 /* BAKLAVA */, 331 /* KEYCODE_F18 */, { 331 }),
    "F19" to getIfAPIOrElse(36 /* BAKLAVA */, 332 /* KEYCODE_F19 */, { 332 }),
    "F20" to getIfAPIOrElse(36 /* BAKLAVA */, 333 /* KEYCODE_F20 */, { 333 }),
    "F21" to getIfAPIOrElse(36 /* BAKLAVA */, 334 /* KEYCODE_F21 */, { 334 }),
    "F22" to getIfAPIOrElse(36 /* BAKLAVA */, 335 /* KEYCODE_F22 */, { 335 }),
    "F23" to getIfAPIOrElse(36 /* BAKLAVA */, 336 /* KEYCODE_F23 */, { 336 }),
    "F24" to getIfAPIOrElse(36 /* BAKLAVA */, 337 /* KEYCODE_F24 */, { 337 }),
)
/**
 * Looked up by the key name of a MediaPressSpec. Entries wrapped in getIfAPIOrElse give the
 * platform constant on new enough API levels and the listed number on older ones.
 */
private val ANDROID_KEYMAP_MEDIA: Map<String, Int> = mapOf(
    "NUMPAD_0" to KeyEvent.KEYCODE_NUMPAD_0,
    "NUMPAD_1" to KeyEvent.KEYCODE_NUMPAD_1,
    "NUMPAD_2" to KeyEvent.KEYCODE_NUMPAD_2,
    "NUMPAD_3" to KeyEvent.KEYCODE_NUMPAD_3,
    "NUMPAD_4" to KeyEvent.KEYCODE_NUMPAD_4,
    "NUMPAD_5" to KeyEvent.KEYCODE_NUMPAD_5,
    "NUMPAD_6" to KeyEvent.KEYCODE_NUMPAD_6,
    "NUMPAD_7" to KeyEvent.KEYCODE_NUMPAD_7,
    "NUMPAD_8" to KeyEvent.KEYCODE_NUMPAD_8,
    "NUMPAD_9" to KeyEvent.KEYCODE_NUMPAD_9,
    "NUMPAD_DIVIDE" to KeyEvent.KEYCODE_NUMPAD_DIVIDE,
    "NUMPAD_MULTIPLY" to KeyEvent.KEYCODE_NUMPAD_MULTIPLY,
    "NUMPAD_SUBTRACT" to KeyEvent.KEYCODE_NUMPAD_SUBTRACT,
    "NUMPAD_ADD" to KeyEvent.KEYCODE_NUMPAD_ADD,
    "NUMPAD_DOT" to KeyEvent.KEYCODE_NUMPAD_DOT,
    "NUMPAD_COMMA" to KeyEvent.KEYCODE_NUMPAD_COMMA,
    "NUMPAD_ENTER" to KeyEvent.KEYCODE_NUMPAD_ENTER,
    "NUMPAD_EQUALS" to KeyEvent.KEYCODE_NUMPAD_EQUALS,
    "NUMPAD_LEFT_PAREN" to KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN,
    "NUMPAD_RIGHT_PAREN" to KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN,
    "HOME" to KeyEvent.KEYCODE_HOME,
    "BACK" to KeyEvent.KEYCODE_BACK,
    "CALL" to KeyEvent.KEYCODE_CALL,
    "ENDCALL" to KeyEvent.KEYCODE_ENDCALL,
    "VOLUME_UP" to KeyEvent.KEYCODE_VOLUME_UP,
    "VOLUME_DOWN" to KeyEvent.KEYCODE_VOLUME_DOWN,
    "VOLUME_MUTE" to KeyEvent.KEYCODE_VOLUME_MUTE,
    "POWER" to KeyEvent.KEYCODE_POWER,
    "CAMERA" to KeyEvent.KEYCODE_CAMERA,
    "CLEAR" to KeyEvent.KEYCODE_CLEAR,
    "EXPLORER" to KeyEvent.KEYCODE_EXPLORER,
    "ENVELOPE" to KeyEvent.KEYCODE_ENVELOPE,
    "HEADSETHOOK" to KeyEvent.KEYCODE_HEADSETHOOK,
    "SEARCH" to KeyEvent.KEYCODE_SEARCH,
    "MEDIA_PLAY_PAUSE" to KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
    "MEDIA_PLAY" to KeyEvent.KEYCODE_MEDIA_PLAY,
    "MEDIA_PAUSE" to KeyEvent.KEYCODE_MEDIA_PAUSE,
    "MEDIA_CLOSE" to KeyEvent.KEYCODE_MEDIA_CLOSE,
    "MEDIA_EJECT" to KeyEvent.KEYCODE_MEDIA_EJECT,
    "MEDIA_RECORD" to KeyEvent.KEYCODE_MEDIA_RECORD,
    "MEDIA_STOP" to KeyEvent.KEYCODE_MEDIA_STOP,
    "MEDIA_NEXT" to KeyEvent.KEYCODE_MEDIA_NEXT,
    "MEDIA_PREVIOUS" to KeyEvent.KEYCODE_MEDIA_PREVIOUS,
    "MEDIA_REWIND" to KeyEvent.KEYCODE_MEDIA_REWIND,
    "MEDIA_FAST_FORWARD" to KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
    "MUTE" to KeyEvent.KEYCODE_MUTE,
    "INFO" to KeyEvent.KEYCODE_INFO,
    "CHANNEL_UP" to KeyEvent.KEYCODE_CHANNEL_UP,
    "CHANNEL_DOWN" to KeyEvent.KEYCODE_CHANNEL_DOWN,
    "ZOOM_IN" to KeyEvent.KEYCODE_ZOOM_IN,
    "ZOOM_OUT" to KeyEvent.KEYCODE_ZOOM_OUT,
    "SETTINGS" to KeyEvent.KEYCODE_SETTINGS,
    "TV_POWER" to KeyEvent.KEYCODE_TV_POWER,
    "TV_INPUT" to KeyEvent.KEYCODE_TV_INPUT,
    "STB_POWER" to KeyEvent.KEYCODE_STB_POWER,
    "STB_INPUT" to KeyEvent.KEYCODE_STB_INPUT,
    "AVR_POWER" to KeyEvent.KEYCODE_AVR_POWER,
    "AVR_INPUT" to KeyEvent.KEYCODE_AVR_INPUT,
    "PROG_RED" to KeyEvent.KEYCODE_PROG_RED,
    "PROG_GREEN" to KeyEvent.KEYCODE_PROG_GREEN,
    "PROG_YELLOW" to KeyEvent.KEYCODE_PROG_YELLOW,
    "PROG_BLUE" to KeyEvent.KEYCODE_PROG_BLUE,
    "APP_SWITCH" to KeyEvent.KEYCODE_APP_SWITCH,
    "BUTTON_1" to KeyEvent.KEYCODE_BUTTON_1,
    "BUTTON_2" to KeyEvent.KEYCODE_BUTTON_2,
    "BUTTON_3" to KeyEvent.KEYCODE_BUTTON_3,
    "BUTTON_4" to KeyEvent.KEYCODE_BUTTON_4,
    "BUTTON_5" to KeyEvent.KEYCODE_BUTTON_5,
    "BUTTON_6" to KeyEvent.KEYCODE_BUTTON_6,
    "BUTTON_7" to KeyEvent.KEYCODE_BUTTON_7,
    "BUTTON_8" to KeyEvent.KEYCODE_BUTTON_8,
    "BUTTON_9" to KeyEvent.KEYCODE_BUTTON_9,
    "BUTTON_10" to KeyEvent.KEYCODE_BUTTON_10,
    "BUTTON_11" to KeyEvent.KEYCODE_BUTTON_11,
    "BUTTON_12" to KeyEvent.KEYCODE_BUTTON_12,
    "BUTTON_13" to KeyEvent.KEYCODE_BUTTON_13,
    "BUTTON_14" to KeyEvent.KEYCODE_BUTTON_14,
    "BUTTON_15" to KeyEvent.KEYCODE_BUTTON_15,
    "BUTTON_16" to KeyEvent.KEYCODE_BUTTON_16,
    "LANGUAGE_SWITCH" to KeyEvent.KEYCODE_LANGUAGE_SWITCH,
    "MANNER_MODE" to KeyEvent.KEYCODE_MANNER_MODE,
    "3D_MODE" to KeyEvent.KEYCODE_3D_MODE,
    "CONTACTS" to KeyEvent.KEYCODE_CONTACTS,
    "CALENDAR" to KeyEvent.KEYCODE_CALENDAR,
    "MUSIC" to KeyEvent.KEYCODE_MUSIC,
    "CALCULATOR" to KeyEvent.KEYCODE_CALCULATOR,
    "ASSIST" to KeyEvent.KEYCODE_ASSIST,
    "BRIGHTNESS_DOWN" to KeyEvent.KEYCODE_BRIGHTNESS_DOWN,
    "BRIGHTNESS_UP" to KeyEvent.KEYCODE_BRIGHTNESS_UP,
    "MEDIA_AUDIO_TRACK" to KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK,
    "SLEEP" to KeyEvent.KEYCODE_SLEEP,
    "WAKEUP" to KeyEvent.KEYCODE_WAKEUP,
    "PAIRING" to KeyEvent.KEYCODE_PAIRING,
    "LAST_CHANNEL" to KeyEvent.KEYCODE_LAST_CHANNEL,
    "TV_DATA_SERVICE" to KeyEvent.KEYCODE_TV_DATA_SERVICE,
    "VOICE_ASSIST" to KeyEvent.KEYCODE_VOICE_ASSIST,
    "TV_RADIO_SERVICE" to KeyEvent.KEYCODE_TV_RADIO_SERVICE,
    "TV_TELETEXT" to KeyEvent.KEYCODE_TV_TELETEXT,
    "TV_NUMBER_ENTRY" to KeyEvent.KEYCODE_TV_NUMBER_ENTRY,
    "TV_TERRESTRIAL_ANALOG" to KeyEvent.KEYCODE_TV_TERRESTRIAL_ANALOG,
    "TV_TERRESTRIAL_DIGITAL" to KeyEvent.KEYCODE_TV_TERRESTRIAL_DIGITAL,
    "TV_SATELLITE" to KeyEvent.KEYCODE_TV_SATELLITE,
    "TV_SATELLITE_BS" to KeyEvent.KEYCODE_TV_SATELLITE_BS,
    "TV_SATELLITE_CS" to KeyEvent.KEYCODE_TV_SATELLITE_CS,
    "TV_SATELLITE_SERVICE" to KeyEvent.KEYCODE_TV_SATELLITE_SERVICE,
    "TV_NETWORK" to KeyEvent.KEYCODE_TV_NETWORK,
    "TV_ANTENNA_CABLE" to KeyEvent.KEYCODE_TV_ANTENNA_CABLE,
    "TV_INPUT_HDMI_1" to KeyEvent.KEYCODE_TV_INPUT_HDMI_1,
    "TV_INPUT_HDMI_2" to KeyEvent.KEYCODE_TV_INPUT_HDMI_2,
    "TV_INPUT_HDMI_3" to KeyEvent.KEYCODE_TV_INPUT_HDMI_3,
    "TV_INPUT_HDMI_4" to KeyEvent.KEYCODE_TV_INPUT_HDMI_4,
    "TV_INPUT_COMPOSITE_1" to KeyEvent.KEYCODE_TV_INPUT_COMPOSITE_1,
    "TV_INPUT_COMPOSITE_2" to KeyEvent.KEYCODE_TV_INPUT_COMPOSITE_2,
    "TV_INPUT_COMPONENT_1" to KeyEvent.KEYCODE_TV_INPUT_COMPONENT_1,
    "TV_INPUT_COMPONENT_2" to KeyEvent.KEYCODE_TV_INPUT_COMPONENT_2,
    "TV_INPUT_VGA_1" to KeyEvent.KEYCODE_TV_INPUT_VGA_1,
    "TV_AUDIO_DESCRIPTION" to KeyEvent.KEYCODE_TV_AUDIO_DESCRIPTION,
    "TV_AUDIO_DESCRIPTION_MIX_UP" to KeyEvent.KEYCODE_TV_AUDIO_DESCRIPTION_MIX_UP,
    "TV_AUDIO_DESCRIPTION_MIX_DOWN" to KeyEvent.KEYCODE_TV_AUDIO_DESCRIPTION_MIX_DOWN,
    "TV_ZOOM_MODE" to KeyEvent.KEYCODE_TV_ZOOM_MODE,
    "TV_CONTENTS_MENU" to KeyEvent.KEYCODE_TV_CONTENTS_MENU,
    "TV_MEDIA_CONTEXT_MENU" to KeyEvent.KEYCODE_TV_MEDIA_CONTEXT_MENU,
    "TV_TIMER_PROGRAMMING" to KeyEvent.KEYCODE_TV_TIMER_PROGRAMMING,
    "HELP" to KeyEvent.KEYCODE_HELP,
    "NAVIGATE_PREVIOUS" to KeyEvent.KEYCODE_NAVIGATE_PREVIOUS,
    "NAVIGATE_NEXT" to KeyEvent.KEYCODE_NAVIGATE_NEXT,
    "NAVIGATE_IN" to KeyEvent.KEYCODE_NAVIGATE_IN,
    "NAVIGATE_OUT" to KeyEvent.KEYCODE_NAVIGATE_OUT,
    "STEM_PRIMARY" to KeyEvent.KEYCODE_STEM_PRIMARY,
    "STEM_1" to KeyEvent.KEYCODE_STEM_1,
    "STEM_2" to KeyEvent.KEYCODE_STEM_2,
    "STEM_3" to KeyEvent.KEYCODE_STEM_3,
    "MEDIA_SKIP_FORWARD" to KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD,
    "MEDIA_SKIP_BACKWARD" to KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD,
    "MEDIA_STEP_FORWARD" to KeyEvent.KEYCODE_MEDIA_STEP_FORWARD,
    "MEDIA_STEP_BACKWARD" to KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD,
    "SOFT_SLEEP" to KeyEvent.KEYCODE_SOFT_SLEEP,
    "CUT" to KeyEvent.KEYCODE_CUT,
    "COPY" to KeyEvent.KEYCODE_COPY,
    "PASTE" to KeyEvent.KEYCODE_PASTE,
    "SYSTEM_NAVIGATION_UP" to KeyEvent.KEYCODE_SYSTEM_NAVIGATION_UP,
    "SYSTEM_NAVIGATION_DOWN" to KeyEvent.KEYCODE_SYSTEM_NAVIGATION_DOWN,
    "SYSTEM_NAVIGATION_LEFT" to KeyEvent.KEYCODE_SYSTEM_NAVIGATION_LEFT,
    "SYSTEM_NAVIGATION_RIGHT" to KeyEvent.KEYCODE_SYSTEM_NAVIGATION_RIGHT,
    "REFRESH" to getIfAPIOrElse(Build.VERSION_CODES.P, KeyEvent.KEYCODE_REFRESH, { 285 }),
    "THUMBS_UP" to getIfAPIOrElse(Build.VERSION_CODES.Q, KeyEvent.KEYCODE_THUMBS_UP, { 286 }),
    "THUMBS_DOWN" to getIfAPIOrElse(Build.VERSION_CODES.Q, KeyEvent.KEYCODE_THUMBS_DOWN, { 287 }),
    "PROFILE_SWITCH" to getIfAPIOrElse(Build.VERSION_CODES.Q, KeyEvent.KEYCODE_PROFILE_SWITCH, { 288 }),
    "VIDEO_APP_1" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_1, { 289 }),
    "VIDEO_APP_2" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_2, { 290 }),
    "VIDEO_APP_3" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_3, { 291 }),
    "VIDEO_APP_4" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_4, { 292 }),
    "VIDEO_APP_5" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_5, { 293 }),
    "VIDEO_APP_6" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_6, { 294 }),
    "VIDEO_APP_7" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_7, { 295 }),
    "VIDEO_APP_8" to getIfAPIOrElse(Build.VERSION_CODES.TIRAMISU, KeyEvent.KEYCODE_VIDEO_APP_8, { 296 }),
    "KEYBOARD_BACKLIGHT_DOWN" to getIfAPIOrElse(Build.VERSION_CODES.UPSIDE_DOWN_CAKE, KeyEvent.KEYCODE_KEYBOARD_BACKLIGHT_DOWN, { 305 }),
    "KEYBOARD_BACKLIGHT_UP" to getIfAPIOrElse(Build.VERSION_CODES.UPSIDE_DOWN_CAKE, KeyEvent.KEYCODE_KEYBOARD_BACKLIGHT_UP, { 306 }),
    "KEYBOARD_BACKLIGHT_TOGGLE" to getIfAPIOrElse(Build.VERSION_CODES.UPSIDE_DOWN_CAKE, KeyEvent.KEYCODE_KEYBOARD_BACKLIGHT_TOGGLE, { 307 }),
    "EMOJI_PICKER" to getIfAPIOrElse(Build.VERSION_CODES.VANILLA_ICE_CREAM, KeyEvent.KEYCODE_EMOJI_PICKER, { 317 }),
    "DICTATE" to getIfAPIOrElse(36 /* BAKLAVA */, 319 /* KEYCODE_DICTATE */, { 319 }),
    "NEW" to getIfAPIOrElse(36 /* BAKLAVA */, 320 /* KEYCODE_NEW */, { 320 }),
    "CLOSE" to getIfAPIOrElse(36 /* BAKLAVA */, 321 /* KEYCODE_CLOSE */, { 321 }),
    "DO_NOT_DISTURB" to getIfAPIOrElse(36 /* BAKLAVA */, 322 /* KEYCODE_DO_NOT_DISTURB */, { 322 }),
    "PRINT" to getIfAPIOrElse(36 /* BAKLAVA */, 323 /* KEYCODE_PRINT */, { 323 }),
    "LOCK" to getIfAPIOrElse(36 /* BAKLAVA */, 324 /* KEYCODE_LOCK */, { 324 }),
    "FULLSCREEN" to getIfAPIOrElse(36 /* BAKLAVA */, 325 /* KEYCODE_FULLSCREEN */, { 325 }),
)
/**
 * Looked up by the key name of a GamepadPressSpec. Its DPAD_UP to DPAD_RIGHT entries use the same
 * Android codes as the keyboard map's UP to RIGHT, so one physical press can match specs of both
 * kinds.
 */
private val ANDROID_KEYMAP_GAMEPAD: Map<String, Int> = mapOf(
    "DPAD_UP" to KeyEvent.KEYCODE_DPAD_UP,
    "DPAD_DOWN" to KeyEvent.KEYCODE_DPAD_DOWN,
    "DPAD_LEFT" to KeyEvent.KEYCODE_DPAD_LEFT,
    "DPAD_RIGHT" to KeyEvent.KEYCODE_DPAD_RIGHT,
    "DPAD_CENTER" to KeyEvent.KEYCODE_DPAD_CENTER,
    "DPAD_UP_LEFT" to KeyEvent.KEYCODE_DPAD_UP_LEFT,
    "DPAD_DOWN_LEFT" to KeyEvent.KEYCODE_DPAD_DOWN_LEFT,
    "DPAD_UP_RIGHT" to KeyEvent.KEYCODE_DPAD_UP_RIGHT,
    "DPAD_DOWN_RIGHT" to KeyEvent.KEYCODE_DPAD_DOWN_RIGHT,
    "BUTTON_A" to KeyEvent.KEYCODE_BUTTON_A,
    "BUTTON_B" to KeyEvent.KEYCODE_BUTTON_B,
    "BUTTON_C" to KeyEvent.KEYCODE_BUTTON_C,
    "BUTTON_X" to KeyEvent.KEYCODE_BUTTON_X,
    "BUTTON_Y" to KeyEvent.KEYCODE_BUTTON_Y,
    "BUTTON_Z" to KeyEvent.KEYCODE_BUTTON_Z,
    "BUTTON_L1" to KeyEvent.KEYCODE_BUTTON_L1,
    "BUTTON_R1" to KeyEvent.KEYCODE_BUTTON_R1,
    "BUTTON_L2" to KeyEvent.KEYCODE_BUTTON_L2,
    "BUTTON_R2" to KeyEvent.KEYCODE_BUTTON_R2,
    "BUTTON_THUMBL" to KeyEvent.KEYCODE_BUTTON_THUMBL,
    "BUTTON_THUMBR" to KeyEvent.KEYCODE_BUTTON_THUMBR,
    "BUTTON_START" to KeyEvent.KEYCODE_BUTTON_START,
    "BUTTON_SELECT" to KeyEvent.KEYCODE_BUTTON_SELECT,
    "BUTTON_MODE" to KeyEvent.KEYCODE_BUTTON_MODE,
)
