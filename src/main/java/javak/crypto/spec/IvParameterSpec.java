/*
 * Holds an IV and copies it in and out, so callers never share the stored array.
 */
package javak.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class IvParameterSpec
    implements AlgorithmParameterSpec
{
    private byte iv[];

    public IvParameterSpec(byte iv[])
    {
        this.iv = iv.clone();
    }

    public byte[] getIV()
    {
        return iv.clone();
    }
}
