/*
 * Stores the 32-byte main AES key as-is in a private app file, without the Android key store.
 * createMainEncryptionKey writes a fresh random key, and tryLoadMainEncryptionKey reads it back.
 * Signing and signature verification both throw UnsupportedOperationException.
 */
package cz.dorvezo.commons.crypto;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public final class CompatKeyStoreStrategy implements KeyStoreStrategy
{
	@Override
	public byte[] tryLoadMainEncryptionKey( Context context ) throws Throwable
	{
		try
		{
			// Any failure, including a missing or short file, comes back as null instead of an
			// exception.
			return loadPersistedKey( context );
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	@Override
	public void createMainEncryptionKey( Context context ) throws Throwable
	{
		byte[] mainEncryptionKey = null;
		try
		{
			mainEncryptionKey = RandomBytesGenerator.generateAESKey( AES_KEY_LENGTH );
			persistGeneratedKey( context, mainEncryptionKey );
		}
		finally
		{
			if (mainEncryptionKey != null)
			{
				// The local copy is zeroed after it is written, so callers must load the key again
				// to use it.
				Arrays.fill( mainEncryptionKey, (byte) 0 );
			}
		}
	}

	@Override
	public byte[] signPayload( Context context, byte[] data )
	{
		throw new UnsupportedOperationException( "Signing not supported on this device" );
	}

	@Override
	public boolean verifySignedPayload( Context context, byte[] data, byte[] signature )
	{
		throw new UnsupportedOperationException( "Signature verification not supported on this device" );
	}

	private static void persistGeneratedKey( Context context, byte[] mainEncryptionKey ) throws IOException
	{
		try (OutputStream output = context.openFileOutput( "_key_persistent", Context.MODE_PRIVATE ))
		{
			output.write( mainEncryptionKey );
		}
	}

	private static byte[] loadPersistedKey( Context  context ) throws IOException
	{
		try (InputStream input = context.openFileInput( "_key_persistent" ))
		{
			byte[] persistedMainEncryptionKey = new byte[AES_KEY_LENGTH];
			// A single read must return exactly AES_KEY_LENGTH (32) bytes, otherwise an
			// IOException is thrown. Bytes beyond the first 32 are never read.
			if (input.read( persistedMainEncryptionKey ) != AES_KEY_LENGTH)
				throw new IOException( "Failed to read the key" );
			return persistedMainEncryptionKey;
		}
	}
}
