// Window of 7-segment digits read from one device file section, one digit per port.
import java.awt.FlowLayout;
import java.io.BufferedReader;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SegmentDisplay
{
    public SegmentDisplay(String name, BufferedReader br)
    {
	JFrame frame = new JFrame(name);

	// Digits are added left to right in file order.
	JPanel container = new JPanel();
	container.setLayout(new FlowLayout(FlowLayout.LEFT));

	try
	{
	    while(br.ready()){
		String line = br.readLine();

		if(line.equals("") || line.substring(0, 1).equals("#"))
		    continue;
		if(line.substring(0,1).equals("%")){
		    jsim.tmpline_devicefile = line;
		    break;
		}

		// Expected form: port.
		String[] components = line.split(" ");

		int port = IO.read_integer(components[0]);
		SegDisplay d = new SegDisplay();
		container.add(d);
		IO.addDevice(port, "display", d);
	    }
	}
	catch (Exception e)
	{
	    // Digits already built stay in the window.
	    System.out.println("problem reading file " + name);
	}

	frame.add(container);
	frame.pack();
	jsim.setLocation(frame);
	frame.setVisible(true);
    }
}
