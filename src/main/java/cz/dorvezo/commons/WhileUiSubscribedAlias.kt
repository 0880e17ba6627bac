package cz.dorvezo.commons

import kotlinx.coroutines.flow.SharingStarted

/**
 * Lower-case name of [WhileUiSubscribed], used by some callers.
 */
val whileUiSubscribed: SharingStarted
    get() = WhileUiSubscribed
