/*
 * Renders the sign-in links row in an IDE preview, with the links enabled and a click handler that
 * does nothing, to check how link entries in different colors look side by side.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.extensions.toRequest

@Preview
@Composable
private fun SignInLinksAllColorsPreview() {
    // There are seven entries: one that keeps the helper's default color, five with explicit
    // colors passed through toRequest, and the privacy policy entry last.
    SignInLinks(
        modifier = Modifier,
        links = listOf(
            LoginScreenPreviewUtils.genericLinkInfo(),
            LoginScreenPreviewUtils.genericLinkInfo(color = Color.Green.toRequest()),
            LoginScreenPreviewUtils.genericLinkInfo(color = Color.Cyan.toRequest()),
            LoginScreenPreviewUtils.genericLinkInfo(color = Color.Magenta.toRequest()),
            LoginScreenPreviewUtils.genericLinkInfo(color = Color.Yellow.toRequest()),
            LoginScreenPreviewUtils.genericLinkInfo(color = Color.Red.toRequest()),
            LoginScreenPreviewUtils.privacyPolicyLinkInfo(),
        ),
        enabled = true,
        onLinkClick = {},
    )
}
