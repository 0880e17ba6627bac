/*
 * Supplies the KeyGenerator used by the key store code, which is always a MarshmallowKeyGenerator.
 */
package cz.dorvezo.commons.crypto;

/**
 * Factory for key generators.
 */
public final class KeyGeneratorFactory
{
	private KeyGeneratorFactory()
	{
	}

	static KeyGenerator createKeyGenerator()
	{
		return new MarshmallowKeyGenerator();
	}
}
