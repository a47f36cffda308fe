/*
 * Holds raw key bytes and an algorithm name, both copied in and out; SymmetricCipher uses only the
 * bytes, through getEncoded.
 */
package javak.crypto.spec;

import javak.crypto.SecretKey;

public class SecretKeySpec
    implements SecretKey
{
    private byte key[];
    private String algorithm;

    public SecretKeySpec(byte key[], String algorithm)
    {
        this.key = key.clone();
        this.algorithm = algorithm;
    }

    public String getAlgorithm()
    {
        return algorithm;
    }

    public String getFormat()
    {
        return "RAW";
    }

    public byte[] getEncoded()
    {
        return key.clone();
    }
}
