package cz.dorvezo.cloudsoftphone.chime.interfaces

/**
 * Told when a child screen of the meeting is dismissed.
 */
interface OnDismissListener {
    fun onDismiss()
}
