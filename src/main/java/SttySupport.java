// Terminal size from stty, read through /dev/tty.
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class SttySupport
{
    /**
     * Rows of the controlling terminal, e.g. 40 from "40 120"; 0 when there is none or stty fails.
     */
    public int getTerminalHeight()
    {
	try
	{
	    ProcessBuilder pb = new ProcessBuilder("sh", "-c", "stty size < /dev/tty");
	    // Without a terminal sh complains on stderr; that message is dropped.
	    pb.redirectError(new File("/dev/null"));
	    Process p = pb.start();
	    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
	    String line = r.readLine();
	    r.close();
	    if(p.waitFor() != 0 || line == null)
		return 0;
	    return Integer.parseInt(line.trim().split("\\s+")[0]);
	}
	catch (Exception e)
	{
	    return 0;
	}
    }
}
