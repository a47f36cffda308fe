package eldelor.jce.util;

/**
 * Base64 as the samples call it; java.util.Base64 does the work.
 */
public class Base64
{

    public static byte[] encode(byte data[])
    {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] decode(String data)
    {
        return java.util.Base64.getDecoder().decode(data);
    }

    public static byte[] decode(byte data[])
    {
        return java.util.Base64.getDecoder().decode(data);
    }
}
