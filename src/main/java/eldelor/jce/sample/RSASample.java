/*
 * Exercises the Eldelor provider with a symmetric round trip and an RSA round trip.
 * generateSessionKey writes a random IV and key as Base64 to files. testSymmetric reads those same
 * files back and encrypts then decrypts a short message in CBC mode with PKCS5 padding.
 * testAsymmetric creates a 1024-bit key pair, saves it, and runs the message through RSA. Each
 * round trip is judged with isEqual. The symmetric test depends on generateSessionKey running
 * first, since the files are the only link between the two.
 */
package eldelor.jce.sample;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

import javak.crypto.Cipher;
import javak.crypto.KeyGenerator;
import javak.crypto.SecretKey;
import javak.crypto.spec.IvParameterSpec;
import javak.crypto.spec.SecretKeySpec;

import eldelor.jce.util.Base64;
import eldelor.jce.util.JCEUtil;

public class RSASample
{

    public RSASample()
    {
    }

    public static void main(String args[])
        throws Exception
    {
        JCEUtil.initProvider();
        // The algorithm name chosen here sets the key and IV sizes in generateSessionKey and forms
        // the cipher transformation in testSymmetric.
        String symmetric = "SEED"; //DESEDE DES SEED RIJNDAEL
        byte message[] = "aaaaaa".getBytes();
        generateSessionKey(symmetric);
        System.out.println("session key 성공");

        testSymmetric(symmetric, message);
        System.out.println("대칭 암호 성공");

        testAsymmetric("RSA", message);

    }

    private static void generateSessionKey(String symmetric)
        throws Exception
    {
        try
        {
            int numBytes = 0;
            int numIV = 0;
            // Sizes come from the name: DES uses an 8-byte key and IV, DESEDE 24 and 8, SEED 16
            // and 16, RIJNDAEL 24 and 24. Any other name leaves both sizes at zero.
            if(symmetric.equals("DES"))
            {
                numBytes = 8;
                numIV = 8;
            } else
            if(symmetric.equals("DESEDE"))
            {
                numBytes = 24;
                numIV = 8;
            } else
            if(symmetric.equals("SEED"))
            {
                numBytes = 16;
                numIV = 16;
            } else
            if(symmetric.equals("RIJNDAEL"))
            {
                numBytes = 24;
                numIV = 24;
            }
            SecureRandom sr = new SecureRandom();
            byte iv[] = new byte[numIV];
            sr.nextBytes(iv);
            KeyGenerator keyGen = KeyGenerator.getInstance(symmetric, "Eldelor");
            // init takes a size in bits, so SEED's 16 bytes become 128.
            keyGen.init(numBytes * 8, sr);
            SecretKey sk = keyGen.generateKey();
            // Both values are stored Base64-encoded, and testSymmetric decodes them after reading
            // the files back.
            writeFile("C:/test/20051019/kdn/iv.txt", Base64.encode(iv));
            writeFile("C:/test/20051019/kdn/session.key", Base64.encode(sk.getEncoded()));
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    private static void testSymmetric(String symmetric, byte input[])
    {
        try
        {
            byte IV[] = readFile("C:/test/20051019/kdn/iv.txt");
            byte sessionKey[] = readFile("C:/test/20051019/kdn/session.key");
            // The stored key bytes are wrapped directly rather than generated, so their length
            // must suit the cipher chosen by symmetric.
            SecretKey key = new SecretKeySpec(Base64.decode(sessionKey), symmetric);
            Cipher cipher = Cipher.getInstance(symmetric + "/CBC/PKCS5Padding","Eldelor");
            IvParameterSpec iv = new IvParameterSpec(Base64.decode(IV));
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte cipherText[] = cipher.doFinal(input, 0, input.length);
            // A new spec is built from the same stored IV for decryption, because CBC decryption
            // needs the IV that encryption used.
            iv = new IvParameterSpec(Base64.decode(IV));
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte decryptText[] = cipher.doFinal(cipherText, 0, cipherText.length);
            // Success means the padded CBC round trip restored the exact input. Exceptions are
            // printed and swallowed, so main carries on to the RSA test.
            boolean result = isEqual(input, decryptText);
            if(!result)
            {
                System.out.println("    복호화된 값과 원래 평문 값과 일치하지 않습니다.");
                System.out.println("    ..............Fail");
            } else
            {
                System.out.println("    ..............Success ");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void testAsymmetric(String alg, byte input[])
    {
        System.out.println("    " + alg);
        try
        {
            SecureRandom sr = new SecureRandom();
            // Drawing one value makes the SecureRandom seed itself before it is handed to the
            // generator.
            sr.nextBoolean();
            // No provider is named here, so the key pair comes from whichever registered provider
            // ranks first for alg, while the cipher below asks for "Eldelor".
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(alg);
            keyPairGen.initialize(1024, sr);
            KeyPair keypair = keyPairGen.generateKeyPair();
            PublicKey pubkey = keypair.getPublic();
            PrivateKey privkey = keypair.getPrivate();
            // Both keys are saved in their encoded form as Base64. This class writes these files
            // but never reads them back.
            writeFile("C:/test/20051019/kdn/pub.key", Base64.encode(keypair.getPublic().getEncoded()));
            writeFile("C:/test/20051019/kdn/priv.key", Base64.encode(keypair.getPrivate().getEncoded()));
            Cipher cipher = Cipher.getInstance(alg,"Eldelor");
            cipher.init(Cipher.ENCRYPT_MODE, pubkey);
            // update buffers the input and doFinal returns the whole ciphertext. The decryption
            // below follows the same two steps.
            cipher.update(input, 0, input.length);
            byte cipherText[] = cipher.doFinal();
            // Re-initialising resets the cipher, so the same instance can decrypt with the private
            // key.
            cipher.init(Cipher.DECRYPT_MODE, privkey);
            cipher.update(cipherText, 0, cipherText.length);
            byte decryptText[] = cipher.doFinal();
            boolean result = isEqual(input, decryptText);
            if(!result)
            {
                System.out.println("    복호화된 값과 원래 평문 값과 일치하지 않습니다.");
                System.out.println("    ..............Fail");
            } else
            {
                System.out.println("    ..............Success ");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * available() is taken as the file size and one read call fills the array. Any failure prints
     * the trace and returns null.
     */
    private static byte[] readFile(String filename)
    {
        try
        {
            FileInputStream infile = new FileInputStream(filename);
            byte inbyte[] = new byte[infile.available()];
            infile.read(inbyte);
            infile.close();
            return inbyte;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Failures are rethrown, so a missing directory stops generateSessionKey and, through it,
     * main.
     */
    private static void writeFile(String filename, byte data[])
        throws Exception
    {
        try
        {
            // Replaces any existing file.
            FileOutputStream outfile = new FileOutputStream(filename);
            outfile.write(data);
            outfile.close();
        }
        catch(Exception e)
        {
            throw e;
        }
    }

    /**
     * Returns false if either array is null, even when both are. Otherwise the lengths must match
     * and bytes are compared from the last index down. For example {1,2} against {1,3} stops at
     * index 1 and returns false.
     */
    public static boolean isEqual(byte a[], byte b[])
    {
        if(a == null || b == null)
            return false;
        if(a.length != b.length)
            return false;
        for(int cnt = a.length; cnt-- > 0;)
            if(a[cnt] != b[cnt])
                return false;

        return true;
    }
}
