package cz.dorvezo.android.reactive.softphone.repository.mock

import android.graphics.Color
import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository
import cz.dorvezo.android.reactive.softphone.repository.data.LocaleInfo
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType
import cz.dorvezo.android.reactive.softphone.repository.data.login.CountryInfoItem
import cz.dorvezo.android.reactive.softphone.repository.mock.content.CountriesMock
import cz.dorvezo.android.reactive.softphone.repository.mock.content.flowBuild
import cz.dorvezo.android.reactive.softphone.repository.mock.content.randomCyclingFlow
import cz.dorvezo.android.reactive.softphone.repository.mock.content.randomCyclingFlowOf
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.ColorRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.util.EnumSet
import javax.inject.Inject

/**
 * Mock InitialScreenRepository. Login info values vary over time through cycling and random flows.
 * The other properties are single-value flows.
 */
class InitialScreenRepositoryMock @Inject constructor() : InitialScreenRepository {
    /**
     * Selects which login variant the mock exposes; see LOGIN_TYPE.
     */
    enum class Type { Login, Phone, Web }

    companion object {
        /**
         * This single switch decides which registration path is active: webRegistration gets a URL
         * only for Web, usePhoneNumberConfirmer is true only for Phone. With Login, both are off.
         */
        val LOGIN_TYPE: Type = Type.Login
        /**
         * Every cyclingValueOf call in this class takes this range as its timing argument.
         */
        val mockTiming = 30000..120000
    }

