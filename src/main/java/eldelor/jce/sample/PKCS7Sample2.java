/*
 * Runs one PKCS#7 round trip and prints whether the expected text comes back. It registers the
 * provider and gives PKCS7 its base folder and file names. It then loads a certificate and a
 * password-protected private key from a subfolder named after a subject DN. Finally it passes a
 * fixed Base64 message and that certificate and key to PKCS7.verifyPKCS7, and compares the
 * returned bytes with the original string. Provider and environment setup come before any file
 * read or PKCS7 call, and every exception propagates out of main because it declares throws
 * Exception.
 */
package eldelor.jce.sample;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.cert.Certificate;

import eldelor.jce.provider.pkcs.PKCS7;
import eldelor.jce.util.Base64;
import eldelor.jce.util.JCEUtil;

public class PKCS7Sample2
{

    public PKCS7Sample2()
    {
    }

    public static void main(String args[])
        throws Exception
    {
        JCEUtil.initProvider();
        String savePath = "C:/Program Files/NPKI/TradeSign/USER";
        // Configures PKCS7 with the base directory and four file names. The reads below build
        // their own paths and do not take these names.
        PKCS7.setEnvForPKCS7(savePath, "kmCert.der", "signCert.der", "kmPri.key", "signPri.key");
        String param = "EldeLor 케이사인 1234567890!!!";
        String subjectDN = "cn=(주)예시상사_0000012345,ou=TEST,ou=AccreditedCA,o=TradeSign,c=KR";
        String passwd = "YOUR_PASSWORD";
        String mdAlg = "SHA1";
        System.out.println("원문 : " + param);
        // The full subject DN string becomes one directory name, commas and equals signs included.
        // For example savePath + "/" + "cn=...,c=KR" names a single folder, not a nested path.
        String KM_SUBPATH = savePath + "/" + subjectDN;
        Certificate kmCert = JCEUtil.readCertificate(KM_SUBPATH + "/SignCert.der");
        // The key file is opened with passwd. Both this read and the certificate read use the same
        // DN folder, so the pair passed to verifyPKCS7 comes from one place.
        PrivateKey kmPri = JCEUtil.readPrivateKey(passwd, KM_SUBPATH + "/SignPri.key");
        System.out.println("-------------------------------PKCS#7 SingedData TEST---------------------------");
        // The Base64 text is decoded once into the raw bytes that are handed to the PKCS7 call as
        // a stream.
        byte SignatureData[] = Base64.decode("MIIHQAYJKoZIhvcNAQcEoIIHMTCCBy0CAQExgZswgZgCAQEwQjA8MQswCQYDVQQGEwJrcjEOMAwGA1UEChMFa3NpZ24xDDAKBgNVBAsTA3BraTEPMA0GA1UEAxMGcm9vdGNhAgIC3jANBgkqhkiG9w0BAQEFAARAvP4tJtSmDsm+2y74C7ynfBx5qQbGm24h884Io9OyfPZKgMdGOHXLC7vy2AA777mgU5wzRBBw9FuK7F/HbwNm7zELMAkGBSsOAwIaBQAwawYJKoZIhvcNAQcEMBwGCCqDGoyaRAEEBBAORel2w40MuC2lT2KRngkfgEBCW+FFAwqrNoxiIjUVyTY+vw2IKn6ytYf8d4OQ9LEolybjaz5F1w1a3MLGLp6NNpsEn4dAgy0E1pW27M+kZmKwoIIFAjCCBP4wggPmoAMCAQICBAebigwwDQYJKoZIhvcNAQEFBQAwSjELMAkGA1UEBhMCa3IxEDAOBgNVBAoMB3llc3NpZ24xFTATBgNVBAsMDEFjY3JlZGl0ZWRDQTESMBAGA1UEAwwJeWVzc2lnbkNBMB4XDTA4MDcyNzE1MDAwMFoXDTA5MDczMTE0NTk1OVowcTELMAkGA1UEBhMCa3IxEDAOBgNVBAoMB3llc3NpZ24xFDASBgNVBAsMC3BlcnNvbmFsNElCMQ4wDAYDVQQLDAVXT09SSTEqMCgGA1UEAwwh7ZmN7J2A66+4KCkwMDIwMDQyMjAwNjA1MDk3MjQ0NTgxMIGeMA0GCSqGSIb3DQEBAQUAA4GMADCBiAKBgG+ei/B1dn+3NUxv9x26UZQY/920cUFQmKBxHUtrfi1VE9rE5kkhJTfwStr5GPcSxcSeutC+8B16efx0HvdTVs71s5NIJIKU1q32N3qPzUz7oSvSOD9X2MIfhFGLRBKg9u4ODlxILuYBfPRQJ7c9TNLZ6aQ65ogScvyqANtR9Xp1AgMBAAGjggJIMIICRDCBjwYDVR0jBIGHMIGEgBRK+70zLYux0YyUa//gQjZfHJHLCKFopGYwZDELMAkGA1UEBhMCS1IxDTALBgNVBAoMBEtJU0ExLjAsBgNVBAsMJUtvcmVhIENlcnRpZmljYXRpb24gQXV0aG9yaXR5IENlbnRyYWwxFjAUBgNVBAMMDUtJU0EgUm9vdENBIDGCAidgMB0GA1UdDgQWBBR3qwpQFYKL+9Qbgb9MJOVeQgAfbDAOBgNVHQ8BAf8EBAMCBsAweQYDVR0gAQH/BG8wbTBrBgkqgxqMmkUBAQQwXjAuBggrBgEFBQcCAjAiHiDHdAAgx3jJncEcspQAIKz1x3jHeMmdwRwAIMeFssiy5DAsBggrBgEFBQcCARYgaHR0cDovL3d3dy55ZXNzaWduLm9yLmtyL2Nwcy5odG0wWAYDVR0RBFEwT6BNBgkqgxqMmkQKAQGgQDA+DAntmY3snYDrr7gwMTAvBgoqgxqMmkQKAQEBMCEwBwYFKw4DAhqgFgQU+rD2yMsV1H/Yc2W7spd0mrQ6mBIwcgYDVR0fBGswaTBnoGWgY4ZhbGRhcDovL2RzLnllc3NpZ24ub3Iua3I6Mzg5L291PWRwM3AyMzE4OCxvdT1BY2NyZWRpdGVkQ0Esbz15ZXNzaWduLGM9a3I/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdDA4BggrBgEFBQcBAQQsMCowKAYIKwYBBQUHMAGGHGh0dHA6Ly9vY3NwLnllc3NpZ24ub3JnOjQ2MTIwDQYJKoZIhvcNAQEFBQADggEBAHUOL5hPFGf0Lco+84sq9PQ7XBpY5hGuJOvo8p1kQdg8+RrBxa3iGCxAK+NlXVtb5btTqZokLslFUYx2QikdMt0ptTbWxMdIlAcILsf+S9qqPN/fsbZjBwWPCJ/384KiJ8y9d+qoi+6XGQdMFMk45z5XixlCF65qf7CY0g5FDgYq/WV1IFK0C2+n7gOhbJziItlztPR2X6BWMYlR0EjtvetxycsEiED99mKDFdGv1nW68+NrjKCkGPCHQFHA3bmIcqk2rHeuRF2+rjTXqz0qd/cwE2RTH6I9f+v6gP7YUVHLqSMhZOTg9qzgNMMuEJT0ax/aZe6FGvXCaDfZyJYRIDoxggEIMIIBBAIBATBSMEoxCzAJBgNVBAYTAmtyMRAwDgYDVQQKDAd5ZXNzaWduMRUwEwYDVQQLDAxBY2NyZWRpdGVkQ0ExEjAQBgNVBAMMCXllc3NpZ25DQQIEB5uKDDAJBgUrDgMCGgUAMA0GCSqGSIb3DQEBBQUABIGQLOf2MwzD1cRDbIsU5xGEay6+6VfmPK2NfZ1vxqxDE4gmpn7fmgnxrP0GdCjXli3JZBziw4eK6fGZhzXzV6v8aqfz6VlfIgWcU9HXgUFsWv7ECNIx/Q5OzUEGffUvWM10KqShfP++5ZI+WYKStk4DPyifZI2Hok74RzDWyouYwJT2m5bSAblWP++Mm3fuREkb");
        // The certificate and private key loaded above go in together, and the fourth argument is
        // null. The returned byte array is the recovered content checked below.
        byte deSignatureData[] = PKCS7.verifyPKCS7(new ByteArrayInputStream(SignatureData), kmCert, kmPri, null);
        // This compares against the same literal as param. new String decodes with the platform
        // default charset, so the Korean characters compare equal only when that charset matches
        // how the content bytes were encoded.
        System.out.println("Result SignedData 7: " + "EldeLor 케이사인 1234567890!!!".equals(new String(deSignatureData)));
        // Prints the recovered text itself so a false result above can be inspected.
        System.out.println("Result SignedData 7: " + new String(deSignatureData));
    }
}
