/*
 * Models a configured URI scheme paired with the kind of link it opens, loads a list of such
 * schemes from an XML resource, and classifies incoming URIs against that list. Detection keeps
 * schemes whose value equals the URI's scheme and whose type-specific regex in SupportedUriFormat
 * matches the decoded URI. The result is accepted only when exactly one distinct scheme survives.
 * Parsing walks pull-parser events, validates tags and attributes, and turns every parse error
 * into IllegalArgumentException.
 */
package cz.dorvezo.deeplink.entity;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kotlin.text.Regex;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class SupportedScheme {
	private final Type mType;
	private final String mValue;

	public SupportedScheme(final Type type, final String value) {
		mType = type;
		mValue = value;
	}

	public Type getType() {
		return mType;
	}

	public String getValue() {
		return mValue;
	}

	/**
	 * Resolves a type of the given uri.
	 * A uri is detected if
	 * - it contains scheme from the given list of supported schemes
	 *     and at the same time
	 * - it matches one of the common URI formats.
	 *
	 * @param preConfigured Pre-configured supported schemes.
	 * @param uri           An uri which type needs to be determined.
	 * @return A supported scheme (type and original value), if the given uri matches both criteria at the same time and
	 * no other scheme matches the same uri. Returns empty object otherwise.
	 */
	public static Optional<SupportedScheme> tryDetectSupportedScheme(
			final Collection<SupportedScheme> preConfigured, final Uri uri) {
		// Deduplicating through equals and hashCode means a scheme listed twice counts once. The
		// same value configured under two types yields two entries, and so no result.
		Collection<SupportedScheme> detected = preConfigured.stream()
				.filter(scheme -> scheme.mValue.equals(uri.getScheme()) && tryMatch(scheme, uri))
				// collected to set in order to remove duplicates
				.collect(Collectors.toSet());
		// Zero matches and ambiguous matches both give an empty Optional.
		if (detected.size() != 1) {
			return Optional.empty();
		}
		return detected.stream().findFirst();
	}

	private static boolean tryMatch(final SupportedScheme scheme, final Uri uri) {
		final SupportedUriFormat format = SupportedUriFormat.fromScheme(scheme);
		// The URI is percent-decoded before matching, and Kotlin's Regex.matches requires the
		// whole string to match. Types without a common format, Message and ProvLink, return null
		// here and are never detected.
		return format != null && format.mRegex.matches(Uri.decode(uri.toString()));
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		SupportedScheme that = (SupportedScheme)o;
		return mType == that.mType && mValue.equals(that.mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mType, mValue);
	}

	public static List<SupportedScheme> parseSupportedSchemes(Context context, int resId)
			throws IllegalArgumentException {
		// The resource parser is closed in finally, even when parsing throws.
		final XmlResourceParser parser = context.getResources().getXml(resId);
		try {
			return parseSupportedSchemes(parser);
		} finally {
			parser.close();
		}
	}

	public static List<SupportedScheme> parseSupportedSchemes(final XmlPullParser parser)
			throws IllegalArgumentException {
		try {
			final List<SupportedScheme> result = new ArrayList<>();
			boolean schemesParsed = false;
			// Only START_TAG events are interpreted; every other event just advances the parser,
			// so text and end tags are skipped.
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						switch (parser.getName()) {
							case "schemes":
								// A second schemes element is rejected; the first one only marks
								// that the root was seen.
								if (schemesParsed) {
									throw new IllegalArgumentException("Multiple schemes tags");
								}
								schemesParsed = true;
								parser.next();
								break;
							case "scheme":
								SupportedScheme.Type type = null;
								String value = null;
								// Any attribute other than type and value aborts parsing, and both
								// of those must be present.
								for (int i = 0; i < parser.getAttributeCount(); ++i) {
									switch (parser.getAttributeName(i)) {
										case "type":
											type = SupportedScheme.Type.parse(parser.getAttributeValue(i));
											break;
										case "value":
											value = parser.getAttributeValue(i);
											// Values may only use lowercase letters, digits, dot,
											// underscore and hyphen, so sip passes while SIP, or a
											// value with a colon, is rejected.
											if (!value.matches("([a-z0-9._-]+)")) {
												throw new IllegalArgumentException("Malformed value " + value);
											}
											break;
										default:
											throw new IllegalArgumentException(
													"Unexpected argument " + parser.getAttributeName(i));
									}
								}
								if (type == null) {
									throw new IllegalArgumentException("Missing type attribute");
								}
								if (value == null) {
									throw new IllegalArgumentException("Missing value attribute");
								}
								result.add(new SupportedScheme(type, value));
								parser.next();
								break;
							default:
								throw new IllegalArgumentException("Unexpected tag " + parser.getName());
						}
						break;
					default:
						parser.next();
				}
			}
			return result;
		} catch (final XmlPullParserException | IOException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	public enum Type {
		Provisioning,
		Call,
		Message,
		ProvLink,
		Command;

		/**
		 * Matching is case-sensitive, and the XML value sms maps to Message; unknown strings
		 * throw.
		 */
		public static Type parse(final String value) {
			switch (value) {
				case "provisioning":
					return Provisioning;
				case "provlink":
					return ProvLink;
				case "command":
					return Command;
				case "call":
					return Call;
				case "sms":
					return Message;
				default:
					throw new IllegalArgumentException("Unexpected value " + value);
			}
		}
	}

	/**
	 * Common URI formats, one per scheme type.
	 */
	private static final class SupportedUriFormat {
		private static final Set<SupportedUriFormat> COMMON_URI_FORMATS = new HashSet<>(Arrays
				.asList(
						// callId, domain, dialAction
						new SupportedUriFormat(
								Type.Call,
								new Regex("^.+:(?:\\/{2,3}|)\\+*[\\d\\*#]+(\\?dialAction=[a-zA-Z]+)?(@((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6})?")
						),
						// path followed by a "_cmd=app:" query parameter
						new SupportedUriFormat(
								Type.Command,
								new Regex("^.+:(?:\\/{2,3}|)[a-zA-Z0-9-_./]*\\?_cmd=app(?:%3[aA]|:)(?:(?:%2[fF]){2,3}|\\/{2,3}|)[a-z/-]+.*")
						),
						// username, domain
						new SupportedUriFormat(
								Type.Provisioning,
								new Regex("^.+:(?:\\/{2,3}|).+:.*@(?:[a-zA-Z0-9.\\-_]+\\*?)")
						)
				));

		private final Type mType;
		private final Regex mRegex;

		private SupportedUriFormat(final Type type, final Regex regex) {
			mType = type;
			mRegex = regex;
		}

		/**
		 * Returns the first format with the scheme's type, or null when that type has none.
		 */
		private static SupportedUriFormat fromScheme(final SupportedScheme scheme) {
			return COMMON_URI_FORMATS.stream()
					.filter(format -> format.mType == scheme.mType)
					.findFirst()
					.orElse(null);
		}
	}
}
