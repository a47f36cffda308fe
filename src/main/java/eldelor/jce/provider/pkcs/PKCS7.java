/*
 * Opens and checks a PKCS#7 signedAndEnvelopedData message for one recipient. verifyPKCS7 finds
 * the RecipientInfo that matches the recipient certificate and RSA-unwraps the content key, then
 * SEED-CBC decrypts the content. It undoes the first signer's encrypted digest in two steps, SEED
 * first and then RSA with the signer's public key from the message's certificates. Finally it
 * compares the DigestInfo with a fresh digest of the content. Every cipher comes from the provider
 * "Eldelor", so JCEUtil.initProvider must have run first.
 */
package eldelor.jce.provider.pkcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;

import javak.crypto.Cipher;
import javak.crypto.spec.IvParameterSpec;
import javak.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;

import eldelor.jce.util.JCEUtil;

/**
 * PKCS#7 signedAndEnvelopedData (RFC 2315, section 11) with SEED-CBC content.
 */
public class PKCS7
{
    /**
     * Set by setEnvForPKCS7 and read only when verifyPKCS7 gets a null certificate or key; these
     * static values are shared by every caller.
     */
    private static String envPath;
    private static String kmCertFile;
    private static String kmPriFile;

    /**
     * Records where verifyPKCS7 reads the certificate and key it is not given.
     */
    public static void setEnvForPKCS7(String path, String kmCert, String signCert, String kmPri, String signPri)
    {
        envPath = path;
        kmCertFile = kmCert;
        kmPriFile = kmPri;
    }

    /**
     * Returns the content of a signedAndEnvelopedData message addressed to cert, once the signer's
     * digest is checked. A null cert or key is read from the setEnvForPKCS7 folder, the key with
     * passwd.
     */
    public static byte[] verifyPKCS7(InputStream in, Certificate cert, PrivateKey key, String passwd)
        throws IOException, GeneralSecurityException
    {
        // A null argument is read from folder + "/" + file name; passwd is used only for the key
        // file.
        if(cert == null)
            cert = JCEUtil.readCertificate(envPath + "/" + kmCertFile);
        if(key == null)
            key = JCEUtil.readPrivateKey(passwd, envPath + "/" + kmPriFile);
        // Only the first DER object in the stream is parsed.
        ContentInfo info = ContentInfo.getInstance(new ASN1InputStream(in).readObject());
        // version, recipientInfos, digestAlgorithms, encryptedContentInfo, [0] certificates,
        // [1] crls, signerInfos
        ASN1Sequence data = ASN1Sequence.getInstance(info.getContent());
        // Recipients are matched by issuer name and serial number, as RecipientInfo names its
        // certificate, so cert must be an X509Certificate.
        IssuerAndSerialNumber recipient = issuerAndSerial((X509Certificate)cert);
        ASN1Set recipientInfos = ASN1Set.getInstance(data.getObjectAt(1));
        byte contentKey[] = null;
        // RecipientInfo holds version, issuerAndSerialNumber, keyEncryptionAlgorithm and
        // encryptedKey in that order. The loop does not stop at a match, so the last match's key
        // is kept, and an unwrap failure throws at once.
        for(int i = 0; i < recipientInfos.size(); i++)
        {
            ASN1Sequence recipientInfo = ASN1Sequence.getInstance(recipientInfos.getObjectAt(i));
            if(recipient.equals(IssuerAndSerialNumber.getInstance(recipientInfo.getObjectAt(1))))
                contentKey = decrypt("RSA", key, null, ASN1OctetString.getInstance(recipientInfo.getObjectAt(3)).getOctets());
        }
        // contentKey is still null only when no RecipientInfo names this certificate.
        if(contentKey == null)
            throw new GeneralSecurityException("No recipient in the message matches the certificate of issuer " + recipient.getName()
                + ", serial " + recipient.getCertificateSerialNumber());

        // EncryptedContentInfo holds contentType, contentEncryptionAlgorithm and [0] IMPLICIT
        // encryptedContent; the algorithm's parameters carry the IV as an OCTET STRING.
        ASN1Sequence encryptedContentInfo = ASN1Sequence.getInstance(data.getObjectAt(3));
        AlgorithmIdentifier contentAlg = AlgorithmIdentifier.getInstance(encryptedContentInfo.getObjectAt(1));
        SecretKeySpec seedKey = new SecretKeySpec(contentKey, "SEED");
        IvParameterSpec iv = new IvParameterSpec(ASN1OctetString.getInstance(contentAlg.getParameters()).getOctets());
        // Implicit tagging hides the OCTET STRING type, hence getInstance with explicit set to
        // false.
        ASN1TaggedObject encryptedContent = ASN1TaggedObject.getInstance(encryptedContentInfo.getObjectAt(2));
        byte content[] = decrypt("SEED/CBC/PKCS5Padding", seedKey, iv, ASN1OctetString.getInstance(encryptedContent, false).getOctets());

        // The encrypted digest is the signer's RSA signature, encrypted again under the content key.
        SignerInfo signerInfo = SignerInfo.getInstance(ASN1Set.getInstance(data.getObjectAt(data.size() - 1)).getObjectAt(0));
        // signerInfos is the last field whether or not the optional [0] and [1] fields are
        // present, so the last element is taken, and only its first SignerInfo.
        X509Certificate signerCert = findCertificate(data, signerInfo.getIssuerAndSerialNumber());
        byte signature[] = decrypt("SEED/CBC/PKCS5Padding", seedKey, iv, signerInfo.getEncryptedDigest().getOctets());
        // RSA with the signer's public key strips the type 1 padding and leaves the DER
        // DigestInfo.
        DigestInfo digestInfo = DigestInfo.getInstance(decrypt("RSA", signerCert.getPublicKey(), null, signature));
        // The digest algorithm's OID string serves as the algorithm name; the test relies on the
        // platform accepting 1.3.14.3.2.26 this way.
        MessageDigest md = MessageDigest.getInstance(signerInfo.getDigestAlgorithm().getAlgorithm().getId());
        // A changed content, or a signature over other data, throws SignatureException, which
        // callers can tell apart from decryption failures.
        if(!MessageDigest.isEqual(md.digest(content), digestInfo.getDigest()))
            throw new SignatureException("The content does not match the signer's digest");
        return content;
    }

