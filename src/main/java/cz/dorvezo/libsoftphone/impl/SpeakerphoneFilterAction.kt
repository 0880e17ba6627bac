/*
 * Callable that adds the speakerphone state change action to the given IntentFilter when invoked.
 */
package cz.dorvezo.libsoftphone.impl

import android.content.IntentFilter

internal class SpeakerphoneFilterAction(
    private val filter: IntentFilter,
) : () -> Unit {
    override fun invoke() {
        filter.addAction("android.media.action.SPEAKERPHONE_STATE_CHANGED")
    }
}
