package eldelor.jce.provider;

import java.security.Provider;

/**
 * The provider "Eldelor": SEED, DES, DESEDE and RIJNDAEL key generators and ciphers, the RSA cipher
 * and the X.509 certificate and CRL factory.
 */
public class Eldelor extends Provider
{

    public Eldelor()
    {
        super("Eldelor", "1.0", "Eldelor provider (SEED, DES, DESEDE, RIJNDAEL, RSA, X.509)");
        String symmetric[] = { "SEED", "DES", "DESEDE", "RIJNDAEL" };
        for(int i = 0; i < symmetric.length; i++)
        {
            put("KeyGenerator." + symmetric[i], "eldelor.jce.provider.SymmetricKeyGenerator$" + symmetric[i]);
            put("Cipher." + symmetric[i], "eldelor.jce.provider.SymmetricCipher$" + symmetric[i]);
        }
        put("Cipher.RSA", "eldelor.jce.provider.RSACipher");
        put("CertificateFactory.X509", "org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory");
    }
}
