/*
 * Runs each sample's main with System.out redirected into a buffer, then checks the captured text
 * and, for some samples, the files or values they produce. The stream is always restored, so tests
 * run in any order.
 */
package eldelor.jce.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.Test;

public class SamplesTest
{

    /** What the sample's main prints to System.out. */
    static String output(Class sample) throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The UTF-8 encoding matches the decode on return, so non-ASCII markers survive the round
        // trip.
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try
        {
            // main is static, so the receiver is null; the cast passes the empty array as one
            // argument instead of spreading it as varargs.
            sample.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        return buffer.toString("UTF-8");
    }

    /**
     * Deletes children before their directory, since File.delete leaves non-empty directories in
     * place; listFiles gives null for a plain file, ending the recursion.
     */
    public static void delete(File file)
    {
        File children[] = file.listFiles();
        if(children != null)
            for(int i = 0; i < children.length; i++)
                delete(children[i]);
        file.delete();
    }

    @Test
    public void rsaSampleRoundTripsSeedAndRsa() throws Exception
    {
        File folder = new File("C:/test/20051019/kdn");
        folder.mkdirs();
        try
        {
            String text = output(RSASample.class);
            assertTrue(text, text.contains("session key 성공") && text.contains("대칭 암호 성공"));
            // The first match lying before the last proves the marker appears at least twice.
            assertTrue(text, text.indexOf("..............Success") < text.lastIndexOf("..............Success"));
            assertFalse(text, text.contains("Fail"));
            assertTrue(new File(folder, "priv.key").length() > 0);
        }
        finally
        {
            delete(new File("C:"));
        }
    }

    @Test
    public void sampleCrlPrintsRevokedEntries() throws Exception
    {
        String text = output(SampleCRL.class);
        // (?s) lets .* span lines, so the entries must appear in this order, ending with a null
        // lookup.
        assertTrue(text, text.matches("(?s)issuerNumber 100 : .*userCertificate: 100\\s.*affiliationChanged.*"
            + "issuerNumber 1000 : .*userCertificate: 1000\\s.*cACompromise.*issuerNumber 1 : null\\s*"));
    }

    @Test
    public void samplePrintsAddressAndInterfaces() throws Exception
    {
        String text = output(Sample.class);
        assertTrue(text, text.contains(InetAddress.getLocalHost().getHostAddress()));
        assertTrue(text, text.contains("dddd1: lo"));
        File file = new File("pom.xml");
        assertArrayEquals(Files.readAllBytes(file.toPath()), Sample.read(file.getPath()));
    }

    @Test
    public void pathTestPrintsOsName() throws Exception
    {
        String text = output(PathTest.class);
        // Read at run time, so the check holds on any host.
        assertTrue(text, text.contains("osName : " + System.getProperty("os.name")));
    }
}
