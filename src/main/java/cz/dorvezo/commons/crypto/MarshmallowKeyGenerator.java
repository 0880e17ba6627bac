/*
 * Builds a KeyGenParameterSpec for an RSA pair that can encrypt, decrypt, sign and verify with
 * PKCS#1 padding, then generates the pair through tryGenerateRetrying. Failed generations are
 * retried while canRetry allows it, with a 20 ms sleep between attempts. When no retry is allowed,
 * the method returns null instead of throwing.
 */
package cz.dorvezo.commons.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.security.KeyStoreException;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.Nullable;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.RSAKeyGenParameterSpec;

/**
 * A {@link KeyGenerator} that can generate key pairs suitable for android versions greater than or equal to {@link Build.VERSION_CODES#M}
 * <p>
 * Key pair generation may fail transiently, so several attempts are made.
 */
public final class MarshmallowKeyGenerator implements KeyGenerator {
	@Override
	public KeyPair generateKeyPair(Context context, String keyStoreProvider, String alias, int rsaKeyLength) throws Throwable {
		// The public exponent F4 is 65537, and the key can be used without user authentication.
		KeyGenParameterSpec parameterSpec = new KeyGenParameterSpec.Builder(
				alias,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
				.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
				.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
				.setUserAuthenticationRequired(false)
				.setCertificateNotBefore(KeyGenerator.getNotBeforeDate())
				.setCertificateNotAfter(KeyGenerator.getNotAfterDate())
				.setAlgorithmParameterSpec(new RSAKeyGenParameterSpec(rsaKeyLength, RSAKeyGenParameterSpec.F4))
				.build();

		KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA", keyStoreProvider);
		keyGenerator.initialize(parameterSpec);
		return tryGenerateRetrying(keyGenerator);
	}

	@Nullable
	private KeyPair tryGenerateRetrying(KeyPairGenerator keyGenerator) {
		int attempts = 0;
		while (true) {
			try {
				return keyGenerator.generateKeyPair();
			}
			catch (Throwable exception) {
				// attempts counts the failures already retried, so the first failure is checked
				// with 0.
				if (canRetry(exception, attempts)) {
					attempts++;
					// An interrupt during the sleep is ignored, and the loop goes on to the next
					// attempt.
					try {
						//noinspection BusyWait
						Thread.sleep(20);
					}
					catch (InterruptedException ignored) {
					}
					continue;
				}

				return null;
			}
		}
	}

	@SuppressLint("NewApi")
	private boolean canRetry(Throwable exception, int attemptIndex) {
		// Retries are allowed for attempt indexes 0 to 3, so at most five generation calls are
		// made in total.
		if (attemptIndex > 3) {
			return false;
		}
		// On API 33 and later, the key store's own transient-failure flag decides, within the same
		// limit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && exception instanceof KeyStoreException) {
			KeyStoreException keyStoreException = (KeyStoreException) exception;
			return keyStoreException.isTransientFailure();
		}
		String message = exception.getMessage();
		// A "System error" message is retried only once: a second failure arrives with attempts at
		// 1, and the method returns null.
		if ("System error".equals(message)) {
			return attemptIndex <= 0;
		}
		else {
			return false;
		}
	}
}
