package javak.crypto;

import java.security.SecureRandom;

/**
 * What a provider implements for KeyGenerator.
 */
public abstract class KeyGeneratorSpi
{

    protected abstract void engineInit(int keysize, SecureRandom random);

    protected abstract SecretKey engineGenerateKey();
}
