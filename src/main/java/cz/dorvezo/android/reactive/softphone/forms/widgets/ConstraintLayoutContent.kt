// Measurer is internal to constraintlayout-compose
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.runtime.Composable
import androidx.constraintlayout.compose.Measurer

/**
 * Wraps composable content so that each invocation first calls createDesignElements on the
 * measurer and then emits the content.
 */
private class ConstraintLayoutContent(
    private val measurer: Measurer,
    private val content: @Composable () -> Unit,
    private val changed: Int
) {
    @Composable
    operator fun invoke() {
        // Runs before content() on every composition of invoke.
        measurer.createDesignElements()
        return content()
    }
}
