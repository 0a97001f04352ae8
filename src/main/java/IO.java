/*
 * Keeps the simulator's port-mapped device table. Each addDevice overload wraps a peripheral in a
 * Device, stores it in the next slot of Devices and maps its port to that slot. inb, inw, outb and
 * outw look the port up and forward to Device.getValue or setValue; an unmapped port throws
 * BreakException at LEG.ip. Device windows fill interruptQueue, and getInputString and cjournal
 * read input from and write it to the journal through jsim fields.
 */
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class IO
{
    //maps port no to position in Devices array
    private static HashMap <Integer, Integer> mapPort = new HashMap<Integer, Integer>();

    /**
     * FIFO of pending interrupt type numbers; producers check contains before offering, so each
     * type appears at most once.
     */
    public static Queue<Integer> interruptQueue = new LinkedList<Integer>();
 
    /**
     * Fixed 30 slots; numDevices is the next free slot and is never decremented.
     */
    public static Device Devices[] = new Device[30];
    private static int numDevices = 0;

    enum deviceType{
	DISPLAY,      // seg display
	TBUTTON,      // toggle button
	JBUTTON,      // normal button
	LEDS,         // Led array
	MIXEDLEDS,    // mixed leds
	TIMER,        // myTimer
	KEYBOARD,     // kRegister
	SLIDER,    // slider
	SYSTICK,
	ALPHADISPLAY
    }

    /**
     * "0x1F" parses as hex to 31 and "15" as decimal; a bare "0x" has length 2, falls through to
     * parseInt and throws NumberFormatException.
     */
    public static int read_integer(String s)
    {
	if(s.length() > 2 && s.substring(0, 2).equals("0x"))
	    return Integer.parseInt(s.substring(2, s.length()), 16);
	else
	    return Integer.parseInt(s);
    }

    /**
     * A port already mapped is refused with a message and the first device stays; otherwise the
     * device takes slot numDevices, so the first device ever added sits in slot 0.
     */
    public static void addDevice(int port, String name, deviceType type, myButton button)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, type, button);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);

    }

    public static void addDevice(int port, String name, mySlider s)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, s);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    public static void addDevice(int port, String name, myTimer t)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, t);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    public static void addDevice(int port, String name, kRegister d)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, d);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    public static void addDevice(int port, String name, Leds d)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, d);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    public static void addDevice(int port, String name, MixedLeds d)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, d);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    public static void addDevice(int port, String name, SegDisplay d)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, d);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    public static void addDevice(int port, String name, SysTickRegister s)
    {
	if(mapPort.containsKey(port))
	{
	    System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
	    return;
	}
	mapPort.put(port, numDevices);
	Devices[numDevices++] = new Device(name, s);
	if(!mapPort.containsKey(port))
	    System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
    }

    /**
     * While replaying a journal, the next journal line is used and echoed to stdout; otherwise a
     * single read of up to 200 bytes from stdin is taken. trim also strips the zero bytes left in
     * the unused buffer tail. When journaling is on, the result is recorded as a '%' line.
     */
    public static String getInputString() throws IOException
    {
	byte buffer[] = new byte[200];

	String s;

	if(jsim.inJournalFile)
	    s = jsim.journal_datareader.readLine().trim();
	else{
	    System.in.read(buffer, 0, 200);
	    s = new String(buffer).trim();
	}

	if(jsim.inJournalFile)
	    System.out.println(s);
	if(jsim.journal_on)
	    jsim.journal_writer.write("%" + s + "\n");
	return s;

    }

    /**
     * Records one byte as a character in the journal, only while journaling is on.
     */
    public static void cjournal(byte b)
    {
   	if(jsim.journal_on)
	    jsim.journal_writer.write((char)b);
    }
    

    /**
     * The port is looked up as an int, and the device value is cut to its low 8 bits, so 0x1FF
     * comes back as (byte)0xFF, which is -1.
     */
    public static byte inb(long adress) throws IOException, BreakException
    {
	if(!mapPort.containsKey((int)adress)){
	    throw new BreakException("Non-existent IO", LEG.ip);
	}

	int p = mapPort.get((int)adress);

	int val = Devices[p].getValue();

	return (byte)val;

    }

    /**
     * Same lookup as inb, but the device value is returned whole.
     */
    public static int inw(long adress) throws IOException, BreakException
    {
	if(!mapPort.containsKey((int)adress)){
	    throw new BreakException("Non-existent IO", LEG.ip);
	}

	int p = mapPort.get((int)adress);
	int val = Devices[p].getValue();
	return val;

    }

    public static void outb(long adress, byte i) throws IOException, BreakException
    {
	if(!mapPort.containsKey((int)adress)){
	    throw new BreakException("Non-existent IO", LEG.ip);
	}
	int p = mapPort.get((int)adress);
	// Masking with 0xff turns a negative byte such as -1 into 255 before the device sees it.
	Devices[p].setValue(i & 0xff);

    }

    public static void outw(long adress, int i) throws IOException, BreakException
    {
    	if(!mapPort.containsKey((int)adress)){
		    throw new BreakException("Non-existent IO", LEG.ip);
    	}
	int p = mapPort.get((int)adress);
	// The full int goes to the device, which may still narrow it (LEDS keep 8 bits).
	Devices[p].setValue(i);

    }

}
