/*
 * Wraps a Bouncy Castle block engine in CBC mode with padding behind the CipherSpi contract. Each
 * nested class fixes one engine and has the public no-argument constructor through which the
 * Eldelor provider's "Cipher.NAME" entries, naming SymmetricCipher$NAME, create it. Mode and
 * padding are fixed at construction, and engineSetMode and engineSetPadding only reject other
 * names. Output arrays are sized from the buffered cipher's estimates and then trimmed to what was
 * actually written.
 */
package eldelor.jce.provider;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javak.crypto.Cipher;
import javak.crypto.CipherSpi;
import javak.crypto.spec.IvParameterSpec;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * A block cipher in CBC mode with PKCS#5 padding, the only mode and padding it takes.
 */
public class SymmetricCipher extends CipherSpi
{
    /**
     * Holds a partial block between update calls; doFinal pads it or strips its padding.
     */
    private BufferedBlockCipher cipher;

    protected SymmetricCipher(BlockCipher engine)
    {
        cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(engine));
    }

    protected void engineSetMode(String mode)
        throws NoSuchAlgorithmException
    {
        // Only validates, since the constructor already chose CBC; the name is compared ignoring
        // case.
        if(!mode.equalsIgnoreCase("CBC"))
            throw new NoSuchAlgorithmException("Unsupported mode: " + mode);
    }

    protected void engineSetPadding(String padding)
        throws NoSuchAlgorithmException
    {
        // PaddedBufferedBlockCipher's default padding is PKCS7Padding, which pads every block size
        // the same way.
        if(!padding.equalsIgnoreCase("PKCS5Padding"))
            throw new NoSuchAlgorithmException("Unsupported padding: " + padding);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params)
    {
        // The key's raw bytes become the engine key whatever its algorithm name; their length must
        // be one the engine accepts, as in the test's 8, 24, 16 and 24 bytes.
        CipherParameters keyParams = new KeyParameter(key.getEncoded());
        // A non-null params must be an IvParameterSpec, or the cast throws ClassCastException, and
        // its IV must be one block long.
        if(params != null)
            keyParams = new ParametersWithIV(keyParams, ((IvParameterSpec)params).getIV());
        // Every opmode other than ENCRYPT_MODE decrypts.
        cipher.init(opmode == Cipher.ENCRYPT_MODE, keyParams);
    }

    protected byte[] engineUpdate(byte input[], int offset, int len)
    {
        // getUpdateOutputSize counts only the whole blocks that can leave now; when decrypting,
        // the padded cipher also holds back the last full block, since it may contain padding.
        byte output[] = new byte[cipher.getUpdateOutputSize(len)];
        int outLen = cipher.processBytes(input, offset, len, output, 0);
        // Trims to the bytes actually written, which can be fewer than the estimate.
        return Arrays.copyOf(output, outLen);
    }

    protected byte[] engineDoFinal(byte input[], int offset, int len)
        throws GeneralSecurityException
    {
        // getOutputSize counts buffered bytes plus room for padding. For 31 bytes with an 8-byte
        // block it gives 31 - 7 + 8 = 32, and with Rijndael's 24-byte block 31 - 7 + 24 = 48.
        byte output[] = new byte[cipher.getOutputSize(len)];
        int outLen = cipher.processBytes(input, offset, len, output, 0);
        try
        {
            // Writes after the bytes already processed and returns its count. Encrypting adds the
            // padded last block, while decrypting strips the padding, so 32 bytes decrypt back to
            // 31. A wrong key or damaged data usually fails here as bad padding.
            outLen += cipher.doFinal(output, outLen);
        }
        catch(InvalidCipherTextException e)
        {
            throw new GeneralSecurityException(e.getMessage(), e);
        }
        return Arrays.copyOf(output, outLen);
    }

    public static class SEED extends SymmetricCipher
    {
        public SEED()
        {
            // The nested classes differ only in the engine handed to the shared constructor.
            super(new SEEDEngine());
        }
    }

    public static class DES extends SymmetricCipher
    {
        public DES()
        {
            super(new DESEngine());
        }
    }

    public static class DESEDE extends SymmetricCipher
    {
        public DESEDE()
        {
            super(new DESedeEngine());
        }
    }

    /**
     * Rijndael with a 192-bit block, so a 24-byte IV.
     */
    public static class RIJNDAEL extends SymmetricCipher
    {
        public RIJNDAEL()
        {
            super(new RijndaelEngine(192));
        }
    }
}
