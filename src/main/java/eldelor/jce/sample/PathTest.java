/*
 * Prints the JVM's architecture, OS name and library search path, and on x86 machines also
 * tokenizes that path with the OS separator: a colon on Linux and a semicolon elsewhere.
 */
package eldelor.jce.sample;

import java.util.StringTokenizer;

public class PathTest {

	public static void main(String args[]) {

		GetPath();
	}

	public static void GetPath()
	{
	    String path = "";
	    StringTokenizer sToken = null;
	    String osArch = System.getProperty("os.arch");
	    String osName = System.getProperty("os.name");
	    System.out.println("osAchr : " + osArch);
	    System.out.println("osName : " + osName);
	    if(osArch.startsWith("x86"))
	        if(osName.startsWith("Linux") || osName.startsWith("linux"))
	        {
	            path = System.getProperty("java.library.path");
	            sToken = new StringTokenizer(path, ":");
	        } else
	        {
	            path = System.getProperty("java.library.path");
	            sToken = new StringTokenizer(path, ";");
	        }
	    // When os.arch does not start with x86, path stays empty and an empty value is printed.
	    System.out.println("path : " + path);
	}
}
