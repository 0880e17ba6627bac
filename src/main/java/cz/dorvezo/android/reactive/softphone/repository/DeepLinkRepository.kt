/*
 * Declares the contract for turning a deep-link Uri into a typed intent. parseDeepLink takes the
 * Uri plus the scheme types passed as filter, and returns one DeepLinkIntent. Results fall into
 * three groups: application intents for in-app navigation, SDK commands each carrying a fixed id
 * string, and Unknown for anything not recognized, which carries a message.
 */
package cz.dorvezo.android.reactive.softphone.repository

import android.net.Uri
import cz.dorvezo.android.reactive.softphone.repository.data.CloudCredentials
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.android.routes.DialAction

interface DeepLinkRepository  {
	data class SupportedScheme(
		val type: Type,
		val value: String
	) {
		enum class Type {
			Provisioning, Call, ProvLink, Command;

			companion object {
				/**
				 * parse only accepts exact lowercase text, so "call" gives Call, while "Call" or
				 * any other text throws IllegalArgumentException instead of returning null.
				 */
				@JvmStatic
				fun parse(text: String): Type = when (text) {
					"provisioning" -> Provisioning
					"call" -> Call
					"provlink" -> ProvLink
					"command" -> Command
					else -> throw IllegalArgumentException("Unexpected value $text")
				}
			}
		}
	}

	fun parseDeepLink(deepLink: Uri, vararg filter: SupportedScheme.Type): DeepLinkIntent

	sealed interface DeepLinkIntent {
		/**
		 * isValid is false only for Unknown, so every application intent and SDK command counts as
		 * valid.
		 */
		val isValid: Boolean
			get() = this !is Unknown

		sealed interface ApplicationIntent : DeepLinkIntent {
			data class Call(val uri: SipUri, val dialAction: DialAction) : ApplicationIntent
			data class Dial(val uri: SipUri) : ApplicationIntent
			data class Home(val tabId: String, val arguments: Map<String, String> = mapOf()) : ApplicationIntent
			data class Registration(val credentials: CloudCredentials) : ApplicationIntent
			data class ProvisioningDownload(val downloadUrl: String, val secure: Boolean = false) : ApplicationIntent
			data class Settings(val formPath: String, val arguments: Map<String, String> = mapOf()) : ApplicationIntent
		}

		sealed class SDKCommand(val commandId: String) : DeepLinkIntent {
			data object BalanceUpdate : SDKCommand("balance-update")
			data object ExternalProvisioningUpdate : SDKCommand("extprov-update")
			data object ProvisioningUpdate : SDKCommand("provisioning-update")
		}

		interface Unknown : DeepLinkIntent {
			val message: String
		}
	}
}
