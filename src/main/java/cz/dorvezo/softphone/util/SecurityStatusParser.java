package cz.dorvezo.softphone.util;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.data.SecurityStatus;

/**
 * Reads the "security" transient of a call event into a {@link SecurityStatus}. The transient is
 * a dictionary with an "audio" and a "video" stream, each holding "state", "keyExchange",
 * "active" and, for ZRTP, a "zrtp" dictionary with "mitm".
 */
public class SecurityStatusParser {

	private static final Log LOG = new Log(SecurityStatusParser.class);

	/**
	 * @return the status, or null when the transient is missing or not a dictionary
	 */
	@Nullable
	public SecurityStatus parse(@Nullable Json security) {
		if (security == null || !security.isDict())
			return null;
		Json.Dict dict = security.asDict();
		SecurityStatus status = new SecurityStatus();
		status.audio = parseStream(dict.get("audio"));
		status.video = parseStream(dict.get("video"));
		return status;
	}

	private SecurityStatus.Stream parseStream(@Nullable Json json) {
		SecurityStatus.Stream stream = new SecurityStatus.Stream();
		if (json == null || !json.isDict())
			return stream;
		Json.Dict dict = json.asDict();
		stream.state = parseEnum(SecurityStatus.State.class, dict.getString("state").orElse(null), SecurityStatus.State.Unencrypted);
		stream.keyExchange = parseEnum(SecurityStatus.KeyExchange.class, dict.getString("keyExchange").orElse(null), SecurityStatus.KeyExchange.None);
		stream.active = dict.getBool("active").orElse(false);
		Json zrtp = dict.get("zrtp");
		if (zrtp != null && zrtp.isDict()) {
			SecurityStatus.Zrtp info = new SecurityStatus.Zrtp();
			info.mitm = zrtp.asDict().getBool("mitm").orElse(false);
			stream.zrtp = info;
		}
		return stream;
	}

	private static <E extends Enum<E>> E parseEnum(Class<E> type, @Nullable String value, E fallback) {
		if (value == null)
			return fallback;
		for (E constant : type.getEnumConstants()) {
			if (constant.name().equalsIgnoreCase(value))
				return constant;
		}
		LOG.warning("Unknown %s: %s", type.getSimpleName(), value);
		return fallback;
	}
}
