package cz.dorvezo.android.reactive.softphone.repository.impl.repository.deeplink.parser

import android.net.Uri
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.DeepLinkRepository.SupportedScheme
import org.xmlpull.v1.XmlPullParser

/**
 * Parses XML containing the list of supported schemes, and helps to access semantic meaning of
 * the data.
 */
internal object SupportedSchemeParser {

	/**
	 * The most common formats of the Uri which the app is prepared to handle. The provided regex
	 * should minimise the probability to identify a false Uri / fail to identify a correct Uri.
	 */
	private val COMMON_URI_FORMATS: Set<SupportedUriFormat> = setOf(
		SupportedUriFormat(
			type = SupportedScheme.Type.Call,
			regex = Regex(".+:(//)?\\+*[\\d\\*#]+(\\?dialAction=[a-zA-Z]+)?(@((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6})?")
		),
		SupportedUriFormat(
			type = SupportedScheme.Type.Command,
			regex = Regex("(.+:(//)?\\?_cmd=)?app:(\\/\\/)?[a-z\\/-]+.*")
		),
		SupportedUriFormat(
			type = SupportedScheme.Type.Provisioning,
			regex = Regex(".+:(//)?.+:.*@([a-zA-Z0-9.\\-_]+\\*?)")
		)
	)

	/**
	 * Tries to find a [SupportedScheme] that matches the [Uri].
	 *
	 * @param [pendingSchemes] The collection of [SupportedScheme] that are currently being
	 * considered.
	 * @param [uri] The [Uri] that should be matched against the [pendingSchemes].
	 * @return Identified [SupportedScheme] if found, [null] otherwise.
	 */
	fun tryDetectSupportedScheme(
		pendingSchemes: Collection<SupportedScheme>,
		uri: Uri,
	): SupportedScheme? {
		// Collects every scheme whose value equals the Uri scheme and whose format matches, then
		// returns the first in iteration order of pendingSchemes. An empty collection or no match
		// gives null.
		return mutableListOf<SupportedScheme>().apply {
			pendingSchemes.forEach {
				// check if it is the correct supported scheme for the uri
				if ((it.value == uri.scheme) && it.tryMatch(uri)) {
					add(it)
				}
			}
		}.toSet().firstOrNull()
	}

	//region Xml
	fun Xml.parseSupportedSchemes() = runCatching {
		val result = mutableSetOf<SupportedScheme>()
		// The root must be "schemes". Any failed check becomes a failed Result through runCatching
		// rather than a thrown exception.
		require(name == "schemes") { "Unexpected tag $name" }
		children.forEach { node ->
			require(node.name == "scheme") { "Unexpected tag ${node.name}" }
			val typeValue = requireNotNull(node.getAttribute("type")) { "Missing type attribute" }
			val valueValue = requireNotNull(node.getAttribute("value")) { "Missing value attribute" }
			// Values may hold only lowercase letters, digits, '.', '_' and '-', because they are
			// compared exactly against uri.scheme.
			require(valueValue.matches("([a-z\\d._-]+)".toRegex())) { "Malformed value $valueValue" }

			val scheme = SupportedScheme(SupportedScheme.Type.parse(typeValue), valueValue)
			result.add(scheme)
		}
		result as Set<SupportedScheme>
	}

	//endregion

	//region XmlPullParser
	fun XmlPullParser.parseSupportedSchemes(): Result<Set<SupportedScheme>> = runCatching {
		var typeValue: SupportedScheme.Type? = null
		var valueValue: String? = null
		var wasStarted = false
		val result = mutableSetOf<SupportedScheme>()
		// Each pass handles the current event and then advances, so the parser is consumed up to
		// END_DOCUMENT.
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				when (name) {
					"schemes" -> {
						// A second "schemes" start tag fails the whole parse.
						require(!wasStarted) { "Multiple schemes tags" }
						wasStarted = true
					}
					"scheme" -> {
						(0 until attributeCount).forEach {
							when (getAttributeName(it)) {
								"type" -> typeValue = SupportedScheme.Type.parse(getAttributeValue(it))
								"value" -> {
									valueValue = getAttributeValue(it)
									require(valueValue!!.matches("([a-z\\d._-]+)".toRegex())) { "Malformed value $valueValue" }
								}
								else -> throw IllegalArgumentException("Unexpected argument ${getAttributeName(it)}")
							}
						}

						// Both attributes are checked only after all of them are read, so their
						// order in the tag does not matter.
						val type = requireNotNull(typeValue) { "Missing type attribute" }
						val value = requireNotNull(valueValue) { "Missing value attribute" }

						result.add(
							SupportedScheme(
								type = type,
								value = value
							)
						)
						// Reset so the next scheme cannot inherit this tag's attributes.
						typeValue = null
						valueValue = null
					}
					else -> throw IllegalArgumentException("Unexpected tag $name")
				}
			}
			next()
		}
		result as Set<SupportedScheme>
	}
	//endregion

	//region Private
	private data class SupportedUriFormat(
		val type: SupportedScheme.Type,
		val regex: Regex
	)

	private fun SupportedScheme.tryMatch(uri: Uri): Boolean {
		this.findUriFormat()?.let {
			// The whole percent-decoded Uri must match the regex, not just a part of it. For
			// example, "tel:+123#" matches the Call format.
			if (Uri.decode(uri.toString()).matches(it.regex)) {
				return true
			}
		}
		return false
	}

	private fun SupportedScheme.findUriFormat(): SupportedUriFormat? {
		// A type with no entry in COMMON_URI_FORMATS gets null here, so its schemes never match.
		return COMMON_URI_FORMATS.firstOrNull { it.type == this.type }
	}
	//endregion
}
