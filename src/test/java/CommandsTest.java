/*
 * Drives the debugger's command parser with scripted input and checks both the printed output and
 * the shared static state: memory, symbols, breakpoint and trace sets, clock and ip. The run,
 * program and reset calls come from LegTestBase. Files such as edit.txt and jr.txt are written to
 * the working directory. The journal test ties the commands together by recording a session,
 * resetting, and replaying it through lc. The last test starts a separate JVM the way a user
 * would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The debugger commands on memory, symbols and files, driven through the parser. */
public class CommandsTest extends LegTestBase
{
    /**
     * Five words; the 5 is what journalReplays later expects in register 1, and the program halts
     * with ip at 0x14.
     */
    static final int[] PROG = { op(10, 1, 0, 0), 5, op(1, 0, 0, 0), op(1, 0, 0, 0), op(0, 0, 0, 0) };

    /**
     * Replaces the whole file with the text's bytes in the default charset.
     */
    static void write(String file, String text) throws Exception
    {
	try (OutputStream o = new FileOutputStream(file)) {
	    o.write(text.getBytes());
	}
    }

    static String read(String file) throws Exception
    {
	return new String(Files.readAllBytes(Paths.get(file)));
    }

    /**
     * Checks that each part occurs; on failure the message shows the part and the whole output.
     */
    static void has(String out, String... parts)
    {
	for (String p : parts)
	    assertTrue("no '" + p + "' in:\n" + out, out.contains(p));
    }

    /**
     * Boxes the values as Long so the set compares equal to the breakpoint and trace sets; int
     * arguments widen to long.
     */
    static HashSet<Long> set(long... a)
    {
	HashSet<Long> s = new HashSet<Long>();
	for (long v : a)
	    s.add(v);
	return s;
    }

    @Test
    public void sumAndDifference() throws Exception
    {
	// Hex sums: 10+4 is 14 and 10-4 is c; 10. is decimal ten, and ten plus six is 0x10, printed as
	// 10.
	has(run("10 + 4\n10 - 4\n10. + 6\n"), "14\n", "c\n", "10\n");
    }

    @Test
    public void displayAndEmptyLineGoesOn() throws Exception
    {
	Memory.dowritebyte(0x100, (byte) 0x41);
	Memory.dowritebyte(0x110, (byte) 0x5a);
	String out = run("d 100 10\n");
	has(out, "00000100  41 00 ", "  A.....");
	assertFalse(out.contains("00000110"));
	// From 0x110, a display of 0x80 bytes ends on the line at 0x180, so the empty line displays
	// more than the 10 bytes first given.
	has(run("d 100 10\n\n"), "00000110  5a 00 ", "00000180  ");
    }

    @Test
    public void fillBytesAndWords() throws Exception
    {
	// Zeroed first so the checks at 0x204 and 0x218 show that both ends are inclusive: f 200 203
	// fills four bytes, and fw 210 217 fills two words.
	Memory.dowriteword(0x204, 0);
	Memory.dowriteword(0x218, 0);
	run("f 200 203 ab\nfw 210 217 12345678\n");
	assertEquals((byte) 0xab, Memory.doreadbyte(0x200));
	assertEquals(0xabababL, Memory.doreadword(0x201) & 0xffffff);
	assertEquals(0, Memory.doreadbyte(0x204));
	assertEquals(0x12345678L, Memory.doreadword(0x210));
	assertEquals(0x12345678L, Memory.doreadword(0x214));
	assertEquals(0, Memory.doreadword(0x218));
    }

    @Test
    public void inspectFromCommandFile() throws Exception
    {
	Memory.dowriteword(0x300, 0);
	Memory.dowriteword(0x310, 0);
	Memory.dowriteword(0x314, 0);
	// %12 writes 0x300, a bare % leaves 0x301 as it is, %34 writes 0x302 and %. ends the edit;
	// read as a little-endian word, this gives 0x00340012.
	write("edit.txt", "i 300\n%12\n%\n%34\n%.\niw 310\n%aabbccdd\n%.\nd 300 4\n");
	String out = run("lc edit.txt\n");
	assertFalse(out, out.contains("???"));
	assertEquals(0x00340012L, Memory.doreadword(0x300));
	assertEquals(0xaabbccddL, Memory.doreadword(0x310));
	assertEquals(0, Memory.doreadword(0x314));
	has(out, "00000300  12 00 34 00 ");
    }

    @Test
    public void loadProgramAndWrongType() throws Exception
    {
	program("sym.leg", PROG, "start", 0, "loop", 8);
	String out = run("l sym.leg\nc\n");
	has(out, " done", "start:\t00000000", "loop:\t00000008");
	// The mask compares the first word as an unsigned 32-bit value.
	assertEquals(op(10, 1, 0, 0) & 0xffffffffL, Memory.doreadword(0));
	write("bad.leg", "not a program");
	has(run("l bad.leg\n"), "wrong file type");
    }

