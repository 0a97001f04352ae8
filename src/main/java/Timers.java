/*
 * Reads timer lines from a device file until a line starting with "%", which it leaves in
 * jsim.tmpline_devicefile, and registers one myTimer per line with IO under its port.
 */
import java.io.BufferedReader;

public class Timers
{
    myTimer theTimer;

    public Timers( String name, BufferedReader source )
    {
	try {
	    while (source.ready()) {
		String line = source.readLine();

		// The empty check must come first, since substring(0,1) throws on an empty line.
		if (line.equals("") || line.substring(0,1).equals("#"))
		    continue;

		if (line.substring(0,1).equals("%")) {
		    // Start of the next section: hand the line back
		    jsim.tmpline_devicefile = line;
		    break;
		}
		String[] token = line.split(" ");

		int port = IO.read_integer(token[0]);
		int int_type = IO.read_integer(token[1]);
		// Start a Timer:
		theTimer = new myTimer(token[0],port,int_type);
		IO.addDevice( port, "timer", theTimer );
		
	    }
	} catch(Exception e) {
	    System.out.println("problem reading file " + name);
	}
    }
}
