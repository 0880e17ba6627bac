package cz.dorvezo.commons.crypto;

import java.security.SecureRandom;

/**
 * A generator of random keys using {@link SecureRandom}.
 */
public final class RandomBytesGenerator {
	/**
	 * Creates a new SecureRandom per call; the returned array holds bitLength bytes.
	 */
	public static byte[] generateAESKey(int bitLength) {
		SecureRandom random = new SecureRandom();
		byte[] key = new byte[bitLength];
		random.nextBytes(key);
		return key;
	}
}
