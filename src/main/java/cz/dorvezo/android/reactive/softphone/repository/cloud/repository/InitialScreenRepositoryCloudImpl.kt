/*
 * Turns the provisioned initial-screen settings into Kotlin flows of repository models for the
 * login and registration screens. One flow wraps the settings object read from
 * InitialScreenService. Each public property maps that object into a model, and private parse
 * helpers turn raw integer and string codes into enums. The username/password login flow also
 * switches to the combined link flows built by parseLinkNodes, so it emits again whenever any
 * link's resolved URL flow emits. Most unrecognised codes fall back to a default, but an unknown
 * sign-in option throws.
 */
package cz.dorvezo.android.reactive.softphone.repository.cloud.repository

import android.content.Context
import android.graphics.Color

import cz.dorvezo.ali.Xml
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.mappers.toUri
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.LoginOption
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.PasswordFieldType
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.PeekMode
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.TextAlignment
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.UsernameFieldType
import cz.dorvezo.android.reactive.softphone.repository.data.LocaleInfo
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.cloudsoftphone.provisioning.InitialScreenService
import cz.dorvezo.cloudsoftphone.registration.CountryInfoUtil
import cz.dorvezo.cloudsoftphone.whitelabel.schema.WhitelabelSchema
import cz.dorvezo.commons.nullIfEmpty
import cz.dorvezo.commons.parseRGBAColorString
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import cz.dorvezo.placeholder.service.InitialPlaceholderService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.WhitelabelUtil
import unnamed.toCountryInfo

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.EnumSet

import javax.inject.Inject

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

