import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ConsoleTest extends LegTestBase
{
    /** set r1, 0x41; outb 0xE0000000, r1; hlt, run with g: the A goes to the window or to stdout. */
    @Test
    public void consolePortWritesToWindowOrStdout() throws Exception
    {
	program("cons.leg", new int[] {op(10, 1, 0, 0), 0x41, op(96, 1, 0, 0), 0xE0000000, op(0, 0, 0, 0)});
	myTerm t = new myTerm();
	t.createAndShowGUI();
	jsim.Console = t;
	String out = run("l cons.leg\ng\n");
	SwingUtilities.invokeAndWait(() -> {});
	assertEquals("A", t.text.getText());
	assertTrue(out, out.contains("legsim> *** HALT"));
	jsim.Console = null;
	reset();
	out = run("l cons.leg\ng\n");
	assertTrue(out, out.contains("legsim> A*** HALT"));
	assertEquals("A", t.text.getText());
    }

    /** Started without -nw and without a terminal, it says so and goes on as -nw. */
    @Test
    public void noTerminalRevertsToNw() throws Exception
    {
	Process p = new ProcessBuilder("setsid", "-w", System.getProperty("java.home") + "/bin/java",
	    "-cp", System.getProperty("java.class.path"), "jsim").redirectErrorStream(true).start();
	try (OutputStream in = p.getOutputStream()) {
	    in.write("q\n".getBytes());
	}
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	try (InputStream o = p.getInputStream()) {
	    for (int c; (c = o.read()) >= 0;)
		b.write(c);
	}
	String out = b.toString();
	assertTrue(out, out.contains("number of lines in terminal too low, reverting to -nw"));
	assertEquals(out, 0, p.waitFor());
    }
}
