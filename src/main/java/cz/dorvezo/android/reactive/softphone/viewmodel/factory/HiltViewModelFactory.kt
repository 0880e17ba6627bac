/*
 * Functional interface that turns one parameter of type T into a view model.
 */
package cz.dorvezo.android.reactive.softphone.viewmodel.factory

import androidx.lifecycle.ViewModel

fun interface HiltViewModelFactory<T, VM : ViewModel> {
    fun create(param: T): VM
}
