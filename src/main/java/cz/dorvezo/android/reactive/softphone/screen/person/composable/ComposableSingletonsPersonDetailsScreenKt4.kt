/*
 * Holds a preview composable showing PersonDetailsScreen in its loading state, with a remembered
 * no-op callback and the lambda$_1680282116 page content.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal object `ComposableSingletons$PersonDetailsScreenKt$4` {
  internal val `lambda$_57243625`: @Composable () -> Unit = @Composable {
    PersonDetailsScreen(PersonDetailsDialogPreviewUtils.loadingDetailsState, remember { {} }, `ComposableSingletons$PersonDetailsScreenKt`.`lambda$_1680282116`)
  }
}
