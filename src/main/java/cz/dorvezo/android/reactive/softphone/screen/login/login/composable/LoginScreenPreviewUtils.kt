/*
 * Builds LoginViewModel field and button data, plus repository link info, with ready-made
 * defaults. Login screen previews can then show any state by overriding only the arguments they
 * need. Each function forwards its arguments to a single constructor. Links use preview
 * translation and colour requests and point at Uri.EMPTY.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.composable

import android.net.Uri

import cz.dorvezo.android.reactive.extensions.previewColorRequest
import cz.dorvezo.android.reactive.extensions.previewTranslationRequest
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.PasswordFieldType
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.PeekMode
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.TextAlignment
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.UsernameFieldType
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel
import cz.dorvezo.libsoftphone.data.ColorRequest

internal object LoginScreenPreviewUtils {
    /**
     * The defaults give an empty, enabled, start-aligned text field, and alignment is passed on as
     * textAlignment.
     */
    fun usernameFieldData(
        text: String = "",
        alignment: TextAlignment = TextAlignment.Start,
        enabled: Boolean = true,
        type: UsernameFieldType = UsernameFieldType.Text,
    ) = LoginViewModel.UsernameFieldData(
        text = text,
        textAlignment = alignment,
        enabled = enabled,
        type = type,
    )

    /**
     * Uses the same defaults as usernameFieldData, plus PeekMode.Toggle, and forwards alignment as
     * textAlignment.
     */
    fun passwordFieldData(
        text: String = "",
        alignment: TextAlignment = TextAlignment.Start,
        enabled: Boolean = true,
        type: PasswordFieldType = PasswordFieldType.Text,
        peekMode: PeekMode = PeekMode.Toggle,
    ) = LoginViewModel.PasswordFieldData(
        text = text,
        textAlignment = alignment,
        enabled = enabled,
        type = type,
        peekMode = peekMode,
    )

    /**
     * The defaults give an enabled button with no progress shown.
     */
    fun loginButtonData(
        enabled: Boolean = true,
        progress: Boolean = false,
    ) = LoginViewModel.LoginButtonData(
        enabled = enabled,
        progress = progress,
    )

    /**
     * The parameters are in a different order from QrButtonData's, but named arguments keep
     * qrCodeVisible and orLabelVisible matched, and both default to visible.
     */
    fun qrCodeButtonData(
        qrCodeVisible: Boolean = true,
        orLabelVisible: Boolean = true,
    ) = LoginViewModel.QrButtonData(
        orLabelVisible = orLabelVisible,
        qrCodeVisible = qrCodeVisible,
    )

    /**
     * Wraps text in a preview translation request. A null color stays null through let, while a
     * given ColorRequest is wrapped by previewColorRequest.
     */
    fun genericLinkInfo(
        text: String = "Link",
        color: ColorRequest? = null,
    ) = InitialScreenRepository.LinkInfo(
        title = previewTranslationRequest(text),
        uri = Uri.EMPTY,
        color = color?.let { previewColorRequest(it) },
    )

    /**
     * Same as genericLinkInfo, but the title is fixed to "Privacy Policy" and cannot be
     * overridden.
     */
    fun privacyPolicyLinkInfo(
        color: ColorRequest? = null,
    ) = InitialScreenRepository.LinkInfo(
        title = previewTranslationRequest("Privacy Policy"),
        uri = Uri.EMPTY,
        color = color?.let { previewColorRequest(it) },
    )
}
