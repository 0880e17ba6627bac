/*
 * Loads or creates the main encryption key through a KeyStoreStrategy obtained for the context,
 * and shares the key with native code through a static direct ByteBuffer. transferKeyToNative
 * first clears any earlier buffer, then loads the key and accepts only 32 bytes. It copies those
 * bytes into a new direct buffer and zeroes the heap copy. clearTransferredKey zeroes the buffer
 * and drops it.
 */
package cz.dorvezo.ali;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.commons.crypto.KeyStoreStrategy;
import cz.dorvezo.commons.crypto.KeyStoreStrategyHolder;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class AndroidKeyStore {
  private static final Log LOG = new Log(AndroidKeyStore.class);

  @Nullable
  private static byte[] tryLoadMainEncryptionKey(@NonNull Context context)
      throws Throwable {
    final KeyStoreStrategy strategy = KeyStoreStrategyHolder.getKeyStoreStrategy(context);
    // With no strategy available, loading yields null, which transferKeyToNative reports as false.
    if (strategy == null) return null;
    return strategy.tryLoadMainEncryptionKey(context);
  }

  public static void createMainEncryptionKey(@NonNull Context context)
      throws Throwable {
    final long start = System.currentTimeMillis();
    KeyStoreStrategy strategy = KeyStoreStrategyHolder.getKeyStoreStrategy(context);
    // Unlike loading, creation fails loudly when no strategy is available.
    if (strategy == null) {
      throw new IllegalStateException("KeyStore is not available. Please wait for user unlock.");
    }
    try {
      strategy.createMainEncryptionKey(context);
    } finally {
      // Logged in finally, so the elapsed time is recorded even when key creation throws.
      LOG.info("Key generation took %d ms", System.currentTimeMillis() - start);
    }
  }

  @JNI
  @Nullable
  private static ByteBuffer SECURE_SHARED_BYTE_BUFFER;

  @JNI
  private static boolean transferKeyToNative() {
    byte[] key = null;
    try {
      // Clearing first means a failed or rejected load leaves no key from an earlier transfer
      // behind.
      clearTransferredKey();
      key = tryLoadMainEncryptionKey(AndroidUtil.getContext());
      if (key == null) return false;
      // Any other length is rejected without copying. For example, a 16-byte key returns false and
      // is still zeroed in finally.
      if (key.length != 32) return false;
      SECURE_SHARED_BYTE_BUFFER = ByteBuffer.allocateDirect(key.length);
      // After put, the buffer's position sits at its limit, 32.
      SECURE_SHARED_BYTE_BUFFER.put(key);
      return true;
    } catch (Throwable e) {
      LOG.error("Failed to transfer key to native: %s", e);
      return false;
    } finally {
      if (key != null) {
        Arrays.fill(key, (byte) 0);
      }
    }
  }

  @JNI
  private static void clearTransferredKey() {
    try {
      if (SECURE_SHARED_BYTE_BUFFER == null) return;
      // Rewinding is required because position equals limit after put. Without it, hasRemaining
      // would be false and no byte would be overwritten.
      SECURE_SHARED_BYTE_BUFFER.rewind();
      // Overwrite the key bytes before dropping the buffer
      while (SECURE_SHARED_BYTE_BUFFER.hasRemaining()) SECURE_SHARED_BYTE_BUFFER.put((byte) 0);
      SECURE_SHARED_BYTE_BUFFER = null;
    } catch (Throwable e) {
      LOG.error("Failed to clear transferred key: %s", e);
    }
  }
}
