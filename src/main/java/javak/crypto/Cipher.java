/*
 * Looks up a CipherSpi class registered by a java.security Provider and forwards each call to it.
 * getInstance creates the SPI through the provider's service entry and applies the mode and
 * padding of a three-part transformation. init, update and doFinal then pass straight through, and
 * KeyGenerator reuses newSpi for its own lookups.
 */
package javak.crypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The cipher API of the provider "Eldelor", shaped like javax.crypto.Cipher.
 */
public class Cipher
{
    /**
     * The SPIs here test only for ENCRYPT_MODE, so DECRYPT_MODE and any other value mean
     * decryption.
     */
    public static final int ENCRYPT_MODE = 1;
    public static final int DECRYPT_MODE = 2;

    private CipherSpi spi;

    protected Cipher(CipherSpi spi)
    {
        this.spi = spi;
    }

    /**
     * transformation is "ALG" or "ALG/MODE/PADDING"; MODE and PADDING go to the provider's class.
     */
    public static final Cipher getInstance(String transformation, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        String parts[] = transformation.split("/");
        CipherSpi spi = (CipherSpi)newSpi("Cipher", parts[0], provider);
        // A bare name such as "RSA" skips both setters and keeps what the SPI was built with,
        // while "SEED/CBC/PKCS5Padding" splits into three parts and checks each.
        if(parts.length > 1)
        {
            spi.engineSetMode(parts[1]);
            spi.engineSetPadding(parts[2]);
        }
        return new Cipher(spi);
    }

    /**
     * Creates the class that the provider's entry "type.algorithm" names.
     */
    static Object newSpi(String type, String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException
    {
        // The provider must already be installed, as JCEUtil.initProvider does.
        Provider p = Security.getProvider(provider);
        if(p == null)
            throw new NoSuchProviderException("Provider not found: " + provider);
        Provider.Service service = p.getService(type, algorithm);
        if(service == null)
            throw new NoSuchAlgorithmException(type + "." + algorithm + " not found in " + provider);
        // newInstance with null calls the class's public no-argument constructor, which is why
        // each nested SPI class has one.
        return service.newInstance(null);
    }

    public final void init(int opmode, Key key)
        throws GeneralSecurityException
    {
        // The same as passing null params, so SymmetricCipher then sets up no IV.
        spi.engineInit(opmode, key, null);
    }

    public final void init(int opmode, Key key, AlgorithmParameterSpec params)
        throws GeneralSecurityException
    {
        spi.engineInit(opmode, key, params);
    }

    public final byte[] update(byte input[], int offset, int len)
    {
        // May return an empty array, because RSA buffers everything and padded block ciphers hold
        // back data.
        return spi.engineUpdate(input, offset, len);
    }

    public final byte[] doFinal()
        throws GeneralSecurityException
    {
        // Finishes with no further input, using what update buffered.
        return spi.engineDoFinal(new byte[0], 0, 0);
    }

    public final byte[] doFinal(byte input[], int offset, int len)
        throws GeneralSecurityException
    {
        return spi.engineDoFinal(input, offset, len);
    }
}
