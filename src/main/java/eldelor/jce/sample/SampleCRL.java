/*
 * Decodes a fixed Base64 CRL, parses it with the Eldelor provider's X509 CertificateFactory, and
 * prints the revoked-entry lookup for serial numbers 100, 1000 and 1.
 */
package eldelor.jce.sample;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

import eldelor.jce.util.Base64;
import eldelor.jce.util.JCEUtil;

public class SampleCRL
{

    public SampleCRL()
    {
    }

    public static void main(String args[])
    {
        byte crlBytes[] = Base64.decode("MIIBBzCBxgIBATAJBgcqhkjOOAQDMEYxRDALBgNVBAYeBABrAHIwDQYDVQQKHgYAcABrAGkwEQYDVQQLHgoAawBzAGkAZwBuMBMGA1UEAx4MAHIAbwBvAHQAYwBhGA8yMDAyMDUyMTE0NTIwNloYDzIwMDMwNTE2MTQ1MjA2WjBMMCUCAWQYDzIwMDIwNTIxMTQ1MjA2WjAPMA0GA1UdFQEB/wQDCgEDMCMCAgPoGA8yMDAyMDUyMTE0NTIwNlowDDAKBgNVHRUEAwoBAjAJBgcqhkjOOAQDAzEAMC4CFQCAusAI33KC731WG9wGPE4cyZtzYgIVAKuX+I8ga8GdttKuifivVKsUPqDM");
        try
        {
            JCEUtil.initProvider();
            // The "Eldelor" lookup needs initProvider above to run first.
            CertificateFactory crlFactory = CertificateFactory.getInstance("X509", "Eldelor");
            X509CRL xc = (X509CRL)crlFactory.generateCRL(new ByteArrayInputStream(crlBytes));
            // getRevokedCertificate returns the entry for that serial or null when the serial is
            // not listed, so each line prints either the entry or "null".
            System.out.println("issuerNumber 100 : " + xc.getRevokedCertificate(BigInteger.valueOf(100L)));
            System.out.println("issuerNumber 1000 : " + xc.getRevokedCertificate(BigInteger.valueOf(1000L)));
            System.out.println("issuerNumber 1 : " + xc.getRevokedCertificate(BigInteger.valueOf(1L)));
        }
        catch(Exception e)
        {
            // Provider setup errors and parsing errors both end here as a single printed line.
            System.out.println("ERROR : " + e.toString());
        }
    }
}