    @Test
    public void symbols() throws Exception
    {
	// A second definition of lbl is refused, so it keeps 1f0 and no 000200 is printed.
	String out = run("c\nc lbl 1f0\nc lbl\nc lbl 200\nc lbl\n");
	has(out, "no symbols", "lbl:\t000001f0", "symbol lbl already defined");
	assertFalse(out.contains("000200"));
	assertEquals(1, jsim.UserSymbolsInv.size());
	has(run("c zz 20\nc ~ lbl\nc lbl\nc\n"), "symbol lbl not defined", "zz:\t00000020");
	assertEquals("zz", jsim.UserSymbolsInv.get(0x20L));
	assertFalse(jsim.UserSymbolsInv.containsKey(0x1f0L));
	has(run("c ~\nc\n"), "no symbols");
	assertTrue(jsim.UserSymbolsInv.isEmpty());
    }

    @Test
    public void breakpoints() throws Exception
    {
	// bx ~ 100 removes only 100 from the range 100..103 set just before.
	String out = run("br 10\nbw 20 21\nbx 100 103\nbx ~ 100\nb\n");
	assertEquals(set(0x10), jsim.RBreaks);
	assertEquals(set(0x20, 0x21), jsim.WBreaks);
	assertEquals(set(0x101, 0x102, 0x103), jsim.XBreaks);
	has(out, "read access breakpoints:\n  00000010", "write access breakpoints:", "execution breakpoints:",
	    "00000103");
	has(run("bx ~\nbx\n"), "no execution breakpoints");
	assertTrue(jsim.XBreaks.isEmpty());
    }

    @Test
    public void traces() throws Exception
    {
	String out = run("t\nt 100 101\nt\n");
	has(out, "no trace points", "trace points: \n", "00000101           0");
	assertEquals(set(0x100, 0x101), jsim.Traces.keySet());
	has(run("t ~\nt\n"), "no trace points");
	assertTrue(jsim.Traces.isEmpty());
    }

    @Test
    public void missingCommandFile() throws Exception
    {
	new File("nofile.txt").delete();
	has(run("lc nofile.txt\n"), "cannot find file nofile.txt");
    }

    @Test
    public void journalStateStopAndAppend() throws Exception
    {
	String out = run("j jr1.txt\nk 5\nj\nj ~\nj\n");
	has(out, "journalling to file jr1.txt", "journalling stopped", "not journalling");
	// Only k 5 reaches the file; the j state query and j ~ are not recorded.
	assertEquals("k 5\n", read("jr1.txt"));
	run("ja jr1.txt\nk 6\nj ~\n");
	assertEquals("k 5\nk 6\n", read("jr1.txt"));
    }

    @Test
    public void badLineDropsTheRest() throws Exception
    {
	// After a line gives ???, the rest of the input is dropped, so the sum is never printed.
	String out = run("d\n10 + 4\n");
	has(out, "???");
	assertFalse(out.contains("14"));
    }

    /** A journal of l, removals, k and g replays through lc to the same state. */
    @Test
    public void journalReplays() throws Exception
    {
	program("prog.leg", PROG);
	run("j jr.txt\nl prog.leg\nbx 8\nc foo 300\nbx ~ 8\nc ~ foo\nk 10\ng\nj ~\n");
	long clock = LEG.clock, ip = LEG.ip;
	// k 10 sets 0x10 cycles, then set, nop, nop and hlt add four, giving 0x14; the hlt at 0x10
	// moves ip past itself to 0x14.
	assertEquals(0x14, clock);
	assertEquals(0x14, ip);
	reset();
	// Clearing word 0 means the replay has to reload the program itself for register 1 to come
	// back as 5.
	Memory.dowriteword(0, 0);
	String out = run("lc jr.txt\n");
	assertEquals(out, clock, LEG.clock);
	assertEquals(out, ip, LEG.ip);
	assertEquals(5, LEG.Registers[1].value);
	assertTrue(jsim.XBreaks.isEmpty());
	assertFalse(out, out.contains("???") || jsim.UserSymbols.containsKey("foo"));
    }

    /** The program as a user starts it, with an absolute path, ended by q. */
    @Test
    public void startAndQuit() throws Exception
    {
	program("start.leg", PROG);
	String leg = new File("start.leg").getAbsolutePath();
	String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
	ProcessBuilder pb = new ProcessBuilder(Arrays.asList(java, "-cp", System.getProperty("java.class.path"),
		"jsim", "-nw", "-l", leg)).redirectErrorStream(true);
	Process p = pb.start();
	try (OutputStream in = p.getOutputStream()) {
	    // The k after q must never run, which the missing "cycles" confirms.
	    in.write("u 0 2\nr\nq\nk\n".getBytes());
	}
	StringBuilder b = new StringBuilder();
	try (InputStream o = p.getInputStream()) {
	    for (int c; (c = o.read()) != -1;)
		b.append((char) c);
	}
	assertTrue(p.waitFor(60, TimeUnit.SECONDS));
	String out = b.toString();
	has(out, "loading " + leg + " ... done", "legsim> ", "00000000", "set r1, 0x5", "00000008", "nop", "sp =00010000");
	assertFalse(out, out.contains("cycles"));
	assertEquals(out, 0, p.exitValue());
    }
}
