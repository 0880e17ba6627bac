/*
 * Fake InitialScreenRepository whose login-screen settings change over time, so screens that react
 * to each setting can be tried without a backend. The username, password, cloud ID, login-mode and
 * link settings sit in one flowBuild block. Each value there comes from a fixed list passed to
 * cyclingValueOf with mockTiming, from randomCyclingFlow over an enum's constants, or from
 * randomCyclingFlowOf over two booleans. Every other property is a single flowOf emission.
 * LOGIN_TYPE decides whether the web registration URL and the phone number confirmer are switched
 * on, and the phone registration country list is parsed from CountriesMock.COUNTRIES text.
 */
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
 * Injectable with a no-argument constructor. All of its flows are built when the instance is
 * constructed.
 */
class InitialScreenRepositoryMock @Inject constructor() : InitialScreenRepository {
    /**
     * Only ever compared against LOGIN_TYPE to decide which registration path the mock offers.
     */
    enum class Type { Login, Phone, Web }

    companion object {
        /**
         * Set to Login, so webRegistrationUrl is null and usePhoneNumberConfirmer emits false.
         * Setting it to Web or Phone turns on the matching one.
         */
        val LOGIN_TYPE: Type = Type.Login
        /**
         * Passed as timingRange to every cyclingValueOf call below. The randomCyclingFlow and
         * randomCyclingFlowOf calls are not given it.
         */
        val mockTiming = 30000..120000
    }

