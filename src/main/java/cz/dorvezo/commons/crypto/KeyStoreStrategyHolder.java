package cz.dorvezo.commons.crypto;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * A threadsafe lazy holder of {@link KeyStoreStrategy}.
 * <p>
 * The initialization is expensive as it has to check hardware key capabilities so it should be done only when required.
 */
public final class KeyStoreStrategyHolder {
	/**
	 * Built once on first access to INSTANCE, without extra locking.
	 */
	private static final class InstanceHolder {
		private static final KeyStoreStrategyHolder INSTANCE = new KeyStoreStrategyHolder();
	}

	private KeyStoreStrategy mKeyStoreStrategy = null;
	private final KeyStoreStrategyFactory mKeyStoreStrategyFactory = new KeyStoreStrategyFactory();

	private synchronized KeyStoreStrategy getOrCreateKeyStoreStrategy(Context context) {
		// A null result is not cached, so a later call, for example after unlock, retries
		// creation. Once set, later contexts are ignored.
		if (mKeyStoreStrategy == null) {
			mKeyStoreStrategy = mKeyStoreStrategyFactory.createKeyStoreStrategy(context);
		}
		return mKeyStoreStrategy;
	}

	@Nullable
	public static KeyStoreStrategy getKeyStoreStrategy(Context context) {
		return InstanceHolder.INSTANCE.getOrCreateKeyStoreStrategy(context);
	}
}
