package cz.dorvezo.util

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData writable by the module that owns it; it is handed out to others as plain LiveData.
 * [setValue] on the main thread, [postValue] from any thread.
 */
open class InternalLiveData<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)
}
