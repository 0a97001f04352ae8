/*
 * Builds a window of push and toggle buttons from a device description read line by line from br,
 * and registers each button as an IO device on its port. Blank and '#' lines are skipped, and a
 * line starting with '%' ends this section. Each remaining line gives a label, port, interrupt
 * type and kind. When a button is clicked, actionPerformed finds its slot through mapName, updates
 * its state and queues its interrupt type in IO.interruptQueue.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class Buttons extends Frame implements ActionListener
{
    /**
     * Fixed 20 slots, filled in file order by the loop counter i.
     */
    myButton theButtons[] = new myButton[20];
    /**
     * Static, so all Buttons windows share these label and port maps to slot indexes.
     */
    public static HashMap <String, Integer> mapName = new HashMap<String, Integer>();
    public static HashMap <Integer, Integer> mapPort = new HashMap<Integer, Integer>();

    public Buttons(String name, BufferedReader br)
    {

	setSize(250, 100);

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

	// allocating container
	JPanel containerPanel = new JPanel();
	containerPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

	setTitle(name);

	try{
	    int i = 0;
	    JToggleButton tbutton = null;
	    JButton button = null;
	
	    while(br.ready()){
		String line = br.readLine();

		if(line.equals("") || line.substring(0,1).equals("#"))
		    continue;
		// A '%' line starts the next device section; it is kept in jsim.tmpline_devicefile for the
		// next reader and this loop stops.
		if(line.substring(0,1).equals("%")){
		    jsim.tmpline_devicefile = line;
		    break;
		}
    
		// Line format is "label port int_type kind", for example "B1 0x10 3 T" gives port 16,
		// interrupt type 3 and a toggle button.
		String[] components = line.split(" ");

		int port = IO.read_integer(components[1]);
		int int_type = IO.read_integer(components[2]);

		if(components[3].equals("T"))
		{
		    tbutton = new JToggleButton(components[0]);
		    tbutton.addActionListener(this);
		    containerPanel.add(tbutton);
		    // Both tbutton and button are passed; the one not created on this line is null or left
		    // over from an earlier line, and the last argument 1 marks a toggle.
		    theButtons[i] = new myButton(components[0], port, int_type, tbutton, button, 1);
		    IO.addDevice(port, "tbutton", IO.deviceType.TBUTTON, theButtons[i]);
		}
		else if(components[3].equals("P"))
		{
		    button = new JButton(components[0]);
		    button.addActionListener(this);
		    containerPanel.add(button);
		    theButtons[i] = new myButton(components[0], port, int_type, tbutton, button, 0);
		    IO.addDevice(port, "button", IO.deviceType.JBUTTON, theButtons[i]);
		}
		else
		    System.out.println("problem reading file " + name);
		// A repeated label overwrites the earlier entry, so clicks on either button reach the
		// later slot.
		mapName.put(components[0], i);
		mapPort.put(port, i);
		i++;
	    }
	}
	catch (Exception e) 
	{
	    // Any failure, such as a line with fewer than four fields or a bad number, ends reading
	    // but keeps the buttons already added.
	    System.out.println("problem reading file " + name);
	}
	add(containerPanel, BorderLayout.CENTER);


    }

    public void actionPerformed(ActionEvent e)
    {
	String bname = e.getActionCommand();
	int i = mapName.get(bname);
	// A push button (type 0) sets state to 1, and a toggle flips between 0 and 1. The interrupt is
	// queued only when int_type is non-zero and not already pending, so repeated clicks leave a
	// single entry.
	if(theButtons[i].type == 0)
	    theButtons[i].state = 1;
	else
	    theButtons[i].state = 1 - theButtons[i].state;
	if(theButtons[i].int_type != 0 && !IO.interruptQueue.contains(theButtons[i].int_type))
	    IO.interruptQueue.offer(theButtons[i].int_type);
    }

}