@OptIn(ExperimentalCoroutinesApi::class)
class InitialScreenRepositoryCloudImpl @Inject constructor(
    @ApplicationContext
    private val context: Context,
) : InitialScreenRepository {
    /**
     * The service is queried once, when the repository is constructed, so every flow below starts
     * from that single settings object; flowOf does not re-read it on later collections.
     */
    private val initialScreen =
        flowOf(Embryo.getService(InitialScreenService::class.java).initialScreen)

    /**
     * flatMapLatest re-emits the same field settings with a fresh link list each time the combined
     * link flow emits; the lambda parameter holds the whole filtered link list from
     * parseLinkNodes.
     */
    override val usernamePasswordLoginInfo = initialScreen.flatMapLatest { initScreen ->
        parseLinkNodes(initScreen.cloudLinksTree).map { privacyPolicy ->
            InitialScreenRepository.UsernamePasswordLoginInfo(
                usernameField = InitialScreenRepository.UsernameField(
                    hardcodedValue = initScreen.hardcodedUsername.nullIfEmpty(),
                    fieldType = parseUsernameFieldType(initScreen.cloudIdKeyboardType),
                    textAlignment = parseTextAlignment(initScreen.cloudIdTextAlignment),
                    copyable = !initScreen.preventCopy,
                ),
                passwordField = InitialScreenRepository.PasswordField(
                    hardcodedValue = initScreen.hardcodedPassword.nullIfEmpty(),
                    fieldType = parsePasswordFieldType(initScreen.passwordKeyboardType),
                    textAlignment = parseTextAlignment(initScreen.passwordTextAlignment),
                    peekMode = parsePeekMode(initScreen.peekPasswordOption),
                ),
                cloudIdField = InitialScreenRepository.CloudIdField(
                    hardcodedValue = initScreen.hardcodedCloudId.nullIfEmpty(),
                    portalType = initScreen.webPortalType.toType(),
                    supportedValues = initScreen.supportedCloudIds.toList().nullIfEmpty(),
                ),
                clearCredentialsOnEnterBackground = initScreen.clearCredentialsOnEnterBackground,
                loginMode = parseSignInMode(initScreen.signInOption),
                links = privacyPolicy
            )
        }
    }

    /**
     * The PIN length is fixed at six, not provisioned. The hard-coded cloud ID becomes an empty
     * string when it is missing or empty, because this model takes a non-null value.
     */
    override val phoneRegistration = initialScreen.map { initScreen ->
        val countryData = CountryInfoUtil.fetchCountryData(initScreen.supportedCountries)

        InitialScreenRepository.PhoneRegistrationInfo(
            pinLength = 6,
            countryList = countryData.map { it.toCountryInfo() },
            retrySeconds = initScreen.retrySeconds,
            readPinFromSms = initScreen.readPinFromSms,
            passwordType = parsePasswordFieldType(initScreen.passwordKeyboardType),
            hardcodedCloudId = initScreen.hardcodedCloudId.nullIfEmpty() ?: "",
            portalType = initScreen.webPortalType.toType(),
        )
    }

    override val webRegistration = initialScreen.map { initScreen ->
        InitialScreenRepository.WebRegistrationInfo(
            webRegistrationUrl = initScreen.webRegistrationUrl.toUri(),
        )
    }

    /**
     * Only the presence of a confirmer matters here; its contents are not inspected.
     */
    override val usePhoneNumberConfirmer = initialScreen.map { initScreen ->
        initScreen.phoneNumberConfirmer != null
    }

    override val blurScreenWhenInactive = initialScreen.map { initScreen ->
        initScreen.blurScreenWhenInactive
    }

    override val useBundledProvisioning = initialScreen.map { initScreen ->
        initScreen.useBundledProvisioning
    }

    /**
     * The privacy link's URI comes from whitelabel resources with a built-in default, not from the
     * settings. The !! throws if that value fails to convert to a URI. The text colour falls back
     * to black when the RGBA string does not parse.
     */
    override val privacyPolicy = initialScreen.map { initScreen ->
        InitialScreenRepository.LinkInfo(
            title = TextKey.privacy_policy.build(),
            uri = WhitelabelUtil.getResValue(
                context,
                WhitelabelSchema.privacyPolicyLink,
                "https://vendor.example/privacy-policy/"
            ).toUri()!!,
            color = ColorRequest.colorInt(
                initScreen.privacyPolicyTextColor.parseRGBAColorString() ?: Color.BLACK
            )
        )
    }

    override val troubleshooting = initialScreen.map { initScreen ->
        initScreen.troubleshooting.toTroubleshootingSetting().adapt()
    }

    /**
     * Emits null when no display locale is provisioned.
     */
    override val locale = initialScreen.map { initScreen ->
        initScreen.displayLocale?.let { LocaleInfo(it) }
    }

    /**
     * Example: 2 gives both QRCode and FullText, and 3 gives an empty set with no login option.
     * Any other value throws, which fails collection of usernamePasswordLoginInfo.
     */
    private fun parseSignInMode(signInOption: Int): EnumSet<LoginOption> =
        when (signInOption) {
            0 -> EnumSet.of(LoginOption.FullText)
            1 -> EnumSet.of(LoginOption.QRCode)
            2 -> EnumSet.of(LoginOption.QRCode, LoginOption.FullText)
            3 -> EnumSet.noneOf(LoginOption::class.java)
            else -> throw IllegalArgumentException("Unknown value signInOption $signInOption")
        }

    /**
     * Matching ignores case, so "Hold" becomes Hold. An unknown string such as "always" falls back
     * to Toggle, the same result as "toggle".
     */
    private fun parsePeekMode(peekMode: String) =
        when (peekMode.lowercase()) {
            "toggle" -> PeekMode.Toggle
            "off" -> PeekMode.Off
            "hold" -> PeekMode.Hold
            else -> PeekMode.Toggle
        }

    /**
     * Keyboard type names are compared in lowercase, so "PhonePad" maps to Phone; any unlisted
     * name gives a plain text field.
     */
    private fun parseUsernameFieldType(type: String) =
        when (type.lowercase()) {
            "phonepad" -> UsernameFieldType.Phone
            "emailaddress" -> UsernameFieldType.Email
            "numberpad" -> UsernameFieldType.Number
            else -> UsernameFieldType.Text
        }

    /**
     * Password fields only distinguish numeric from text entry, so both the number pad and the
     * phone pad map to Number.
     */
    private fun parsePasswordFieldType(type: String) =
        when (type.lowercase()) {
            "numberpad", "phonepad" -> PasswordFieldType.Number
            else -> PasswordFieldType.Text
        }

    /**
     * Codes 0 to 2 select a fixed alignment; any other code, for example -1 or 5, gives Initial.
     */
    private fun parseTextAlignment(alignment: Int) =
        when (alignment) {
            0 -> TextAlignment.Start
            1 -> TextAlignment.End
            2 -> TextAlignment.Middle
            else -> TextAlignment.Initial
        }

    /**
     * Builds one flow per usable child node of the links XML and merges them into a single list
     * flow, keeping the children's order.
     */
    private fun parseLinkNodes(cloudLinks: Xml): Flow<List<InitialScreenRepository.LinkInfo>> {
        val flows = buildList<Flow<InitialScreenRepository.LinkInfo?>> {
            cloudLinks.children.forEach { xml ->
                val title = xml.getChildValue("title")?.nullIfEmpty() ?: return@forEach
                val url = xml.getChildValue("url")?.nullIfEmpty() ?: return@forEach
                // Unlike the title and url, a missing or unparseable text colour does not drop the
                // link; it defaults to black.
                val colorInt = xml.getChildValue("textColor")?.parseRGBAColorString() ?: Color.BLACK

                // The raw URL is passed through the placeholder service before parsing, so each
                // emission is the URL after substitution. That emission becomes a LinkInfo, or
                // null when it is not a valid URI.
                add(
                    Embryo.getService(InitialPlaceholderService::class.java)
                        .observeReplace(url)
                        .map { replacedValue ->
                            val titleRequest = TranslationRequest.raw(title)
                            // Links whose resolved URL is not a valid URI are dropped
                            replacedValue.toUri()?.let { uri ->
                                InitialScreenRepository.LinkInfo(
                                    title = titleRequest,
                                    uri = uri,
                                    color = ColorRequest.colorInt(colorInt),
                                )
                            }
                        }
                )
            }
        }

        // combine over zero flows completes without emitting. Emitting an empty list explicitly
        // keeps flatMapLatest in usernamePasswordLoginInfo producing a value when no link
        // survives.
        return if (flows.isEmpty()) {
            flowOf(emptyList())
        } else {
            // combine emits only after every link flow has emitted at least once. It then emits on
            // each change, with null entries from unparseable URLs removed.
            combine(*flows.toTypedArray()) {
                it.filterNotNull()
            }
        }
    }
}
