/*
 * Holds a preview composable that draws the call-history content from a sample entry list built by
 * previewListOfEntries, with empty content padding, so the layout can be checked without a view
 * model.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonDetailsCallsViewModel

internal object `ComposableSingletons$PersonDetailsCallsViewKt` {
  internal val `lambda$_802390413`: @Composable () -> Unit = @Composable {
    PersonDetailsCallsViewContent(
      uiState = PersonDetailsCallsViewModel.UiState(
        previewListOfEntries(),
      ),
      contentPadding = PaddingValues(),
    )
  }
}
