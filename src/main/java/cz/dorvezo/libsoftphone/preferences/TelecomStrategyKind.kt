package cz.dorvezo.libsoftphone.preferences

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Enumerates telecom strategy kinds.
 *
 * [SerialName] defines the names used when the constants are serialized.
 */
@Serializable
enum class TelecomStrategyKind {
	/**
	 * Values are encoded as these strings, so renaming the constant leaves the encoded form
	 * unchanged.
	 */
	@SerialName("system")
	System,

	@SerialName("compat")
	Compatibility
}
