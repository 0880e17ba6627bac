/*
 * Picks which key store strategy the device gets and remembers the choice in a private app file.
 * createKeyStoreStrategy asks getSupportedStrategy, which first requires an unlocked user, then
 * trusts a stored KEY_MASTER choice, and otherwise probes the device with checkKeyMaster and
 * writes the outcome. The stored choice is the SHA-256 hash of the enum name, and fromSecureBytes
 * reads it back by comparing hashes.
 */
package cz.dorvezo.commons.crypto;

import android.content.Context;
import android.os.UserManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import cz.dorvezo.commons.util.ByteUtil;
import cz.dorvezo.commons.util.HashUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A factory that creates {@link KeyStoreStrategy} based on devices key storage capabilities.
 */
public final class KeyStoreStrategyFactory {
	/**
	 * Used only by check, to generate a test key pair.
	 */
	private final KeyGenerator mKeyGenerator = KeyGeneratorFactory.createKeyGenerator();

	/**
	 * Create {@link KeyStoreStrategy} suitable for this device.
	 *
	 * @param context the context
	 * @return {@link KeyStoreStrategy}, or null if the user encrypted storage cannot be accessed
	 */
	@Nullable
	public KeyStoreStrategy createKeyStoreStrategy(Context context) {
		KeyStoreStrategyType keyStoreStrategyType = getSupportedStrategy(context);
		if (keyStoreStrategyType == null)
			return null;

		// A switch expression on an enum must cover every constant, so adding a constant to
		// KeyStoreStrategyType needs a new case here.
		return switch (keyStoreStrategyType) {
			case KEY_MASTER -> new KeyMasterKeyStoreStrategy();
			case DUMB_DEVICE_WITHOUT_PLAY_SERVICES -> new CompatKeyStoreStrategy();
		};
	}

	@Nullable
	private KeyStoreStrategyType getSupportedStrategy(Context context) {
		// While the user is locked, the private file cannot be read or written, so no strategy is
		// chosen and the caller gets null.
		if (!canAccessUserEncryptedStorage(context)) {
			return null;
		}

		// Only a stored KEY_MASTER is trusted. A stored fallback, a missing file or unreadable
		// bytes all lead to probing again, so a device that later gains Play Services moves up to
		// KEY_MASTER.
		if (getPersistedKeyStoreStrategyType(context) == KeyStoreStrategyType.KEY_MASTER) {
			return KeyStoreStrategyType.KEY_MASTER;
		}

		if (checkKeyMaster(context)) {
			persistKeyStoreStrategyType(context, KeyStoreStrategyType.KEY_MASTER);
			return KeyStoreStrategyType.KEY_MASTER;
		}

		// Persisting the fallback does not stop later probes, because only KEY_MASTER is compared
		// when the file is read back.
		persistKeyStoreStrategyType(context, KeyStoreStrategyType.DUMB_DEVICE_WITHOUT_PLAY_SERVICES);
		return KeyStoreStrategyType.DUMB_DEVICE_WITHOUT_PLAY_SERVICES;
	}

	/**
	 * Checks whether the user is unlocked, so that the user encrypted storage can be accessed.
	 */
	private boolean canAccessUserEncryptedStorage(Context context) {
		try {
			@Nullable UserManager userManager = ContextCompat.getSystemService(context, UserManager.class);
			if (userManager == null) {
				return false;
			}

			boolean isUserUnlocked = userManager.isUserUnlocked();
			return isUserUnlocked;
		}
		catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Checks if KeyMaster backed AndroidKeyStore is available on this device
	 */
	private boolean checkKeyMaster(Context context) {
		// A device with Play Services is accepted without a key generation check.
		if (hasPlayServices(context))
			return true;

		// A 512-bit RSA pair is tried first and a 1024-bit pair only if that fails. Each try
		// creates a real key under the same alias in AndroidKeyStore.
		if (check(context, 512))
			return true;

		if (check(context, 1024))
			return true;

		return false;
	}

	private boolean hasPlayServices(Context context) {
		return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}

	private boolean check(Context context, int bitLength) {
		try {
			mKeyGenerator.generateKeyPair(context, "AndroidKeyStore", "test_if_keygen_works", bitLength);
			return true;
		}
		catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Any failure, such as a missing file or bytes that match no constant, yields null rather than
	 * an exception.
	 */
	private KeyStoreStrategyType getPersistedKeyStoreStrategyType(Context context) {
		try (InputStream fis = context.openFileInput("_key_mode")) {
			return KeyStoreStrategyType.fromSecureBytes(ByteUtil.readInputStreamToByteArray(fis));
		}
		catch (Throwable ignored) {
			return null;
		}
	}

	/**
	 * Write errors are swallowed, so the probe simply runs again on the next call.
	 */
	private void persistKeyStoreStrategyType(Context context, KeyStoreStrategyType keyStoreStrategyType) {
		try (OutputStream outputStream = context.openFileOutput("_key_mode", Context.MODE_PRIVATE)) {
			outputStream.write(keyStoreStrategyType.toSecureBytes());
		}
		catch (Throwable ignored) {
		}
	}

	private enum KeyStoreStrategyType {
		KEY_MASTER,
		DUMB_DEVICE_WITHOUT_PLAY_SERVICES;

		/**
		 * Renaming a constant changes its hash, so files written under the old name stop matching
		 * and detection runs again.
		 */
		private final byte[] mSecureBytes = HashUtil.hash(HashUtil.Algorithm.SHA256, name().getBytes(StandardCharsets.UTF_8));

		public byte[] toSecureBytes() {
			return mSecureBytes;
		}

		public static KeyStoreStrategyType fromSecureBytes(byte[] secureBytes) {
			for (KeyStoreStrategyType keyStoreStrategyType : KeyStoreStrategyType.values()) {
				if (Arrays.equals(keyStoreStrategyType.mSecureBytes, secureBytes))
					return keyStoreStrategyType;
			}

			throw new IllegalArgumentException("Unknown " + KeyStoreStrategyType.class.getSimpleName());
		}
	}
}
