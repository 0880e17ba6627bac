package cz.dorvezo.commons.crypto;

import android.content.Context;

import java.security.KeyPair;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents a key generator.
 */
public interface KeyGenerator
{
	/**
	 * Generates a key pair in the passed key store.
	 * @param context The context.
	 * @param providerName The name of the provider and key store.
	 * @param keyAlias The alias of the key.
	 * @param keyModulusLength The modulus length of the key.
	 * @return The generated key pair.
	 */
	KeyPair generateKeyPair( Context context, String providerName, String keyAlias, int keyModulusLength ) throws Throwable;

	/**
	 * Returns the not before date for a new key.
	 * @return The not before date for a new key.
	 */
	static Date getNotBeforeDate()
	{
		// Validity starts at the current moment.
		return Calendar.getInstance().getTime();
	}

	/**
	 * Returns the not after date for a new key.
	 * @return The not after date for a new key.
	 */
	static Date getNotAfterDate()
	{
		Calendar calendar = Calendar.getInstance();
		// Validity spans 50 years: a key created on a given day and time expires on the same day
		// and time 50 years later.
		calendar.add( Calendar.YEAR, 50 );
		return calendar.getTime();
	}
}
