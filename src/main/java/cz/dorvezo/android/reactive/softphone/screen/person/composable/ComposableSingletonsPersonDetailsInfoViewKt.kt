package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonInfoEntry
import cz.dorvezo.android.reactive.softphone.screen.person.viewmodel.PersonInfoViewModel

internal object `ComposableSingletons$PersonDetailsInfoViewKt` {
  internal val `lambda$1330917240`: @Composable () -> Unit = @Composable {
    // The preview uses one entry each of six kinds: header, phone number, ringtone, birthday,
    // address and notes. Each entry's literal text is wrapped by previewTranslationRequest.
    // remember keeps the no-op click lambdas as the same instances across recompositions. Zero
    // padding draws the content with no inset.
    PersonDetailsInfoViewContent(
      uiState = PersonInfoViewModel.UiState(
        entries = listOf(
          PersonInfoEntry.Header(
            contactName =
              previewTranslationRequest("Office 365"),
            contactSourceText =
              previewTranslationRequest("Contact source"),
          ),
          PersonInfoEntry.PhoneNumber(
            value =
              previewTranslationRequest("+420 123 456 789"),
            label =
              previewTranslationRequest("Mobile"),
            onClick = remember { {} },
          ),
          PersonInfoEntry.Ringtone(
            caption =
              previewTranslationRequest("Ringtone"),
            ringtone =
              previewTranslationRequest("Use global settings"),
            onClick = remember { {} },
          ),
          PersonInfoEntry.Birthday(
            caption =
              previewTranslationRequest("Birthday"),
            date =
              previewTranslationRequest("1.1.1970"),
          ),
          PersonInfoEntry.Address(
            caption =
              previewTranslationRequest("Home"),
            fullAddress =
              previewTranslationRequest("1234 Home St, Home City, 12345"),
          ),
          PersonInfoEntry.Notes(
            caption =
              previewTranslationRequest("Note"),
            note =
              previewTranslationRequest("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Sed do eiusmod tempor incididunt ut labore et dolore magna aliqua."),
          ),
        ),
      ),
      contentPadding = PaddingValues(0.dp),
    )
  }
}
