/*
 * Static helpers that register the provider "Eldelor" and load what PKCS7 needs: a DER certificate
 * file and an NPKI private key file. readCertificate and readPrivateKey look the provider up by
 * name, so initProvider must run first or they throw NoSuchProviderException.
 */
package eldelor.jce.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javak.crypto.Cipher;
import javak.crypto.spec.IvParameterSpec;
import javak.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PBEParameter;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import eldelor.jce.provider.Eldelor;

public class JCEUtil
{
    /** seedCBCWithSHA1, the NPKI key file's encryption. */
    private static final ASN1ObjectIdentifier SEED_CBC_WITH_SHA1 = new ASN1ObjectIdentifier("1.2.410.200004.1.15");

    /**
     * Adds the provider "Eldelor" unless it is there already.
     */
    public static synchronized void initProvider()
    {
        // Synchronized so two threads cannot both find the provider absent and both add it.
        if(Security.getProvider("Eldelor") == null)
            Security.addProvider(new Eldelor());
    }

    /**
     * The DER X.509 certificate in the file at path.
     */
    public static Certificate readCertificate(String path)
        throws IOException, GeneralSecurityException
    {
        CertificateFactory factory = CertificateFactory.getInstance("X509", "Eldelor");
        // The whole file is read into memory and parsed as a single encoded certificate.
        return factory.generateCertificate(new ByteArrayInputStream(Files.readAllBytes(Paths.get(path))));
    }

    /**
     * The RSA private key in an NPKI key file: a PKCS#8 EncryptedPrivateKeyInfo under seedCBCWithSHA1.
     * The key and IV come from PBKDF1 with SHA-1 over the password and the file's salt.
     */
    public static PrivateKey readPrivateKey(String passwd, String path)
        throws IOException, GeneralSecurityException
    {
        EncryptedPrivateKeyInfo info = EncryptedPrivateKeyInfo.getInstance(Files.readAllBytes(Paths.get(path)));
        AlgorithmIdentifier alg = info.getEncryptionAlgorithm();
        // The OID is checked before the parameters are read as a PBEParameter holding the salt and
        // iteration count.
        if(!SEED_CBC_WITH_SHA1.equals(alg.getAlgorithm()))
            throw new NoSuchAlgorithmException("Not an NPKI key file: " + alg.getAlgorithm());
        PBEParameter pbe = PBEParameter.getInstance(alg.getParameters());
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The derived key starts as SHA-1 over the password's bytes in the platform charset
        // followed by the salt.
        sha1.update(passwd.getBytes());
        byte dk[] = sha1.digest(pbe.getSalt());
        int count = pbe.getIterationCount().intValue();
        // count - 1 further hashes, so a count of 2048 means 2048 hashes in all, and a count of 0
        // or 1 leaves only the first hash.
        for(int i = 1; i < count; i++)
            dk = sha1.digest(dk);
        // The IV is SHA-1 over dk bytes 16 to 19, cut to 16 bytes; the key below is dk's first 16
        // bytes.
        sha1.update(dk, 16, 4);
        IvParameterSpec iv = new IvParameterSpec(Arrays.copyOf(sha1.digest(), 16));
        Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(dk, 16), "SEED"), iv);
        byte encrypted[] = info.getEncryptedData();
        // A wrong password usually fails the padding check here. If the padding happens to pass,
        // the PKCS#8 parse below throws InvalidKeySpecException, so both cases end as
        // GeneralSecurityException.
        byte der[] = cipher.doFinal(encrypted, 0, encrypted.length);
        // Parsed by the platform's RSA KeyFactory, not by "Eldelor".
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
