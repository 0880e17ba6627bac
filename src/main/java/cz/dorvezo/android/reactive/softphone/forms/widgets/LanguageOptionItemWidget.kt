package cz.dorvezo.android.reactive.softphone.forms.widgets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * A simple item that shows the language display name.
 *
 * @param localeDisplayName The locale display name [TranslationRequest].
 */
@Composable
fun LanguageOptionItemWidget(
    localeDisplayName: TranslationRequest,
) {
    // The option item gets exactly one ComposableWidget, which shows the translated locale display
    // name.
    OptionItemWidget(
        listOf(
            object : ComposableWidget {
                @Composable
                override fun ComposeWidget() {
                    Text(localeDisplayName.rememberStringTranslationRequestExt())
                }
            }
        )
    )
}