    private static IssuerAndSerialNumber issuerAndSerial(X509Certificate cert)
    {
        // The issuer is re-read from its DER encoding so equals compares X500Name values, just as
        // for the names parsed from the message.
        return new IssuerAndSerialNumber(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
    }

    /**
     * The certificate in the message's [0] certificates with the given issuer and serial.
     */
    private static X509Certificate findCertificate(ASN1Sequence data, IssuerAndSerialNumber id)
        throws IOException, GeneralSecurityException
    {
        // Index 4 holds certificates only when the optional [0] field is present; otherwise it
        // holds another field and no certificate is found.
        if(data.getObjectAt(4) instanceof ASN1TaggedObject && ((ASN1TaggedObject)data.getObjectAt(4)).getTagNo() == 0)
        {
            // [0] IMPLICIT SET OF certificates, hence explicit set to false.
            ASN1Set certificates = ASN1Set.getInstance((ASN1TaggedObject)data.getObjectAt(4), false);
            // Each entry is re-encoded to DER and parsed by the provider's X.509 factory so its
            // issuer and serial can be compared.
            CertificateFactory factory = CertificateFactory.getInstance("X509", "Eldelor");
            for(int i = 0; i < certificates.size(); i++)
            {
                byte der[] = certificates.getObjectAt(i).toASN1Primitive().getEncoded();
                X509Certificate cert = (X509Certificate)factory.generateCertificate(new ByteArrayInputStream(der));
                if(id.equals(issuerAndSerial(cert)))
                    return cert;
            }
        }
        throw new CertificateException("The message holds no certificate of its signer " + id.getName());
    }

    private static byte[] decrypt(String transformation, Key key, AlgorithmParameterSpec params, byte data[])
        throws GeneralSecurityException
    {
        // A fresh cipher for each call; "RSA" carries no mode or padding, while the SEED
        // transformation passes both checks.
        Cipher cipher = Cipher.getInstance(transformation, "Eldelor");
        cipher.init(Cipher.DECRYPT_MODE, key, params);
        return cipher.doFinal(data, 0, data.length);
    }
}
