/*
 * Protects the 32-byte main AES key with an RSA key pair held in the Android key store. The AES
 * key is RSA-encrypted, an RSA signature over it is appended, and the blob is written to a private
 * app file. Loading fetches the pair from the key store and the blob from the file, splits the
 * blob, decrypts it and checks the signature. The pair and the file must exist together, and a
 * failed creation removes both. The same pair also signs and verifies arbitrary payloads.
 */
package cz.dorvezo.commons.crypto;

import static cz.dorvezo.commons.crypto.KeyStoreConstants.ANDROID_KEY_STORE;
import static cz.dorvezo.commons.crypto.KeyStoreConstants.KEY_ALIAS;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.RSAKey;
import java.util.Arrays;

import javax.crypto.Cipher;

public class KeyMasterKeyStoreStrategy implements KeyStoreStrategy
{
	private final static KeyGenerator KEY_GENERATOR = KeyGeneratorFactory.createKeyGenerator();
	private static final int RSA_KEY_MODULUS_LENGTH = 1024;
	/**
	 * This is 1024 * 4 = 4096 bits. It is used only in signAndEncrypt, to accept a 512-byte
	 * ciphertext alongside the 128 bytes produced by the current key size.
	 */
	private static final int RSA_KEY_MODULUS_LENGTH_LEGACY = RSA_KEY_MODULUS_LENGTH * 4;

	private static final String RSA_ENCRYPTION_ALGORITHM = "RSA/ECB/PKCS1Padding";
	private static final String RSA_SIGNATURE_ALGORITHM = "SHA256withRSA";

	private static KeyPair generateKeyPair( Context context ) throws Throwable
	{
		// Uses the same alias that loadKeyPairFromAndroidKeyStore reads and that the rollback in
		// createMainEncryptionKey deletes.
		return KEY_GENERATOR.generateKeyPair( context, ANDROID_KEY_STORE, KEY_ALIAS, RSA_KEY_MODULUS_LENGTH );
	}

	private static byte[] signAndEncrypt( KeyPair keyPair, byte[] mainEncryptionKey ) throws Throwable
	{
		byte[] encrypted = null;
		byte[] signature = null;

		try
		{
			// encrypt the key with RSA:
			// accepted modulus sizes: 1024 and 4096 (legacy) bits,
			// i.e. encrypted sizes of 128 and 512 bytes respectively
			final Cipher rsaEncryptCipher = Cipher.getInstance( RSA_ENCRYPTION_ALGORITHM );
			rsaEncryptCipher.init( Cipher.ENCRYPT_MODE, keyPair.getPublic() );
			encrypted = rsaEncryptCipher.doFinal( mainEncryptionKey );

			// Ciphertext length equals the modulus size in bytes: 1024 / 8 = 128, or 4096 / 8 =
			// 512. Any other size returns null, which createMainEncryptionKey turns into an
			// IllegalStateException.
			if (encrypted.length == RSA_KEY_MODULUS_LENGTH_LEGACY / 8 || encrypted.length == RSA_KEY_MODULUS_LENGTH / 8)
			{
				//getting signature
				final Signature rsaSign = Signature.getInstance( RSA_SIGNATURE_ALGORITHM );
				rsaSign.initSign( keyPair.getPrivate() );

				// The signature covers the plaintext AES key, not the ciphertext, so
				// decryptAndVerify must decrypt before it can verify.
				rsaSign.update( mainEncryptionKey );

				signature = rsaSign.sign();

				// The layout is ciphertext followed by signature. With a 1024-bit key each part is
				// 128 bytes, which gives a 256-byte blob.
				final byte[] result = new byte[encrypted.length + signature.length];

				System.arraycopy( encrypted, 0, result, 0, encrypted.length );
				System.arraycopy( signature, 0, result, encrypted.length, signature.length );
				return result;
			}
			return null;
		}
		finally
		{
			// result holds its own copy of both parts, so zeroing the intermediate arrays here
			// leaves the returned blob intact.
			if (encrypted != null)
				Arrays.fill( encrypted, (byte) 0 );
			if (signature != null)
				Arrays.fill( signature, (byte) 0 );
		}
	}

