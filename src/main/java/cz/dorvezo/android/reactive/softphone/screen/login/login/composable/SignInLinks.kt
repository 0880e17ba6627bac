/*
 * Shows a list of link entries as a wrapping row of tappable translated labels, with a small dot
 * divider between neighbours. Each label's text and color come from the entry, and a tap hands
 * that entry back to the caller. Two previews render a short list and a list long enough to wrap,
 * once per setup supplied by PreviewLightDark.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberColorColorRequestExt
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberStringTranslationRequestExt
import cz.dorvezo.android.reactive.softphone.compose.widgets.divider.DotDivider
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.libsoftphone.data.StringTranslationRequestShort

/**
 * An empty list renders nothing. When enabled is false, the labels still show but ignore taps. The
 * callback gets the whole LinkInfo, so it is up to the caller to act on its uri. A link with a
 * null color falls back to the theme's onBackground.
 */
@Composable
fun SignInLinks(
    modifier: Modifier,
    links: List<InitialScreenRepository.LinkInfo>,
    enabled: Boolean,
    onLinkClick: (InitialScreenRepository.LinkInfo) -> Unit,
) {
    // FlowRow moves children to a new line when the width runs out. Dividers are separate
    // children, so a divider can land at the end or start of a wrapped line.
    FlowRow(
        modifier = modifier,
    ) {
        // The index is used only to decide whether a divider follows this link.
        links.forEachIndexed { index, link ->
            Text(
                text = rememberStringTranslationRequestExt(link.title),
                modifier = Modifier
                    .padding(
                        horizontal = 6.dp,
                        vertical = 0.dp,
                    )
                    .clickable(
                        enabled = enabled,
                        onClick = { onLinkClick(link) },
                    ),
                color = link.color?.let { rememberColorColorRequestExt(it) } ?: AcroTheme.colors.onBackground,
            )

            // With three links, lastIndex is 2, so dividers follow indices 0 and 1, giving two
            // dots. A single link gets none.
            if (index != links.lastIndex) {
                // The vertical centering lines the dot up with the middle of the neighbouring text
                // in the same row.
                DotDivider(
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
    }
}

/**
 * Two short links with null colors, so both use the onBackground color.
 */
@Composable
private fun SignInLinksPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) =
    setup.preview {
        // The trailing empty lambda is onLinkClick, so taps in the preview do nothing.
        SignInLinks(
            modifier = Modifier.fillMaxWidth(),
            links = listOf(
                InitialScreenRepository.LinkInfo(
                    title = StringTranslationRequestShort("Link1"),
                    color = null,
                    uri = android.net.Uri.parse("http://localhost"),
                ),
                InitialScreenRepository.LinkInfo(
                    title = StringTranslationRequestShort("Link2"),
                    color = null,
                    uri = android.net.Uri.parse("http://localhost"),
                ),
            ),
            enabled = true,
        ) {}
    }

/**
 * The longer titles make the row exceed its width, which shows how FlowRow wraps labels and
 * dividers.
 */
@Composable
private fun SignInLinksLongPreview(
    @PreviewParameter(PreviewLightDark::class) setup: (PreviewSetup) -> Unit,
) =
    setup.preview {
        // Four links here produce three dividers.
        SignInLinks(
            modifier = Modifier.fillMaxWidth(),
            links = listOf(
                InitialScreenRepository.LinkInfo(
                    title = StringTranslationRequestShort("Link1"),
                    color = null,
                    uri = android.net.Uri.parse("http://localhost"),
                ),
                InitialScreenRepository.LinkInfo(
                    title = StringTranslationRequestShort("Link2"),
                    color = null,
                    uri = android.net.Uri.parse("http://localhost"),
                ),
                InitialScreenRepository.LinkInfo(
                    title = StringTranslationRequestShort("Link3 looooooong really"),
                    color = null,
                    uri = android.net.Uri.parse("http://localhost"),
                ),
                InitialScreenRepository.LinkInfo(
                    title = StringTranslationRequestShort("Link3 veeeeery loooooong"),
                    color = null,
                    uri = android.net.Uri.parse("http://localhost"),
                ),
            ),
            enabled = true,
        ) {}
    }
