package cz.dorvezo.softphone.message.handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import cz.dorvezo.libsoftphone.event.MessageEvent

/**
 * Abstract [Observer] handling result code related to [MessageEvent]s.
 *
 * **Note:** This abstract observer handles only the success (8) and error (4) results.
 * Other results are ignored.
 */
abstract class ResultMessageObserver<T>(var resultMessage: MessageEvent) : Observer<T> {

    /**
     * The outcome is read from resultMessage, not from update, so any change of the observed data
     * triggers the check. Codes other than 8 and 4 leave the observer waiting for the next change.
     */
    override fun onChanged(update: T) {
        when (resultMessage.result) {
            8 -> onComplete(true)
            4 -> onComplete(false)
        }
    }

    /**
     * Without this call the observer stays registered and onComplete can fire again on every later
     * change.
     */
    protected fun unregister(observable: LiveData<T>) {
        observable.removeObserver(this)
    }

    /**
     * When observable data is changed and the new state corresponds with this observer,
     * method is called with success flag
     *
     * @param success flag indicating if result was positive.
     */
    abstract fun onComplete(success: Boolean)
}
