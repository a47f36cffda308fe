/*
 * Builds a provider's KeyGeneratorSpi through Cipher.newSpi and forwards init and generateKey to
 * it; init must come before generateKey.
 */
package javak.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

/**
 * Secret key generator of the provider "Eldelor", shaped like javax.crypto.KeyGenerator.
 */
public class KeyGenerator
{
    private KeyGeneratorSpi spi;

    protected KeyGenerator(KeyGeneratorSpi spi)
    {
        this.spi = spi;
    }

    public static final KeyGenerator getInstance(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // Uses the same provider lookup as Cipher, under the type "KeyGenerator".
        return new KeyGenerator((KeyGeneratorSpi)Cipher.newSpi("KeyGenerator", algorithm, provider));
    }

    /**
     * keysize is in bits.
     */
    public final void init(int keysize, SecureRandom random)
    {
        spi.engineInit(keysize, random);
    }

    public final SecretKey generateKey()
    {
        return spi.engineGenerateKey();
    }
}
