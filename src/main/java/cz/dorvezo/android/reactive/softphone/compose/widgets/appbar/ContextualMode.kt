package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.menu.MenuItem

/**
 * Per the property docs, the empty defaults keep the current title and icon. An empty menuData
 * leaves no actions, because actions are always replaced.
 */
class ContextualMode(
    /**
     * If title is not specified the current title is not changed.
     *
     * You do not usually want to send empty content, therefore it is not nullable, so you can not
     * use AcroComposableReactive here. If you send some there are two options:
     *  1. Use AcroComposableEmpty in trailing
     *  2. You can try to use AcroComposableReactive and return null if you know that the state will be empty in contextual
     *     mode. This will safe you few draws.
     */
    val title: @Composable () -> Unit = {},

    /**
     * If navigationIcon is not specified the current icon is not changed.
     */
    val navigationIcon: @Composable () -> Unit = {},

    /**
     * Current actions are always replaced. Note that contextual mode has no overflow.
     */
    val menuData: List<MenuItem> = emptyList()
)
