/*
 * Generates an RSA key pair in the given key store provider through KeyPairGeneratorSpec, with a
 * self-signed certificate whose serial number is one and whose validity comes from the shared
 * dates in KeyGenerator. Only one attempt is made, and any exception propagates to the caller.
 */
package cz.dorvezo.commons.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.security.auth.x500.X500Principal;

/**
 * A {@link KeyGenerator} that generates RSA key pairs using {@link KeyPairGeneratorSpec}.
 */
public final class LegacyKeyGenerator implements KeyGenerator {
	@Override
	public KeyPair generateKeyPair(Context context, String keyStoreProvider, String alias, int rsaKeyLength) throws Throwable {
		KeyPairGeneratorSpec parameterSpec = new KeyPairGeneratorSpec.Builder(context)
				.setAlias(alias)
				.setSubject(new X500Principal("CN=Internal App, O=Android Authority"))
				.setSerialNumber(BigInteger.ONE)
				.setStartDate(KeyGenerator.getNotBeforeDate())
				.setEndDate(KeyGenerator.getNotAfterDate())
				.setKeySize(rsaKeyLength)
				.build();

		KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA", keyStoreProvider);
		keyGenerator.initialize(parameterSpec);

		return keyGenerator.generateKeyPair();
	}
}
