/*
 * The abstract contract each provider cipher fulfils. Cipher calls engineSetMode and
 * engineSetPadding once at creation for a three-part transformation, then engineInit before any
 * update or doFinal.
 */
package javak.crypto;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * What a provider implements for Cipher.
 */
public abstract class CipherSpi
{

    protected abstract void engineSetMode(String mode)
        throws NoSuchAlgorithmException;

    protected abstract void engineSetPadding(String padding)
        throws NoSuchAlgorithmException;

    protected abstract void engineInit(int opmode, Key key, AlgorithmParameterSpec params)
        throws GeneralSecurityException;

    /**
     * Returns the output available so far, which may be empty.
     */
    protected abstract byte[] engineUpdate(byte input[], int offset, int len);

    protected abstract byte[] engineDoFinal(byte input[], int offset, int len)
        throws GeneralSecurityException;
}