	private static void persistEncryptedKey( Context context, byte[] encrypted ) throws Throwable
	{
		// MODE_PRIVATE replaces any existing file of this name instead of appending to it.
		try (OutputStream output = context.openFileOutput( "_key_persistent", Context.MODE_PRIVATE ))
		{
			output.write( encrypted );
		}
	}

	private static KeyPair loadKeyPairFromAndroidKeyStore() throws Throwable
	{
		final KeyStore ks = KeyStore.getInstance( ANDROID_KEY_STORE );
		ks.load( null );
		// The key is fetched without a password. If the private key, the certificate or its public
		// key is absent, the result is null, which callers treat as no key pair.
		final PrivateKey privateKey = (PrivateKey) ks.getKey( KEY_ALIAS, null );
		if (privateKey == null)
			return null;
		final Certificate cert = ks.getCertificate( KEY_ALIAS );
		if (cert == null)
			return null;
		final PublicKey publicKey = cert.getPublicKey();
		if (publicKey == null)
			return null;
		return new KeyPair( publicKey, privateKey );
	}

	private static byte[] loadPersistedEncryptedKey( Context context ) throws Throwable
	{
		try
		{
			try (InputStream input = context.openFileInput( "_key_persistent" ))
			{
				// available() is taken as the file length. A count above 4096 bytes, or a read
				// that returns fewer bytes than that count, yields null, just as a missing file
				// does.
				final int length = input.available();
				if (length > 4096)
					return null;

				byte[] encrypted = new byte[length];
				final int read = input.read( encrypted );
				if (read != length)
					return null;

				return encrypted;
			}
		}
		catch (FileNotFoundException ignored)
		{
			return null;
		}
	}

	private static byte[] decryptAndVerify( KeyPair keyPair, byte[] encryptedData ) throws Throwable
	{
		byte[] encrypted = null;
		byte[] signature = null;

		try
		{
			// Modulus size in bytes, rounded up: a 1024-bit modulus gives (1024 + 7) / 8 = 128.
			final int keyLength = (((RSAKey) keyPair.getPublic()).getModulus().bitLength() + 7) / 8;
			// The blob must be exactly two blocks, for example 2 * 128 = 256 bytes. The first
			// block is the ciphertext and the second is the signature.
			if (encryptedData.length != keyLength * 2)
			{
				return null;
			}

			encrypted = new byte[keyLength];
			signature = new byte[encryptedData.length - keyLength];

			System.arraycopy( encryptedData, 0, encrypted, 0, keyLength );
			System.arraycopy( encryptedData, keyLength, signature, 0, signature.length );

			final Cipher rsaDecryptCipher = Cipher.getInstance( RSA_ENCRYPTION_ALGORITHM );
			rsaDecryptCipher.init( Cipher.DECRYPT_MODE, keyPair.getPrivate() );
			final byte[] decrypted = rsaDecryptCipher.doFinal( encrypted );
			// A plaintext that is not 32 bytes long, or a signature that fails to verify, gives
			// null. tryLoadMainEncryptionKey reports that null as an IllegalStateException.
			if (decrypted.length == AES_KEY_LENGTH)
			{
				// get signature
				final Signature rsaVerifySignature = Signature.getInstance( RSA_SIGNATURE_ALGORITHM );
				rsaVerifySignature.initVerify( keyPair.getPublic() );
				rsaVerifySignature.update( decrypted );
				if (rsaVerifySignature.verify( signature ))
					return decrypted;
			}

			return null;
		}
		finally
		{
			// Only the copied halves are zeroed here. The input blob stays with the caller.
			if (encrypted != null)
				Arrays.fill( encrypted, (byte) 0 );

			if (signature != null)
				Arrays.fill( signature, (byte) 0 );
		}
	}

