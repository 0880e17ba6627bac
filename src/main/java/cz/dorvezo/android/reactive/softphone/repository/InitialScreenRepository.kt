/*
 * Declares the configuration contract for the initial screens, exposing each setting as a Flow so
 * collectors receive a fresh value whenever one is emitted. The nested data classes group settings
 * by entry route (phone registration, web registration, username/password login), with per-field
 * records for username, password and cloud ID. Troubleshooting pairs one required default Action
 * with optional alternatives.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.data.LocaleInfo
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType
import cz.dorvezo.android.reactive.softphone.repository.data.login.CountryInfoItem
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import java.util.EnumSet
import kotlinx.coroutines.flow.Flow

interface InitialScreenRepository {
    val phoneRegistration: Flow<PhoneRegistrationInfo>
    val webRegistration: Flow<WebRegistrationInfo>
    val usernamePasswordLoginInfo: Flow<UsernamePasswordLoginInfo>
    val privacyPolicy: Flow<LinkInfo>
    val blurScreenWhenInactive: Flow<Boolean>
    val troubleshooting: Flow<Troubleshooting>
    /**
     * The element type is nullable, so collectors must handle a null emission meaning no locale
     * value.
     */
    val locale: Flow<LocaleInfo?>
    val useBundledProvisioning: Flow<Boolean>
    val usePhoneNumberConfirmer: Flow<Boolean>

    data class PhoneRegistrationInfo(
        val pinLength: Int,
        val countryList: List<CountryInfoItem>,
        val retrySeconds: Int,
        val readPinFromSms: Boolean,
        val passwordType: PasswordFieldType,
        val hardcodedCloudId: String,
        val portalType: PortalType
    )

    data class WebRegistrationInfo(
        val webRegistrationUrl: Uri?
    )

    /**
     * loginMode is an EnumSet, so FullText and QRCode can be enabled together, singly, or not at
     * all.
     */
    data class UsernamePasswordLoginInfo(
        val usernameField: UsernameField,
        val passwordField: PasswordField,
        val cloudIdField: CloudIdField,
        val clearCredentialsOnEnterBackground: Boolean,
        val loginMode: EnumSet<LoginOption>,
        val links: List<LinkInfo>,
    )

    data class LinkInfo(
        val title: TranslationRequest,
        val uri: Uri,
        val color: ColorRequest?,
    )

    /**
     * hardcodedValue and supportedValues are both nullable; a null supportedValues differs from an
     * empty list.
     */
    data class CloudIdField(
        val hardcodedValue: String?,
        val portalType: PortalType,
        val supportedValues: List<String>?,
    )

    data class UsernameField(
        val hardcodedValue: String?,
        val fieldType: UsernameFieldType,
        val textAlignment: TextAlignment,
        val copyable: Boolean,
    )

    data class PasswordField(
        val hardcodedValue: String?,
        val fieldType: PasswordFieldType,
        val textAlignment: TextAlignment,
        val peekMode: PeekMode,
    )

    enum class PasswordFieldType { Text, Number }

    /**
     * How to align the text of a login field.
     */
    enum class TextAlignment {
        /**
         * As the name says, uses whatever is already configured in upstream layout.
         */
        Initial,

        /**
         * Aligns field at left side.
         */
        Start,

        /**
         * Centers the field horizontally.
         */
        Middle,

        /**
         * Aligns the field at right side.
         */
        End,
    }

    /**
     * For when phone supports on-screen keyboard, this controls which type it assumes,
     * enabling easier entry in case where username just contains few digits.
     */
    enum class UsernameFieldType { Text, Email, Number, Phone }

    /**
     * Used only by PasswordField; UsernameField has no peek setting.
     */
    enum class PeekMode { Off, Toggle, Hold }

    enum class LoginOption {
        FullText,
        QRCode
    }

    data class Troubleshooting(
        val default: Action,
        val otherPossibilities: List<ActionWithSelector> = emptyList(),
    ) {
        /**
         * Sealed, so a when over Action is exhaustive across Disabled, Share and Post. Only Post
         * carries data, its target url.
         */
        sealed interface Action {
            data object Disabled : Action
            data object Share : Action
            data class Post(val url: Uri) : Action
        }

        /**
         * selector is a plain String, and no matching rule for it is defined here.
         */
        data class ActionWithSelector(
            val action: Action,
            val selector: String,
        )

        /**
         * Both shared instances have an empty otherPossibilities, since that constructor parameter
         * defaults to emptyList().
         */
        companion object {
            val disabled: Troubleshooting = Troubleshooting(Action.Disabled)
            val share: Troubleshooting = Troubleshooting(Action.Share)
        }
    }
}
