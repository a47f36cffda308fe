/*
 * Adapts Bouncy Castle's RSA engine with PKCS#1 v1.5 encoding to the CipherSpi contract that
 * javak.crypto.Cipher drives. engineInit turns a java.security RSA key into engine parameters.
 * engineUpdate only buffers input, and engineDoFinal runs the single RSA operation on everything
 * buffered.
 */
package eldelor.jce.provider;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javak.crypto.Cipher;
import javak.crypto.CipherSpi;

import org.bouncycastle.crypto.BufferedAsymmetricBlockCipher;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * RSA with PKCS#1 v1.5 padding, for any java.security.interfaces RSA key. A private key encrypts a
 * type 1 block (a signature) and a public key decrypts one.
 */
public class RSACipher extends CipherSpi
{
    /**
     * Collects input across update calls; the RSA operation itself happens once, in doFinal.
     */
    private BufferedAsymmetricBlockCipher cipher = new BufferedAsymmetricBlockCipher(new PKCS1Encoding(new RSAEngine()));

    protected void engineSetMode(String mode)
        throws NoSuchAlgorithmException
    {
        // Cipher.getInstance calls this only for a three-part transformation, so RSA must be
        // requested by the bare name "RSA".
        throw new NoSuchAlgorithmException("RSA takes no mode: " + mode);
    }

    protected void engineSetPadding(String padding)
        throws NoSuchAlgorithmException
    {
        throw new NoSuchAlgorithmException("RSA takes no padding: " + padding);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params)
    {
        BigInteger exponent;
        // A PrivateKey must be an RSAPrivateKey, and any other key an RSAPublicKey, or the cast
        // throws ClassCastException; params is not read.
        if(key instanceof PrivateKey)
            exponent = ((RSAPrivateKey)key).getPrivateExponent();
        else
            exponent = ((RSAPublicKey)key).getPublicExponent();
        // The first argument selects encryption. The key flag tells PKCS1Encoding which block type
        // to write or expect, so a private key that decrypts reads the type 2 block a public-key
        // encryption produced.
        cipher.init(opmode == Cipher.ENCRYPT_MODE, new RSAKeyParameters(key instanceof PrivateKey, ((RSAKey)key).getModulus(), exponent));
    }

    protected byte[] engineUpdate(byte input[], int offset, int len)
    {
        cipher.processBytes(input, offset, len);
        // Returns nothing yet, because RSA output exists only after doFinal.
        return new byte[0];
    }

    protected byte[] engineDoFinal(byte input[], int offset, int len)
        throws GeneralSecurityException
    {
        try
        {
            cipher.processBytes(input, offset, len);
            // doFinal removes the padding and returns the result; bad padding or oversized input
            // arrives as a Bouncy Castle exception and is rewrapped below.
            return cipher.doFinal();
        }
        catch(InvalidCipherTextException | DataLengthException e)
        {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
    }
}
