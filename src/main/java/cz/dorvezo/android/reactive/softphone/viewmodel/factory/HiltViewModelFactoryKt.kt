package cz.dorvezo.android.reactive.softphone.viewmodel.factory

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel

/**
 * Obtains a Hilt view model whose assisted factory is handed over through a creation callback.
 *
 * @see androidx.lifecycle.viewmodel.compose.viewModel()
 */
@Composable
inline fun <reified VMF, reified VM : ViewModel> hiltViewModel(
    noinline factory: (VMF) -> VM
): VM {
    // Remembered per factory, so recompositions reuse one callback until a different factory
    // lambda is passed.
    val creationCallback = remember(factory) { { it: VMF -> factory(it) } }

    return hiltViewModel<VM, VMF>(creationCallback = creationCallback)
}
