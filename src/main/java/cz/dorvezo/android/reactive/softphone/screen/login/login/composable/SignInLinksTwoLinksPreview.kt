/*
 * Previews the sign-in links row with just two entries, one generic link and one privacy policy
 * link, both enabled and with clicks ignored.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun SignInLinksTwoLinksPreview() {
    SignInLinks(
        modifier = Modifier,
        links = listOf(
            LoginScreenPreviewUtils.genericLinkInfo(),
            LoginScreenPreviewUtils.privacyPolicyLinkInfo(),
        ),
        enabled = true,
        onLinkClick = {},
    )
}