    /**
     * Each hardcodedValue list includes null beside a concrete string, so both the prefilled case
     * and the empty case of each field come up. Every random flow is finished with bindDefault.
     */
    override val usernamePasswordLoginInfo = flowBuild {
        // loginMode cycles through both options, full text only and QR code only. The links lists
        // change link colour, then drop to one link, then to a link with null colour, then to an
        // empty list.
        InitialScreenRepository.UsernamePasswordLoginInfo(
            usernameField = InitialScreenRepository.UsernameField(
                hardcodedValue = cyclingValueOf(
                    "hardcodedUsername", null,
                    timingRange = mockTiming,
                ),
                fieldType = randomCyclingFlow<InitialScreenRepository.UsernameFieldType>()
                    .bindDefault(),
                textAlignment = randomCyclingFlow<InitialScreenRepository.TextAlignment>()
                    .bindDefault(),
                copyable = randomCyclingFlowOf(true, false).bindDefault(),
            ),
            passwordField = InitialScreenRepository.PasswordField(
                hardcodedValue = cyclingValueOf(
                    "hardcodedPassword", null,
                    timingRange = mockTiming
                ),
                fieldType = randomCyclingFlow<InitialScreenRepository.PasswordFieldType>()
                    .bindDefault(),
                textAlignment = randomCyclingFlow<InitialScreenRepository.TextAlignment>()
                    .bindDefault(),
                peekMode = randomCyclingFlow<InitialScreenRepository.PeekMode>()
                    .bindDefault(),
            ),
            cloudIdField = InitialScreenRepository.CloudIdField(
                hardcodedValue = cyclingValueOf(
                    "HARDCODED_CID", null,
                    timingRange = mockTiming
                ),
                portalType = randomCyclingFlow<PortalType>().bindDefault(),
                supportedValues = cyclingValueOf(
                    listOf("HARDCODED_CID"),
                    listOf("HARDCODED_CID", "HARDCODED_CID_2"),
                    null,
                    timingRange = mockTiming
                ),
            ),
            clearCredentialsOnEnterBackground = randomCyclingFlowOf(
                true,
                false,
            ).bindDefault(),
            loginMode = cyclingValueOf(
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
                timingRange = mockTiming,
            ),
            links = cyclingValueOf(
                *arrayOf(
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("GoogleLink"),
                            uri = Uri.parse("https://google.com"),
                            color = ColorRequest.colorInt(Color.GREEN)
                        ),
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("FacebookLink"),
                            uri = Uri.parse("https://facebook.com"),
                            color = ColorRequest.colorInt(Color.RED)
                        ),
                    ),
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("GoogleLink"),
                            uri = Uri.parse("https://google.com"),
                            color = ColorRequest.colorInt(Color.GREEN)
                        ),
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("FacebookLink"),
                            uri = Uri.parse("https://facebook.com"),
                            color = ColorRequest.colorInt(Color.BLUE)
                        ),
                    ),
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("Text1"),
                            uri = Uri.parse("https://google.com"),
                            color = ColorRequest.colorInt(Color.rgb(255, 11, 10))
                        ),
                    ),
                    listOf(
                        InitialScreenRepository.LinkInfo(
                            title = TranslationRequest.raw("Text2"),
                            uri = Uri.parse("https://seznam.cz"),
                            color = null,
                        ),
                    ),
                    emptyList(),
                ),
                timingRange = mockTiming,
            )
        )
    }

    /**
     * Emits once. The URL points to a page bundled in the app's assets, but takeIf replaces it
     * with null unless LOGIN_TYPE is Web.
     */
    override val webRegistration = flowOf(
        InitialScreenRepository.WebRegistrationInfo(
            webRegistrationUrl = Uri.parse("file:///android_asset/html/web_registration_mock_page.html")
                .takeIf { LOGIN_TYPE == Type.Web }
        )
    )

    /**
     * mockCountryList() runs while the property initialises, so a malformed COUNTRIES entry makes
     * the mock's constructor throw.
     */
    override val phoneRegistration = flowOf(
        InitialScreenRepository.PhoneRegistrationInfo(
            pinLength = 6,
            countryList = mockCountryList(),
            retrySeconds = 30,
            readPinFromSms = true,
            passwordType = InitialScreenRepository.PasswordFieldType.Number,
            hardcodedCloudId = "TEST-TH*",
            portalType = PortalType.Beta,
        )
    )

    /**
     * Emits true only when LOGIN_TYPE is Phone, so false with the current Login setting.
     */
    override val usePhoneNumberConfirmer = flowOf(LOGIN_TYPE == Type.Phone)
    /**
     * This and the next property emit one fixed boolean that never changes.
     */
    override val blurScreenWhenInactive = flowOf(true)
    override val useBundledProvisioning = flowOf(false)
    /**
     * Fixed privacy link with null colour. The named argument value is flowOf's single-element
     * parameter.
     */
    override val privacyPolicy = flowOf(
        value = InitialScreenRepository.LinkInfo(
            title = TranslationRequest.raw("Privacy Policy"),
            uri = Uri.parse("https://example.com"),
            color = null,
        ),
    )

    /**
     * Only a default action is given, a Post to the configured URL.
     */
    override val troubleshooting = flowOf(
        InitialScreenRepository.Troubleshooting(
            default = InitialScreenRepository.Troubleshooting.Action.Post(
                url = Uri.parse("https://devtest.example:4443/sso.php"),
            ),
        ),
    )
    /**
     * A single LocaleInfo built from one string that holds two comma-separated language tags.
     */
    override val locale = flowOf(
        LocaleInfo("en-US,de-DE")
    )

    /**
     * Each comma-separated entry of COUNTRIES must have at least four colon-separated fields, or
     * the index lookups throw IndexOutOfBoundsException. Field order is two-letter code,
     * three-letter code, name, dial code; e.g. "ab:abc:Name:+12" gives iso2 "AB", call code "+12"
     * and the flag URL ".../w40/ab.png".
     */
    private fun mockCountryList(): List<CountryInfoItem> =
        CountriesMock.COUNTRIES
            .split(",")
            .map {
                // trim removes spaces around the commas before the entry is split on colons.
                // Fields past the fourth are ignored.
                val args = it.trim().split(":")
                // args[0] is upper-cased for iso2 and lower-cased for the flag file name, so an
                // entry starting "Cz:" gives iso2 "CZ" and a URL ending "/cz.png".
                CountryInfoItem(
                    name = args[2],
                    callCode = args[3],
                    iso2 = args[0].uppercase(),
                    olympicCode = args[1].uppercase(),
                    flag = AssetRequest.url("https://flagcdn.com/w40/${args[0].lowercase()}.png"),
                )
            }
}
