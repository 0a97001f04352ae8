/*
 * Shows a 12-key keypad window and exposes it to the simulator as two kRegister ports, one for
 * data and one for state. The single configuration line gives the data port, the state port and
 * the interrupt type. A key press stores a code (digits as themselves, '*' as 10, '#' as 11) and
 * sets READY, adding OVERRUN if the previous key was not yet read, and queues the interrupt.
 * getValue serves both registers from the same static state.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Keyboard extends Frame implements ActionListener
{
    /**
     * Static, so the last Keyboard built owns these values; actionPerformed and getValue
     * synchronize on the instance.
     */
    public static int value, state,int_type, port_data, port_state;
    public static final int READY = 1;
    public static final int OVERRUN = 2;

    public static kRegister state_register;
    public static kRegister data_register;

    public Keyboard(String name, BufferedReader br)
    {

	setSize(200, 200);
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
	JPanel container = new JPanel();
	container.setLayout(new GridLayout(4,3));

	setTitle(name);

	try
	{
	    JButton b = null;

	    // -1 marks that no key has been pressed yet.
	    value = -1;
	    state = 0;

	    int i = 0;

	    while(br.ready()){
		String line = br.readLine();

		if(line.equals("") || line.substring(0, 1).equals("#"))
		    continue;
		if(line.substring(0,1).equals("%")){
		    jsim.tmpline_devicefile = line;
		    break;
		}

		String[] components = line.split(" ");


		String lbls[] = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"}; 

		port_data = IO.read_integer(components[0]);
		port_state = IO.read_integer(components[1]);
		int_type = IO.read_integer(components[2]);


		// The 12 keys are added once per configuration line read, so extra lines would add
		// duplicate keys, and the ports from the last line win.
		for (i = 0; i < 12; i++)
		{
		    b = new JButton(lbls[i]);
		    b.addActionListener(this);
		    container.add(b);
		}
	    }
	} 
	catch (Exception e) 
	{
	    System.out.println("problem reading file " + name);
	}
	// Runs even after a read failure, in which case the ports and interrupt type keep their
	// earlier static values, 0 at first. Only the state register is given int_type; the data
	// register is given 0.
	data_register = new kRegister(name, port_data, 0, 0, this);
	state_register = new kRegister(name, port_state, int_type, 1, this);

	IO.addDevice(port_data, name, data_register);
	IO.addDevice(port_state, name, state_register);

	add(container, BorderLayout.CENTER);           
	setVisible(true);

    }


    public synchronized void actionPerformed(ActionEvent e)
    {
	String bname = e.getActionCommand();

	switch(bname.charAt(0)){
	case '*':
	    value = 10;
	    break;
	case '#':
	    value = 11;
	    break;
	default:
	    value = Character.getNumericValue(bname.charAt(0));
	}

	// A key arriving while READY is still set means the previous key was lost.
	if((state & READY) != 0)
	    state |= OVERRUN;
	state |= READY;
	if(int_type != 0 && !IO.interruptQueue.contains(int_type))
	    IO.interruptQueue.offer(int_type);
    }

    // reg 0 reads the data register, anything else the state register
    synchronized byte getValue(int reg)
    {
	// State is captured, then cleared on every read of either register, so reading the data
	// register also clears READY and OVERRUN.
	byte stt = (byte)state;

	state = 0;
	
	if(reg == 0)
	    return (byte)value;
	else
	    return stt;
    }

}
