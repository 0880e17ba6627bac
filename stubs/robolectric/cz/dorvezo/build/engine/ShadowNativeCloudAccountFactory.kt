/*
 * Each parse builds CloudCredentials, directly or through CloudProvisioningFactory, and turns them
 * into a NativeCloudAccount in toAccount, which keeps the web portal only when it is specified and
 * matches a WebPortalType value; any failed step, including a thrown CloudCredentials constructor,
 * gives null. A phone number needs the screen's hardcoded cloud id and keeps only its digits
 * behind "+", so "(420) 123" becomes "+420123". A link is accepted only for a listed scheme,
 * compared ignoring case. The themed link and smart-link variants use the account's own cloud id
 * as theme, and formatting rebuilds credentials from the account.
 */
package cz.dorvezo.build.engine

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.data.CloudCredentials
import cz.dorvezo.android.reactive.softphone.repository.data.PortalType
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory.encodedString
import cz.dorvezo.cloudsoftphone.provisioning.NativeCloudAccount
import cz.dorvezo.cloudsoftphone.provisioning.NativeCloudAccountFactory
import cz.dorvezo.cloudsoftphone.provisioning.NativeInitialScreenService
import cz.dorvezo.cloudsoftphone.provisioning.NativeThemedCloudAccount
import cz.dorvezo.deeplink.entity.CloudAccount
import cz.dorvezo.deeplink.entity.WebPortalType
import cz.dorvezo.libsoftphone.data.SmartLink
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine's parser and formatter of cloud login input. It parses with the
 * app's own cloud login address parser ([CloudProvisioningFactory]: `user@cloudId[;portal]`, `*` for a testing
 * cloud, links `scheme:user:password@cloudId`) under the login screens' configuration (hardcoded credentials and
 * supported cloud ids of [NativeInitialScreenService]); input that does not form an account answers null.
 */
@Implements(NativeCloudAccountFactory::class)
class ShadowNativeCloudAccountFactory {
    companion object {
        /** The scheme of accounts typed in rather than given by a link. */
        const val DEFAULT_SCHEME = "csc"

        @Implementation @JvmStatic
        fun parseLoginUserInput(usernameField: String, passwordField: String): NativeThemedCloudAccount? {
            val screen = NativeInitialScreenService.getInitialScreen()
            val provisioning = CloudProvisioningFactory.buildCloudProvisioning(
                input = usernameField,
                specialCIs = emptyArray(),
                defaultPortalType = PortalType.from(screen.webPortalType.value),
                password = passwordField,
                supportedCIs = screen.supportedCloudIds.takeIf { it.isNotEmpty() }?.toList(),
                hardcodedUsername = screen.hardcodedUsername.ifEmpty { null },
                hardcodedCI = screen.hardcodedCloudId.ifEmpty { null },
                hardcodedPassword = screen.hardcodedPassword.ifEmpty { null },
            ).getOrNull() ?: return null
            if (provisioning.cloudAccount.username.isNullOrEmpty()) return null
            return NativeThemedCloudAccount(toAccount(DEFAULT_SCHEME, provisioning.cloudAccount), provisioning.themeCloudId)
        }

        @Implementation @JvmStatic
        fun parsePhoneNumber(number: String, password: String): NativeThemedCloudAccount? {
            val screen = NativeInitialScreenService.getInitialScreen()
            val digits = number.filter { it.isDigit() }
            val cloudId = screen.hardcodedCloudId.takeIf { it.isNotEmpty() } ?: return null
            if (digits.isEmpty() || password.isEmpty()) return null
            val credentials = runCatching {
                CloudCredentials(cloudId, "+$digits", password, PortalType.from(screen.webPortalType.value))
            }.getOrNull() ?: return null
            return NativeThemedCloudAccount(toAccount(DEFAULT_SCHEME, credentials), cloudId)
        }

        @Implementation @JvmStatic
        fun parseCSCLink(link: String, schemes: Array<String>): NativeCloudAccount? {
            val uri = Uri.parse(link)
            val scheme = uri.scheme?.takeIf { s -> schemes.any { it.equals(s, true) } } ?: return null
            val credentials = CloudProvisioningFactory.parseLink(uri) ?: return null
            return toAccount(scheme, credentials)
        }

        @Implementation @JvmStatic
        fun parseCSCLinkWithTheme(link: String, schemes: Array<String>): NativeThemedCloudAccount? =
            parseCSCLink(link, schemes)?.let { NativeThemedCloudAccount(it, it.cloudId) }

        @Implementation @JvmStatic
        fun parseSmartLink(provisionAction: SmartLink.ProvisionAction): NativeCloudAccount? {
            val cloudId = provisionAction.cloudId?.takeIf { it.isNotEmpty() } ?: return null
            val credentials = runCatching {
                CloudCredentials(cloudId, provisionAction.username, provisionAction.password)
            }.getOrNull() ?: return null
            return toAccount(DEFAULT_SCHEME, credentials)
        }

        @Implementation @JvmStatic
        fun parseSmartLinkWithTheme(provisionAction: SmartLink.ProvisionAction): NativeThemedCloudAccount? =
            parseSmartLink(provisionAction)?.let { NativeThemedCloudAccount(it, it.cloudId) }

        @Implementation @JvmStatic
        fun formatCSCLink(account: NativeThemedCloudAccount, scheme: String?): String =
            format(account.cloudAccount, scheme)

        @Implementation @JvmStatic
        fun formatToPasswordField(account: NativeThemedCloudAccount): String = account.cloudAccount.password.orEmpty()

        @Implementation @JvmStatic
        fun formatToUsernameField(account: NativeThemedCloudAccount): String = usernameField(account.cloudAccount)

        /** `user@cloudId[;portal]`, the form [parseLoginUserInput] reads back. */
        fun usernameField(account: CloudAccount): String {
            val credentials = credentials(account)
            return if (credentials.hasUsername) "${Uri.encode(credentials.username)}@${credentials.fullCloudId}"
            else credentials.fullCloudId
        }

        /** `scheme:user:password@cloudId[;portal]`, the link form [parseCSCLink] reads back. */
        fun format(account: CloudAccount, scheme: String?): String =
            "${scheme ?: account.scheme}:${credentials(account).encodedString}"

        private fun credentials(account: CloudAccount) = CloudCredentials(
            account.cloudId, account.username, account.password,
            account.webPortalType?.let { PortalType.from(it.value) } ?: PortalType.Unspecified,
        )

        private fun toAccount(scheme: String, credentials: CloudCredentials) = NativeCloudAccount(
            scheme = scheme,
            username = credentials.username,
            password = credentials.password,
            cloudId = credentials.cloudId,
            webPortalTypeStr = credentials.portalType.takeIf { it != PortalType.Unspecified }?.stringValue
                ?.takeIf { value -> WebPortalType.entries.any { it.value == value } },
            oAuth = null,
            extras = HashMap(),
        )
    }
}
