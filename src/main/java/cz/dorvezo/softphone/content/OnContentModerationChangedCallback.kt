package cz.dorvezo.softphone.content

import cz.dorvezo.ali.JNI

/**
 * Called by the engine whenever the blocked state of any user changes; it does not say which.
 */
fun interface OnContentModerationChangedCallback {
    @JNI
    fun onContentModerationChanged()
}
