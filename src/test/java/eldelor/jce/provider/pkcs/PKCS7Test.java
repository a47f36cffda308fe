/*
 * Builds signedAndEnvelopedData messages with Bouncy Castle and JDK classes and opens them with
 * PKCS7.verifyPKCS7, checking the success path and its failures. makeCertificates creates signer
 * and recipient key pairs with certificates. It writes the recipient's certificate and an
 * NPKI-style encrypted key file into FOLDER, which both the JCEUtil readers and setEnvForPKCS7
 * then use. message assembles each message in the field order that verifyPKCS7 reads, so the two
 * must change together.
 */
package eldelor.jce.provider.pkcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javak.crypto.Cipher;
import javak.crypto.spec.IvParameterSpec;
import javak.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PBEParameter;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import eldelor.jce.sample.PKCS7Sample2;
import eldelor.jce.sample.SamplesTest;
import eldelor.jce.util.JCEUtil;

public class PKCS7Test
{
    /** PKCS7Sample2's folder */
    static final String FOLDER = "C:/Program Files/NPKI/TradeSign/USER/cn=(주)예시상사_0000012345,ou=TEST,ou=AccreditedCA,o=TradeSign,c=KR";
    /**
     * Both the signed and the carried content in the successful cases.
     */
    static final byte CONTENT[] = "EldeLor 1234567890!!!".getBytes();
    /**
     * Set once in makeCertificates and read by every test: the signer's key signs, and the
     * recipient's public key wraps the content key.
     */
    static KeyPair signerKeys;
    static KeyPair recipientKeys;
    static X509Certificate signer;
    static X509Certificate recipient;

    @BeforeClass
    public static void makeCertificates() throws Exception
    {
        // The provider must be installed before any "Eldelor" cipher or certificate factory is
        // looked up.
        JCEUtil.initProvider();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // With 1024-bit moduli, both the 16-byte wrapped key and the SHA-1 DigestInfo fit one RSA
        // block with PKCS#1 padding.
        generator.initialize(1024);
        signerKeys = generator.generateKeyPair();
        recipientKeys = generator.generateKeyPair();
        // Serials 7 and 8 under the same issuer cn=ca keep the two issuer-and-serial pairs apart.
        signer = certificate("cn=signer", 7, signerKeys);
        recipient = certificate("cn=recipient", 8, recipientKeys);
        new File(FOLDER).mkdirs();
        // The file names match those later given to setEnvForPKCS7, so the null-argument path
        // finds these files.
        Files.write(new File(FOLDER, "SignCert.der").toPath(), recipient.getEncoded());
        // Encrypted under the same password the tests later pass to readPrivateKey.
        Files.write(new File(FOLDER, "SignPri.key").toPath(), npkiKey(recipientKeys.getPrivate(), "YOUR_PASSWORD"));
    }

    @AfterClass
    public static void deleteFolder()
    {
        SamplesTest.delete(new File("C:"));
    }

    static X509Certificate certificate(String name, int serial, KeyPair keys) throws Exception
    {
        X500Name subject = new X500Name(name);
        // Issuer cn=ca, with start and end both now, signed with the certificate's own key;
        // verifyPKCS7 reads names, serials and keys but no dates.
        byte der[] = new JcaX509v3CertificateBuilder(new X500Name("cn=ca"), BigInteger.valueOf(serial), new Date(), new Date(), subject, keys.getPublic())
            .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded();
        // Re-parsed by the JDK so the tests hold standard X509Certificate objects.
        return (X509Certificate)CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    static byte[] seed(byte key[], byte iv[], byte data[]) throws Exception
    {
        // Encrypts with the provider's SEED-CBC, the counterpart of what PKCS7 and JCEUtil
        // decrypt.
        Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "Eldelor");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
        return cipher.doFinal(data, 0, data.length);
    }

    /** An NPKI key file: PBKDF1-SHA1 key and IV, SEED-CBC over the PKCS#8 key. */
    static byte[] npkiKey(PrivateKey key, String passwd) throws Exception
    {
        // An eight-byte salt; the literal hashed below has the same bytes, so the digest equals
        // SHA-1 over the password then the salt, as JCEUtil computes it.
        byte salt[] = "saltsalt".getBytes();
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte dk[] = sha1.digest((passwd + "saltsalt").getBytes());
        // 2047 more hashes after the first make 2048, the iteration count stored below.
        for(int i = 1; i < 2048; i++)
            dk = sha1.digest(dk);
        // The IV is SHA-1 over dk bytes 16 to 19, first 16 bytes kept, and the key is dk's first
        // 16 bytes, matching readPrivateKey.
        byte iv[] = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
        // Carries the OID that readPrivateKey requires, together with the salt and count.
        AlgorithmIdentifier alg = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.15"), new PBEParameter(salt, 2048));
        // getEncoded gives the PKCS#8 form that readPrivateKey hands to KeyFactory after
        // decryption.
        return new EncryptedPrivateKeyInfo(alg, seed(Arrays.copyOf(dk, 16), iv, key.getEncoded())).getEncoded();
    }

