/*
 * Receives an Android KeyEvent together with a Scopes value and returns a Boolean.
 */
package cz.dorvezo.hid

import android.view.KeyEvent
import cz.dorvezo.scopes.Scopes

fun interface AndroidKeyPressListener {
    fun onAndroidKeyEvent(keyEvent: KeyEvent, scope: Scopes): Boolean
}
