// Frame of sliders read from one device file section; each slider is an IO device on its own port.
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Sliders extends Frame implements ChangeListener
{
    ArrayList<mySlider> theSliders = new ArrayList<mySlider>();

    public Sliders(String name, BufferedReader br)
    {

	class BasicWindowMonitor extends WindowAdapter
	{
	    public void windowClosing(WindowEvent e)
	    {
		Window w = e.getWindow();
		w.setVisible(false);
		w.dispose();
		System.exit(0);
	    }
	}

	addWindowListener(new BasicWindowMonitor());

	// allocating container, one row per slider
	JPanel containerPanel = new JPanel();
	containerPanel.setLayout(new GridLayout(0, 1));

	setTitle(name);

	try{
	    while(br.ready()){
		String line = br.readLine();

		if(line.equals("") || line.substring(0,1).equals("#"))
		    continue;
		if(line.substring(0,1).equals("%")){
		    jsim.tmpline_devicefile = line;
		    break;
		}

		// Expected form: name port int_type min max default.
		String[] components = line.split(" ");

		int port = IO.read_integer(components[1]);
		int int_type = IO.read_integer(components[2]);
		int min = IO.read_integer(components[3]);
		int max = IO.read_integer(components[4]);
		int defaultval = IO.read_integer(components[5]);

		// JSlider throws if default is outside min..max.
		JSlider js = new JSlider(min, max, defaultval);
		js.addChangeListener(this);
		JPanel row = new JPanel(new BorderLayout());
		row.add(new JLabel(components[0]), BorderLayout.WEST);
		row.add(js, BorderLayout.CENTER);
		containerPanel.add(row);

		mySlider s = new mySlider(components[0], port, int_type, js, min, max, defaultval);
		theSliders.add(s);
		IO.addDevice(port, components[0], s);
	    }
	}
	catch (Exception e)
	{
	    // Any parse error ends reading; sliders already built stay in the frame.
	    System.out.println("problem reading file " + name);
	}
	add(containerPanel, BorderLayout.CENTER);
	setSize(300, 60 + 40*theSliders.size());
	jsim.setLocation(this);
	setVisible(true);
    }

    public void stateChanged(ChangeEvent e)
    {
	for(mySlider s : theSliders)
	{
	    if(s.jslider != e.getSource())
		continue;
	    s.val = s.jslider.getValue();
	    // int_type 0 means no interrupt; a type already pending is not queued twice.
	    if(s.int_type != 0 && !IO.interruptQueue.contains(s.int_type))
		IO.interruptQueue.offer(s.int_type);
	}
    }

}