	@Override
	public byte[] tryLoadMainEncryptionKey( Context context ) throws Throwable
	{
		final KeyPair existingKeyPair = loadKeyPairFromAndroidKeyStore();
		final byte[] existingEncryptedKey = loadPersistedEncryptedKey( context );

		// There are four cases. If neither the pair nor the file exists, the result is null,
		// meaning no key yet. If both exist, the blob is decrypted and verified. If only one
		// exists, an IllegalStateException is thrown, because the key cannot be recovered from one
		// half alone.
		if (existingKeyPair == null && existingEncryptedKey == null)
		{
			return null;
		}
		else if (existingKeyPair != null && existingEncryptedKey != null)
		{
			final byte[] decryptedKey = decryptAndVerify( existingKeyPair, existingEncryptedKey );
			if (decryptedKey == null)
			{
				throw new IllegalStateException( "Existing encrypted key could not be decrypted or verified" );
			}
			else
			{
				return decryptedKey;
			}
		}
		else if (existingKeyPair == null)
		{
			throw new IllegalStateException( "Encrypted key exists, but AndroidKeyStore key pair is missing" );
		}
		else
		{
			throw new IllegalStateException( "AndroidKeyStore key pair exists, but encrypted key is missing" );
		}
	}

	@Override
	public void createMainEncryptionKey( Context context ) throws Throwable
	{
		// If the stored state is inconsistent or cannot be decrypted, tryLoadMainEncryptionKey
		// throws here, so creation stops instead of replacing the stored key.
		final byte[] existingKey = tryLoadMainEncryptionKey( context );
		if (existingKey != null)
		{
			// An existing key means there is nothing to create, so its copy is zeroed and
			// discarded.
			Arrays.fill( existingKey, (byte) 0 );
			return;
		}

		// The javadoc says the pair is generated inside the key store. If encrypting or writing
		// fails after this, the pair and any partial file are removed so creation can be retried.
		final KeyPair newKeyPair = generateKeyPair( context );

		byte[] newDecryptedKey = null;
		try
		{
			newDecryptedKey = RandomBytesGenerator.generateAESKey( AES_KEY_LENGTH );

			final byte[] newlyEncryptedKey = signAndEncrypt( newKeyPair, newDecryptedKey );
			if (newlyEncryptedKey == null)
			{
				throw new IllegalStateException( "Failed to encrypt main encryption key" );
			}
			else
			{
				persistEncryptedKey( context, newlyEncryptedKey );
			}
		}
		catch (Throwable t)
		{
			// Removing both the file and the key store entry returns storage to the
			// neither-present state, which tryLoadMainEncryptionKey reports as null, so a later
			// call can create again. If this cleanup itself throws, that exception replaces t.
			context.deleteFile( "_key_persistent" );
			final KeyStore ks = KeyStore.getInstance( ANDROID_KEY_STORE );
			ks.load( null );
			ks.deleteEntry( KEY_ALIAS );
			throw t;
		}
		finally
		{
			if (newDecryptedKey != null)
			{
				// The plaintext key is zeroed on every path. Callers obtain it only through
				// tryLoadMainEncryptionKey.
				Arrays.fill( newDecryptedKey, (byte) 0 );
			}
		}
	}

	@Override
	public byte[] signPayload( Context context, byte[] data ) throws Throwable
	{
		KeyPair keyPair = loadKeyPairFromAndroidKeyStore();
		// Without a key pair, signing returns null and verification returns false, instead of
		// throwing.
		if (keyPair == null)
			return null;
		final Signature rsaSign = Signature.getInstance( RSA_SIGNATURE_ALGORITHM );
		rsaSign.initSign( keyPair.getPrivate() );
		rsaSign.update( data );
		return rsaSign.sign();
	}

	@Override
	public boolean verifySignedPayload( Context context, byte[] data, byte[] signature ) throws Throwable
	{
		KeyPair keyPair = loadKeyPairFromAndroidKeyStore();
		if (keyPair == null)
			return false;
		final Signature rsaVerifySignature = Signature.getInstance( RSA_SIGNATURE_ALGORITHM );
		rsaVerifySignature.initVerify( keyPair.getPublic() );
		rsaVerifySignature.update( data );
		return rsaVerifySignature.verify( signature );
	}
}