    static IssuerAndSerialNumber id(X509Certificate cert)
    {
        // Mirrors PKCS7.issuerAndSerial so the message names certificates exactly as verifyPKCS7
        // looks them up.
        return new IssuerAndSerialNumber(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
    }

    /** signedAndEnvelopedData to recipient, signed over signed, carrying sent. */
    static byte[] message(byte signed[], byte sent[]) throws Exception
    {
        // A fresh random 16-byte SEED key and 16-byte IV for each message.
        byte key[] = new byte[16];
        byte iv[] = new byte[16];
        new SecureRandom().nextBytes(key);
        new SecureRandom().nextBytes(iv);
        // The JDK's PKCS#1 encryption writes the type 2 block that RSACipher removes with the
        // recipient's private key.
        javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(javax.crypto.Cipher.ENCRYPT_MODE, recipient.getPublicKey());
        // SHA1withRSA produces a type 1 block around a SHA-1 DigestInfo, which verifyPKCS7
        // recovers with the signer's public key.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signerKeys.getPrivate());
        signature.update(signed);
        AlgorithmIdentifier sha1 = new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.3.14.3.2.26"), DERNull.INSTANCE);
        AlgorithmIdentifier rsaAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        // Fields in the order verifyPKCS7 indexes them, with the wrapped key at index 3.
        ASN1Encodable recipientInfo = new DERSequence(new ASN1Encodable[] { new ASN1Integer(0), id(recipient), rsaAlg, new DEROctetString(rsa.doFinal(key)) });
        // The content type, an algorithm whose parameters carry the IV, and the content under
        // implicit [0].
        ASN1Encodable content = new DERSequence(new ASN1Encodable[] { PKCSObjectIdentifiers.data,
            new AlgorithmIdentifier(new ASN1ObjectIdentifier("1.2.410.200004.1.4"), new DEROctetString(iv)), new DERTaggedObject(false, 0, new DEROctetString(seed(key, iv, sent))) });
        // Version 1 with no attributes; the signature is SEED-encrypted with the content key and
        // IV, which verifyPKCS7 undoes first.
        SignerInfo signerInfo = new SignerInfo(new ASN1Integer(1), id(signer), sha1, null, rsaAlg, new DEROctetString(seed(key, iv, signature.sign())), null);
        // Six fields and no crls: version, recipientInfos, digestAlgorithms, encryptedContentInfo,
        // an implicit [0] holding only the signer's certificate, and signerInfos last.
        return new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, new DERSequence(new ASN1Encodable[] { new ASN1Integer(1), new DERSet(recipientInfo), new DERSet(sha1),
            content, new DERTaggedObject(false, 0, new DERSet(Certificate.getInstance(signer.getEncoded()))), new DERSet(signerInfo) })).getEncoded();
    }

    @Test
    public void messageToOwnCertificateGivesContent() throws Exception
    {
        // Reads back the files written by makeCertificates, exercising both JCEUtil readers.
        java.security.cert.Certificate cert = JCEUtil.readCertificate(FOLDER + "/SignCert.der");
        PrivateKey key = JCEUtil.readPrivateKey("YOUR_PASSWORD", FOLDER + "/SignPri.key");
        // passwd can be null because the key is given.
        assertArrayEquals(CONTENT, PKCS7.verifyPKCS7(new ByteArrayInputStream(message(CONTENT, CONTENT)), cert, key, null));

        // no certificate or key given: both come from the setEnvForPKCS7 folder
        PKCS7.setEnvForPKCS7(FOLDER, "SignCert.der", "signCert.der", "SignPri.key", "signPri.key");
        // The null arguments make verifyPKCS7 read the recipient's files from FOLDER with the
        // password.
        assertArrayEquals(CONTENT, PKCS7.verifyPKCS7(new ByteArrayInputStream(message(CONTENT, CONTENT)), null, null, "YOUR_PASSWORD"));
    }

    @Test
    public void wrongPasswordChangedContentAndOtherKeyFail() throws Exception
    {
        try
        {
            // One extra character changes the derived key, and the failure surfaces from padding
            // or key parsing.
            JCEUtil.readPrivateKey("YOUR_PASSWORD!", FOLDER + "/SignPri.key");
            fail("wrong password read the key");
        }
        catch(GeneralSecurityException expected)
        {
        }
        try
        {
            // The signature covers CONTENT but other bytes are sent, so decryption succeeds and
            // the digest check throws SignatureException.
            PKCS7.verifyPKCS7(new ByteArrayInputStream(message(CONTENT, "changed".getBytes())), recipient, recipientKeys.getPrivate(), null);
            fail("changed content verified");
        }
        catch(SignatureException expected)
        {
        }
        try
        {
            // The recipient certificate matches, but the signer's private key cannot unwrap a key
            // wrapped for the recipient, and the RSA error arrives as GeneralSecurityException.
            PKCS7.verifyPKCS7(new ByteArrayInputStream(message(CONTENT, CONTENT)), recipient, signerKeys.getPrivate(), null);
            fail("another key opened the message");
        }
        catch(GeneralSecurityException expected)
        {
        }
    }

    @Test
    public void sampleMessageHasNoRecipientForOurCertificate() throws Exception
    {
        try
        {
            // Passes only if the sample ends with the exception verifyPKCS7 throws when no
            // RecipientInfo matches.
            PKCS7Sample2.main(new String[0]);
            fail("the sample's message opened");
        }
        catch(GeneralSecurityException expected)
        {
            // The message prefix tells this failure apart from other GeneralSecurityExceptions,
            // such as bad padding.
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("No recipient"));
        }
    }
}
