package cz.dorvezo.commons.util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 * Utility class for computing the hash of a given byte array and byte buffer.
 */

public final class HashUtil {
	public enum Algorithm {
		MD5, SHA1, SHA256
	}

	// Private constructor to prevent instantiation of this utility class.
	private HashUtil() {
	}

	//region - Hash

	/**
	 * Return the hash of the given byte buffer using the specified algorithm.
	 */
	public static byte[] hash(Algorithm algorithm, ByteBuffer in) {
		// Null arguments are rejected before any digest work, with a message naming the argument.
		Objects.requireNonNull(in, "buffer is null");
		Objects.requireNonNull(algorithm, "algorithm is null");
		// A new MessageDigest per call keeps concurrent calls independent.
		MessageDigest digest = getDigest(algorithm);
		// Consumes the buffer: its position moves to the limit, so hashing the same buffer again
		// needs a rewind first.
		digest.update(in);
		return digest.digest();
	}

	/**
	 * Return the hash of the given byte array using the specified algorithm.
	 */
	public static byte[] hash(Algorithm algorithm, byte[] in) {
		Objects.requireNonNull(in, "bytes is null");
		Objects.requireNonNull(algorithm, "algorithm is null");
		MessageDigest digest = getDigest(algorithm);
		digest.update(in);
		return digest.digest();
	}

	//endregion - Hash
	//region - Hash to Hex

	/**
	 * Return the lowercase hex hash of the given byte array using the specified algorithm.
	 */
	public static String hashToHexStringLower(Algorithm algorithm, byte[] in) {
		// SHA256 gives 32 bytes, so 64 hex characters; MD5 gives 16 bytes, so 32 characters.
		return StringUtil.toHexStringLower(hash(algorithm, in));
	}

	/**
	 * Return the lowercase hex hash of the given byte buffer using the specified algorithm.
	 */
	public static String hashToHexStringLower(Algorithm algorithm, ByteBuffer in) {
		return StringUtil.toHexStringLower(hash(algorithm, in));
	}

	/**
	 * Return the uppercase hex hash of the given byte array using the specified algorithm.
	 */
	public static String hashToHexStringUpper(Algorithm algorithm, byte[] in) {
		return StringUtil.toHexStringUpper(hash(algorithm, in));
	}

	/**
	 * Return the uppercase hex hash of the given byte buffer using the specified algorithm.
	 */
	public static String hashToHexStringUpper(Algorithm algorithm, ByteBuffer in) {
		return StringUtil.toHexStringUpper(hash(algorithm, in));
	}

	//endregion - Hash to Hex
	//region - MessageDigest

	/**
	 * Returns a specific {@link MessageDigest} based on the given algorithm.
	 *
	 * @param algorithm The algorithm to be used.
	 *
	 * @return The specified {@link MessageDigest}
	 */
	public static MessageDigest getDigest(Algorithm algorithm) {
		try {
			switch (algorithm) {
				case MD5:
					return MessageDigest.getInstance("MD5");
				case SHA1:
					return MessageDigest.getInstance("SHA-1");
				case SHA256:
					return MessageDigest.getInstance("SHA-256");
				default:
					// Reached only if a constant is added to Algorithm without a case here.
					throw new IncompatibleClassChangeError();
			}
		}
		catch (NoSuchAlgorithmException e) {
			// A missing algorithm is rethrown unchecked, so callers handle no checked exception.
			throw new RuntimeException("No such algorithm: " + algorithm, e);
		}
	}

	//endregion - MessageDigest
}