    /**
     * The null entries in the cycled arrays let the screen be exercised with the username,
     * password, cloud id or additional ids missing, not just present.
     */
    override val usernamePasswordLoginInfo = flowBuild {
        InitialScreenRepository.UsernamePasswordLoginInfo(
            usernameField = InitialScreenRepository.UsernameField(
                username = cyclingValueOf(
                    arrayOf("hardcodedUsername", null),
                    mockTiming,
                ),
                usernameFieldType = randomCyclingFlow<InitialScreenRepository.UsernameFieldType>()
                    .bindDefault(),
                textAlignment = randomCyclingFlow<InitialScreenRepository.TextAlignment>()
                    .bindDefault(),
                enabled = randomCyclingFlowOf(true, false).bindDefault(),
            ),
            passwordField = InitialScreenRepository.PasswordField(
                password = cyclingValueOf(
                    arrayOf("hardcodedPassword", null),
                    mockTiming
                ),
                passwordFieldType = randomCyclingFlow<InitialScreenRepository.PasswordFieldType>()
                    .bindDefault(),
                textAlignment = randomCyclingFlow<InitialScreenRepository.TextAlignment>()
                    .bindDefault(),
                peekMode = randomCyclingFlow<InitialScreenRepository.PeekMode>()
                    .bindDefault(),
            ),
            cloudIdField = InitialScreenRepository.CloudIdField(
                cloudId = cyclingValueOf(
                    arrayOf("HARDCODED_CID", null),
                    mockTiming
                ),
                portalType = randomCyclingFlow<PortalType>().bindDefault(),
                additionalCloudIds = cyclingValueOf(
                    arrayOf(
                        listOf("HARDCODED_CID"),
                        listOf("HARDCODED_CID", "HARDCODED_CID_2"),
                        null,
                    ),
                    mockTiming
                ),
            ),
            useThirdPartySso = randomCyclingFlowOf(
                true,
                false,
            ).bindDefault(),
            loginOptions = cyclingValueOf(
                arrayOf(
                    EnumSet.of(
                        InitialScreenRepository.LoginOption.QRCode,
                        InitialScreenRepository.LoginOption.FullText,
                    ),
                    EnumSet.of(
                        InitialScreenRepository.LoginOption.FullText,
                    ),
                    EnumSet.of(
                        InitialScreenRepository.LoginOption.QRCode,
                    ),
                ),
                mockTiming,
            ),
            links = cyclingValueOf(
                arrayOf(
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("GoogleLink"),
                            url = Uri.parse("https://google.com"),
                            linkColor = ColorRequest.colorInt(Color.GREEN)
                        ),
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("FacebookLink"),
                            url = Uri.parse("https://facebook.com"),
                            linkColor = ColorRequest.colorInt(Color.RED)
                        ),
                    ),
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("GoogleLink"),
                            url = Uri.parse("https://google.com"),
                            linkColor = ColorRequest.colorInt(Color.GREEN)
                        ),
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("FacebookLink"),
                            url = Uri.parse("https://facebook.com"),
                            linkColor = ColorRequest.colorInt(Color.BLUE)
                        ),
                    ),
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("Text1"),
                            url = Uri.parse("https://google.com"),
                            linkColor = ColorRequest.colorInt(Color.rgb(255, 11, 10))
                        ),
                    ),
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("Text2"),
                            url = Uri.parse("https://seznam.cz"),
                            linkColor = null,
                        ),
                    ),
                    emptyList(),
                ),
                mockTiming,
            )
        )
    }

    /**
     * flowOf captures the URL once, so registrationUrl stays null for the flow's lifetime unless
     * LOGIN_TYPE is Web.
     */
    override val webRegistration = flowOf(
        InitialScreenRepository.WebRegistrationInfo(
            registrationUrl = Uri.parse("file:///android_asset/html/web_registration_mock_page.html")
                .takeIf { LOGIN_TYPE == Type.Web }
        )
    )

    /**
     * selectedCountryIndex 5 only works if the parsed country list has at least six entries.
     */
    override val phoneRegistration = flowOf(
        InitialScreenRepository.PhoneRegistrationInfo(
            codeLength = 6,
            countriesList = mockCountryList(),
            selectedCountryIndex = 5,
            phoneEntryEnabled = true,
            passwordEntryType = InitialScreenRepository.PasswordFieldType.Number,
            passwordEntryInitialText = "TEST-TH*",
            portalType = PortalType.Beta,
        )
    )

    /**
     * Evaluated once when the class is created, so changing LOGIN_TYPE needs a rebuild, not a
     * runtime switch.
     */
    override val usePhoneNumberConfirmer = flowOf(LOGIN_TYPE == Type.Phone)
    override val blurScreenWhenInactive = flowOf(true)
    override val useBundledProvisioning = flowOf(false)
    /**
     * linkColor null here and in one cycled link entry covers the case where no color is set.
     */
    override val privacyPolicy = flowOf(
        element = InitialScreenRepository.LinkInfo(
            title = TranslationRequest.raw("Privacy Policy"),
            url = Uri.parse("https://example.com"),
            linkColor = null,
        ),
    )

    /**
     * Troubleshooting sends a POST to this URL; the port is part of the URI.
     */
    override val troubleshooting = flowOf(
        InitialScreenRepository.Troubleshooting(
            action = InitialScreenRepository.Troubleshooting.Action.Post(
                url = Uri.parse("https://devtest.example:4443/sso.php"),
            ),
        ),
    )
    /**
     * One string carrying two comma-separated locale tags, in preference order.
     */
    override val locale = flowOf(
        LocaleInfo("en-US,de-DE")
    )

    /**
     * Each comma-separated entry of COUNTRIES must have at least four colon-separated fields, or
     * the index lookups throw IndexOutOfBoundsException. Field order is display code, dial code,
     * name, code; e.g. "ab:+12:Name:C" gives displayCode "AB" and the flag URL ".../w40/ab.png".
     */
    private fun mockCountryList(): List<CountryInfoItem> =
        CountriesMock.COUNTRIES
            .split(",")
            .map {
                val args = it.split(":")
                CountryInfoItem(
                    name = args[2],
                    code = args[3],
                    displayCode = args[0].uppercase(),
                    dialCode = args[1].uppercase(),
                    icon = AssetRequest.url("https://flagcdn.com/w40/${args[0].lowercase()}.png"),
                )
            }
}
