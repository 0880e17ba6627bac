package cz.dorvezo.android.reactive.softphone.screen.settings.navigation

import androidx.compose.runtime.Composable

import cz.dorvezo.android.reactive.softphone.screen.settings.composable.FormsRoute
import cz.dorvezo.android.routes.ReactiveRoutes

/**
 * Holds the content lambda of the forms route as a single shared instance.
 */
@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsFormsNavGraphKt {
    /**
     * Created once with the object, so every caller gets this same lambda instance. The route
     * argument is ignored and FormsRoute takes no input.
     */
    private val formsContent: @Composable (ReactiveRoutes.Forms) -> Unit = {
        FormsRoute()
    }

    fun getFormsContent(): @Composable (ReactiveRoutes.Forms) -> Unit = formsContent
}
