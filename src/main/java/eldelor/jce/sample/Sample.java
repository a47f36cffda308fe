/*
 * Prints information about the local host. main looks up the host's address and names through
 * InetAddress, then runs ipconfig /all and echoes its output. Separate static helpers read a whole
 * file into a byte array. datesample formats the current time in the Korean locale at a +9 hour
 * zone and also splits the raw epoch milliseconds into hours, minutes, seconds and milliseconds.
 * Only getLocalAddress and runIpConfig are reached from main.
 */
package eldelor.jce.sample;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;
import java.util.SimpleTimeZone;

public class Sample {  
    public static void main(String[] args)   
    {   
        try   
        {   
            Sample sap = new Sample();   
            sap.getLocalAddress();   
            sap.runIpConfig();   
         
        }   
        catch (Exception e)   
        {   
            // An exception from either step ends main here with one error line.
            System.err.println("에러 가??????" + e.toString());   
        }   
    }    

    /**
     * read2 first opens and reads the whole file, then the file is opened again here and its bytes
     * returned. Every failure is logged and replaced by a new IOException with a fixed message, so
     * the thrown exception carries no cause.
     */
    public static byte[] read(String file) throws IOException
    {
        try {
			read2(file);
			FileInputStream infile = new FileInputStream(file);
			// available() supplies the size and a single read call fills the array.
			byte[] keybytes = new byte[infile.available()];
			if(keybytes == null)
			{
				throw new IOException("나 테스트다 1 ");
			}
			infile.read(keybytes);
			infile.close();
			return keybytes;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			
            throw new IOException("홍길동, file 에러다 : ");
		}  
		catch (Exception e)
        {
			e.printStackTrace();
            throw new IOException("홍길동5, file 에러다 : ");
        }
    }
    /**
     * Performs the same whole-file read as read, with its own messages. When read calls it, the
     * returned array is discarded.
     */
    public static byte[] read2(String file) throws IOException
    {
        try {

			FileInputStream infile = new FileInputStream(file);
			byte[] keybytes = new byte[infile.available()];
			if(keybytes == null)
			{
				throw new IOException("나 테스트다 2 ");
			}
			infile.read(keybytes);
			infile.close();
			return keybytes;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			
            throw new IOException("홍길동2 file 에러다 : ");
		}  
		catch (Exception e)
        {
			e.printStackTrace();
            throw new IOException("홍길동3 file 에러다 : ");
        }
    }      

    private void createRandom()   
    {   
        Random random = new Random();  
    } 
    
    /**
     * Returns the local host's IP text after printing it along with the canonical and plain host
     * names. Each call looks up the local host again, and an UnknownHostException returns null.
     */
    private String getLocalAddress()   
	{   
	    try    
	    {   
	        //InetAddress를 이용한 방식   
	        String ip = InetAddress.getLocalHost().getHostAddress();   
	        String ip2 = InetAddress.getLocalHost().getCanonicalHostName();   
	        String ip3 = InetAddress.getLocalHost().getHostName();   
	        
	        System.out.println(ip);   
	        System.out.println(ip2);   
	        System.out.println(ip3); 
	        System.out.println(InetAddress.getLocalHost().toString());
	        
	        return ip;   
	    }    
	    catch (UnknownHostException ex)    
	    {   
	        //Exception 발생시   
	        return null;   
	    }       
	
	}   
	
	private String runIpConfig()   
	{   
	    try    
	    {   
	        //Runtime 이용한 해당 명령 실행   
	        Process p = Runtime.getRuntime().exec("ipconfig /all");   
	    
	        //프로그램의 실행 결과를 담는 스트림 객체 호출   
	        InputStream stdoutStream = new BufferedInputStream(p.getInputStream());   
	    
	        //스트링 객체    
	        StringBuffer buffer = new StringBuffer();;   
	        // Reads the command's standard output one byte at a time until -1, turning each byte
	        // into one char. The text is therefore exact only for single-byte output.
	        for (;;)    
	        {   
	            int c = stdoutStream.read();   
	            if (c == -1)   
	            {   
	                //스트림 끝에 도달하면 결과를 반환   
	                String outputText = buffer.toString();   
	                stdoutStream.close();   
	                System.out.println("dddd"+ outputText);
	                return outputText;   
	            }   
	            buffer.append((char)c);   
	        }   
	    }    
	    catch (IOException ex)    
	    {   
	        //runtime.exec()시 Exception 발생   
	        ex.printStackTrace();   
	        return null;   
	    }   
	}   
    
    /**
     * Prints the current time through the KST formatter, then builds a separate time-of-day string
     * from the raw clock and prints both.
     */
    public void datesample()
    {
    	long time = System.currentTimeMillis();
    	long t;
        int sign = 1;
        // A negative clock value is flipped positive so the modulo steps below yield non-negative
        // parts.
        if(time < 0L)
        {
            t = -time;
            sign = -1;
        } else
        {
            t = time;
        }
        int millisPerHour = 3600000;
        
        SimpleDateFormat formatter = new SimpleDateFormat();
    	formatter = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.KOREAN);
        // 32400000 ms is 9 hours, the offset the formatter applies. The instance created with new
        // SimpleDateFormat() was already replaced by the locale formatter.
        SimpleTimeZone stz = new SimpleTimeZone(32400000, "KST");	
    	formatter.setTimeZone(stz);
        time = System.currentTimeMillis();
        System.out.println( formatter.format(new java.util.Date()) );
        
        // Units are peeled off t in turn. For example t = 90061001 gives ms 1; then 90061 seconds
        // gives ss 1; then 1501 minutes gives mm 1; then 25 hours gives hh 1.
        int ms = (int)(t % 1000L);
        t /= 1000L;
        
        int ss = (int)(t % 60);
        t /= 60L;
        
        int mm = (int)(t % 60);
        t /= 60L;
        
        // hh is the hour of day in UTC, since no zone offset is applied to t, unlike Date2.
        int hh = (int)(t % 24);
        
        String Date1 = hh + "시간 " + mm + "분 " + ss + "초 " + ms;	
        // time was read again just before the first print, so Date2 formats that second reading
        // through the KST zone.
        String Date2 = formatter.format(new java.util.Date(time));
        
        System.out.println("Date1 =" + Date1);
        System.out.println("Date2 =" + Date2);
    }
    
}
