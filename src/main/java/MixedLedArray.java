/*
 * Reads a "pattern port" line from a device description, creates a MixedLeds with one LED per
 * pattern character, registers it on that port and shows it in a frame 50 pixels wide per LED. The
 * fields are static, so setValue forwards to the most recently built array.
 */
import java.io.BufferedReader;

import javax.swing.JFrame;

public class MixedLedArray
{
    public static int num;
    public static int port;
    public static MixedLeds l;

    public MixedLedArray(String name, BufferedReader br)
    {
	// "r" is the pattern used when no configuration line is read.
	String initval = "r";
	try
	{
	    int i = 0;

	    while(br.ready()){
		String line = br.readLine();

		// As in the other device readers, a '%' line is kept in jsim.tmpline_devicefile and
		// reading stops.
		if(line.equals("") || line.substring(0, 1).equals("#"))
		    continue;
		if(line.substring(0,1).equals("%")){
		    jsim.tmpline_devicefile = line;
		    break;
		}

		String[] components = line.split(" ");

		initval = components[0];
		num = initval.length();
		port = IO.read_integer(components[1]);

	    }
	} 
	catch (Exception e) 
	{
	    System.out.println("problem reading file " + name);
	    System.out.println(e);
	}

	l = new MixedLeds(initval, 0, 0, 400, 80);
	IO.addDevice(port, "MixedLeds", l);
	System.out.printf("installed mixedleds in port %08x\n", port);
	JFrame frame = new JFrame(name);

	frame.add(l);
	frame.setSize(50*num, 100);
	jsim.setLocation(frame);
	frame.setVisible(true);
    }

    public static void setValue(int i, int v)
    {
	// The index argument i is ignored; only the value goes to the LEDs.
	l.setValue(v);
    }

}
