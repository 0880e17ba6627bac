/*
 * Holds a preview composable that feeds PersonDetailsInfoViewContent a fixed UiState with one
 * entry of each kind: header, phone number, ringtone, birthday, address and notes. Every title and
 * content goes through previewTranslationRequest, so the whole list is built from literal strings.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonInfoViewModel

internal object `ComposableSingletons$PersonDetailsInfoViewKt` {
  /**
   * The phone number and ringtone entries get a no-op action wrapped in remember, so the same
   * lambda instance is kept across recompositions of the preview.
   */
  internal val `lambda$1330917240`: @Composable () -> Unit = @Composable {
    // Zero padding is passed so the preview shows the list with no outer inset around it.
    PersonDetailsInfoViewContent(
      state = PersonInfoViewModel.UiState(
        entries = listOf(
          PersonInfoEntry.Header(
            title =
              previewTranslationRequest("Office 365"),
            content =
              previewTranslationRequest("Contact source"),
          ),
          PersonInfoEntry.PhoneNumber(
            content =
              previewTranslationRequest("+420 123 456 789"),
            title =
              previewTranslationRequest("Mobile"),
            action = remember { {} },
          ),
          PersonInfoEntry.Ringtone(
            title =
              previewTranslationRequest("Ringtone"),
            content =
              previewTranslationRequest("Use global settings"),
            action = remember { {} },
          ),
          PersonInfoEntry.Birthday(
            title =
              previewTranslationRequest("Birthday"),
            content =
              previewTranslationRequest("1.1.1970"),
          ),
          PersonInfoEntry.Address(
            title =
              previewTranslationRequest("Home"),
            content =
              previewTranslationRequest("1234 Home St, Home City, 12345"),
          ),
          PersonInfoEntry.Notes(
            title =
              previewTranslationRequest("Note"),
            content =
              previewTranslationRequest("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Sed do eiusmod tempor incididunt ut labore et dolore magna aliqua."),
          ),
        ),
      ),
      values = PaddingValues(0.dp),
    )
  }
}
