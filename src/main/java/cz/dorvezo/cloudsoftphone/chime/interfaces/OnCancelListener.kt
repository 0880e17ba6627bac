package cz.dorvezo.cloudsoftphone.chime.interfaces

/**
 * Told when a child screen of the meeting is closed with its cancel control.
 */
interface OnCancelListener {
    fun onCancelClicked()
}
