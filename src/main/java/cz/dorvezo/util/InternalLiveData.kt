package cz.dorvezo.util

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * A LiveData writable by the module that owns it; it is handed out to others as plain LiveData.
 * [setValue] on the main thread, [postValue] from any thread.
 */
open class InternalLiveData<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    /** Changes the held value in place. */
    fun interface Updater<T> {
        fun update(value: T)
    }

    /**
     * Lets [updater] change the held value in place, then sets it again so observers see the
     * change: directly on the main thread, posted from any other thread. Nothing happens while no
     * value is held.
     */
    fun updateValue(updater: Updater<T>) {
        val current = value ?: return
        updater.update(current)
        publish(current)
    }

    /**
     * Hands the unchanged held value to the observers again, so they can re-check it. Nothing
     * happens while no value is held.
     */
    fun notifyObservers() {
        publish(value ?: return)
    }

    private fun publish(current: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(current)
        } else {
            postValue(current)
        }
    }
}
