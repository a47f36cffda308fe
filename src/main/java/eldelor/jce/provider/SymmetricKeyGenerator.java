/*
 * Generates random secret keys for the four symmetric algorithms. Each nested class pairs a Bouncy
 * Castle key generator with the algorithm name stored in the resulting SecretKeySpec. The
 * provider's "KeyGenerator.NAME" entries create the nested classes, and engineInit must run before
 * engineGenerateKey.
 */
package eldelor.jce.provider;

import java.security.SecureRandom;

import javak.crypto.KeyGeneratorSpi;
import javak.crypto.SecretKey;
import javak.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.CipherKeyGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.generators.DESKeyGenerator;
import org.bouncycastle.crypto.generators.DESedeKeyGenerator;

public class SymmetricKeyGenerator extends KeyGeneratorSpi
{
    private String algorithm;
    private CipherKeyGenerator generator;

    protected SymmetricKeyGenerator(String algorithm, CipherKeyGenerator generator)
    {
        this.algorithm = algorithm;
        this.generator = generator;
    }

    protected void engineInit(int keysize, SecureRandom random)
    {
        // Bouncy Castle rounds the bit size up to bytes, so 128 bits gives 16-byte keys. The DES
        // and DESede generators accept only their own key lengths and throw
        // IllegalArgumentException for others.
        generator.init(new KeyGenerationParameters(random, keysize));
    }

    protected SecretKey engineGenerateKey()
    {
        // Each call draws a fresh key from the same generator and random source.
        return new SecretKeySpec(generator.generateKey(), algorithm);
    }

    public static class SEED extends SymmetricKeyGenerator
    {
        public SEED()
        {
            // SEED and RIJNDAEL use the plain generator, which gives keys of any length with every
            // byte random.
            super("SEED", new CipherKeyGenerator());
        }
    }

    public static class DES extends SymmetricKeyGenerator
    {
        public DES()
        {
            super("DES", new DESKeyGenerator());
        }
    }

    public static class DESEDE extends SymmetricKeyGenerator
    {
        public DESEDE()
        {
            super("DESEDE", new DESedeKeyGenerator());
        }
    }

    public static class RIJNDAEL extends SymmetricKeyGenerator
    {
        public RIJNDAEL()
        {
            super("RIJNDAEL", new CipherKeyGenerator());
        }
    }
}
