/*
 * Holds a preview composable showing PersonDetailsScreen for the unknown-details state, with a
 * remembered no-op second callback and the lambda$639014175 page content.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal object `ComposableSingletons$PersonDetailsScreenKt$lambda$1305875578$1` {
  internal val `lambda$1305875578`: @Composable () -> Unit = @Composable {
    PersonDetailsScreen(PersonDetailsDialogPreviewUtils.unknownDetailsState, remember { {} }, `ComposableSingletons$PersonDetailsScreenKt`.`lambda$639014175`)
  }
}
