/*
 * Stands in for deep-link parsing. A URI with the scheme "mock" yields one intent picked at random
 * from a fixed list, and any other URI yields an Unknown intent. The filter argument is not
 * consulted, so the pick may be of a type the caller did not ask for.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository
import cz.dorvezo.android.reactive.softphone.repository.data.CloudCredentials
import cz.dorvezo.android.reactive.softphone.repository.mock.data.MockSipUri
import cz.dorvezo.android.routes.DialAction
import javax.inject.Inject

open class DeepLinkRepositoryMock @Inject constructor() : DeepLinkRepository {

    override fun parseDeepLink(
        deepLink: Uri,
        vararg filter: DeepLinkRepository.SupportedScheme.Type
    ): DeepLinkRepository.DeepLinkIntent {
        // The scheme comparison is exact and case-sensitive, and a URI with no scheme gets null
        // here, so it falls through to Unknown. Each call builds the list anew and picks
        // independently, so repeated calls can return different intents.
        if (deepLink.scheme == "mock") return getMockIntents().random()

        return object : DeepLinkRepository.DeepLinkIntent.Unknown {
            override val message: String = "Unknown url scheme mock"
        }
    }

    /**
     * The list holds six application intents, three SDK commands and one Unknown entry, ten in
     * all. Each therefore has a 1 in 10 chance, and random() never meets an empty list.
     */
    private fun getMockIntents(): List<DeepLinkRepository.DeepLinkIntent> {
        return listOf(
            // Application
            DeepLinkRepository.DeepLinkIntent.ApplicationIntent.Call(MockSipUri("5000"), DialAction.VOICE_CALL),
            DeepLinkRepository.DeepLinkIntent.ApplicationIntent.Dial(MockSipUri("5000")),
            DeepLinkRepository.DeepLinkIntent.ApplicationIntent.Registration(
                CloudCredentials("YOUR_CLOUD_ID", "1000", "YOUR_PASSWORD")
            ),
            DeepLinkRepository.DeepLinkIntent.ApplicationIntent.ProvisioningDownload("https://mock.url", true),
            DeepLinkRepository.DeepLinkIntent.ApplicationIntent.Home("keypad"),
            DeepLinkRepository.DeepLinkIntent.ApplicationIntent.Settings("settings/preferences"),

            // SDK command
            DeepLinkRepository.DeepLinkIntent.SDKCommand.BalanceUpdate,
            DeepLinkRepository.DeepLinkIntent.SDKCommand.ProvisioningUpdate,
            DeepLinkRepository.DeepLinkIntent.SDKCommand.ExternalProvisioningUpdate,

            // Unknown
            object : DeepLinkRepository.DeepLinkIntent.Unknown {
                override val message: String = "Unknown intent mock"
            }
        )
    }
}
