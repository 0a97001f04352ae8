/*
 * Writes one device file with a section of each kind, runs jsim.main once with -nw and that file
 * so all its windows exist, then works each device as a user or as in and out instructions would.
 * It checks what IO reads back and what lands on IO.interruptQueue. frame and find locate Swing
 * components by window title and button text, and click presses a button on the event thread. All
 * tests share the same windows and device state.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Every device section read by jsim.main from one -d file, then driven as in/out instructions do. */
public class DevicesTest extends LegTestBase
{
    static String out;

    @BeforeClass
    public static void start() throws Exception
    {
	try (FileWriter w = new FileWriter("all.dev")) {
	    // Each % header names a window that frame later finds by title, and the ports and numbers
	    // here are the ones the tests use; the zz line in section bad is the one that must be
	    // reported.
	    w.write("# every device\n%buttons panel\npb 0x100 5 P\ntb 0x101 0 T\n\n%buttons bad\nzz 0x700\n"
		+ "%leds lights\nrygrgyrg 0x200\n%7segdisplays digits\n0x300\n0x301\n"
		+ "%keyboard keys\n0x400 0x401 6\n%slider knobs\nvol 0x500 7 0 100 10\n%timer tick\n0x600 8\n");
	}
	InputStream in = System.in;
	PrintStream o = System.out;
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	// An empty System.in gives main no commands to run, and the saved streams are put back in
	// finally even if main throws.
	System.setIn(new ByteArrayInputStream(new byte[0]));
	System.setOut(new PrintStream(b, true));
	try {
	    jsim.main(new String[] {"-nw", "-d", "all.dev"});
	} finally {
	    System.setIn(in);
	    System.setOut(o);
	    jsim.quit = false;
	}
	out = b.toString();
    }

    static Frame frame(String title)
    {
	for (Frame f : Frame.getFrames())
	    if (f.getTitle().equals(title))
		return f;
	throw new AssertionError("no window " + title);
    }

    /** The components of class k under c, in order; with text, only buttons showing it. */
    static <T> List<T> find(Container c, Class<T> k, String text, List<T> l)
    {
	for (Component x : c.getComponents()) {
	    // When text is given, every match is cast to AbstractButton, so text suits only button
	    // classes; the recursion below walks nested containers depth first and keeps component
	    // order.
	    if (k.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText())))
		l.add(k.cast(x));
	    if (x instanceof Container)
		find((Container) x, k, text, l);
	}
	return l;
    }

    static void click(String window, String text) throws Exception
    {
	AbstractButton b = find(frame(window), AbstractButton.class, text, new ArrayList<>()).get(0);
	// invokeAndWait returns only once the click's listeners have run on the event thread, so the
	// IO reads that follow see their effect.
	SwingUtilities.invokeAndWait(() -> b.doClick());
    }

    @Test
    public void pushButtonReadsOneOnceAndInterrupts() throws Exception
    {
	click("panel", "pb");
	assertEquals(1, IO.inb(0x100));
	assertEquals(0, IO.inb(0x100));
	assertTrue(IO.interruptQueue.contains(5));
    }

    @Test
    public void toggleButtonFlips() throws Exception
    {
	click("panel", "tb");
	assertEquals(1, IO.inb(0x101));
	assertEquals(1, IO.inb(0x101));
	click("panel", "tb");
	assertEquals(0, IO.inb(0x101));
	assertTrue(IO.interruptQueue.isEmpty());
    }

    @Test
    public void ledsTakeValue() throws Exception
    {
	// 0x85 is binary 10000101, so led[0], led[2] and led[7] light: led[i] follows bit i of the
	// byte.
	IO.outb(0x200, (byte) 0x85);
	assertArrayEquals(new boolean[] {true, false, true, false, false, false, false, true},
	    MixedLedArray.l.led);
    }

    @Test
    public void segmentDisplaysTakeValueInFileOrder() throws Exception
    {
	IO.outb(0x300, (byte) 0x06);
	IO.outb(0x301, (byte) 0xbf);
	List<SegDisplay> d = find(frame("digits"), SegDisplay.class, null, new ArrayList<>());
	assertEquals(2, d.size());
	assertEquals(0x06, d.get(0).value);
	assertEquals(0xbf, d.get(1).value);
    }

    @Test
    public void keyboardDataAndState() throws Exception
    {
	click("keys", "5");
	assertTrue(IO.interruptQueue.contains(6));
	assertEquals(Keyboard.READY, IO.inb(0x401));
	assertEquals(5, IO.inb(0x400));
	assertEquals(0, IO.inb(0x401));
	click("keys", "*");
	click("keys", "#");
	// Two keys pressed with no read in between set OVERRUN beside READY, and the data port then
	// holds the later key, # reading as 11.
	assertEquals(Keyboard.READY | Keyboard.OVERRUN, IO.inb(0x401));
	assertEquals(11, IO.inb(0x400));
    }

    @Test
    public void sliderMoveSetsValueAndInterrupts() throws Exception
    {
	assertEquals(10, IO.inb(0x500));
	JSlider s = find(frame("knobs"), JSlider.class, null, new ArrayList<>()).get(0);
	SwingUtilities.invokeAndWait(() -> s.setValue(42));
	assertEquals(42, IO.inb(0x500));
	assertTrue(IO.interruptQueue.contains(7));
    }

    @Test
    public void timerInterruptsAfterIntervalUntilStopped() throws Exception
    {
	long t0 = System.nanoTime();
	IO.outw(0x600, 100);
	// Polls for up to 5 s after starting the timer with 100 and requires at least 90 ms; after
	// writing 0 and clearing the queue, no further 8 may arrive within 300 ms.
	while (!IO.interruptQueue.contains(8) && System.nanoTime() - t0 < 5_000_000_000L)
	    Thread.sleep(5);
	long ms = (System.nanoTime() - t0) / 1_000_000;
	Thread.sleep(20);
	IO.outw(0x600, 0);
	assertTrue("timer did not fire", IO.interruptQueue.contains(8));
	assertTrue(ms + " ms", ms >= 90);
	IO.interruptQueue.clear();
	Thread.sleep(300);
	assertFalse("timer not stopped", IO.interruptQueue.contains(8));
    }

    @Test
    public void badLineIsReported()
    {
	assertTrue(out, out.contains("problem reading file bad"));
    }
}
