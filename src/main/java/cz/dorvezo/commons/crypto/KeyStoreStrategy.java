/*
 * Contract for keeping the main AES key: create it once, load it later, and sign or verify
 * payloads. Every method may throw any Throwable.
 */
package cz.dorvezo.commons.crypto;

import android.content.Context;

public interface KeyStoreStrategy
{
	/**
	 * Key length in bytes, which is 256 bits.
	 */
	int AES_KEY_LENGTH = 32;

	byte[] tryLoadMainEncryptionKey( Context context ) throws Throwable;

	void createMainEncryptionKey( Context context ) throws Throwable;

	byte[] signPayload( Context context, byte[] data ) throws Throwable;

	boolean verifySignedPayload( Context context, byte[] data, byte[] signature ) throws Throwable;
}
