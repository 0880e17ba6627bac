package cz.dorvezo.softphone.hid

import android.view.KeyEvent

/**
 * Off-hook maps to a call key, on-hook to an end-call key.
 */
private fun toKeyCode(isOffHook: Boolean): Int {
    return when (isOffHook) {
        true -> KeyEvent.KEYCODE_CALL
        false -> KeyEvent.KEYCODE_ENDCALL
    }
}
