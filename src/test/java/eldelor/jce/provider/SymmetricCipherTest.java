/*
 * Round-trips one message through each symmetric algorithm of the provider, with a generated key
 * and a random IV. It then checks that a second generated key does not restore the message.
 */
package eldelor.jce.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javak.crypto.Cipher;
import javak.crypto.KeyGenerator;
import javak.crypto.SecretKey;
import javak.crypto.spec.IvParameterSpec;

import org.junit.Test;

import eldelor.jce.util.JCEUtil;

public class SymmetricCipherTest
{

    @Test
    public void eachAlgorithmRoundTripsAndNeedsItsKey() throws Exception
    {
        JCEUtil.initProvider();
        // name, key bytes, IV bytes: the sizes of RSASample.generateSessionKey
        Object sizes[][] = { { "DES", 8, 8 }, { "DESEDE", 24, 8 }, { "SEED", 16, 16 }, { "RIJNDAEL", 24, 24 } };
        // 31 bytes, more than one block for every algorithm, so both chaining and padding run: the
        // ciphertext is 32 bytes for DES, DESEDE and SEED and 48 bytes for RIJNDAEL.
        byte message[] = "a message longer than one block".getBytes();
        SecureRandom random = new SecureRandom();
        for(int i = 0; i < sizes.length; i++)
        {
            String name = (String)sizes[i][0];
            byte iv[] = new byte[(Integer)sizes[i][2]];
            random.nextBytes(iv);
            KeyGenerator keyGen = KeyGenerator.getInstance(name, "Eldelor");
            // The generators take bits, so the byte counts are multiplied by 8.
            keyGen.init((Integer)sizes[i][1] * 8, random);
            SecretKey key = keyGen.generateKey();
            Cipher cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding", "Eldelor");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte encrypted[] = cipher.doFinal(message, 0, message.length);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            assertArrayEquals(name, message, cipher.doFinal(encrypted, 0, encrypted.length));

            cipher.init(Cipher.DECRYPT_MODE, keyGen.generateKey(), new IvParameterSpec(iv));
            try
            {
                // A different key either leaves bad padding, which is caught and accepted, or
                // decrypts to other bytes.
                assertFalse(name, Arrays.equals(message, cipher.doFinal(encrypted, 0, encrypted.length)));
            }
            catch(GeneralSecurityException badPadding)
            {
            }
        }
    }
}
