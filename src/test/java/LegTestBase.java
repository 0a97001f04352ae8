import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Before;

/**
 * Shared by the tests: runs command lines through the program's own parser, writes programs in the
 * executable format, and puts the machine back to its reset state before each test.
 */
public abstract class LegTestBase
{
    @Before
    public void reset()
    {
	// jsim's static initialisation makes the machine
	jsim.nwflag = true;
	jsim.stop = false;
	LEG.ip = 0;
	LEG.clock = 0;
	LEG.flags = LEG.S;
	for (Register r : LEG.Registers)
	    r.value = 0;
	LEG.Registers[15].value = 0x10000;
	jsim.XBreaks.clear();
	jsim.RBreaks.clear();
	jsim.WBreaks.clear();
	jsim.Traces.clear();
	jsim.UserSymbols.clear();
	jsim.UserSymbolsInv.clear();
	jsim.ExecStack.clear();
	IO.interruptQueue.clear();
    }

    /** Runs the command lines as typed at the prompt; returns what was printed, stderr too. */
    static String run(String lines) throws Exception
    {
	PrintStream out = System.out, err = System.err;
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	PrintStream capture = new PrintStream(buf, true);
	System.setOut(capture);
	System.setErr(capture);
	try {
	    new jsim(new StringReader(lines)).Reader();
	} finally {
	    System.setOut(out);
	    System.setErr(err);
	    jsim.quit = false;
	}
	return buf.toString();
    }

    /** One instruction word: byte 0 imm8, 1 reg2, 2 reg1, 3 code. */
    static int op(int code, int r1, int r2, int d)
    {
	return (d & 0xff) | r2 << 8 | r1 << 16 | code << 24;
    }

    /** Writes an executable file with the words at address 0 and the symbols "name", address, ... */
    static void program(String file, int[] words, Object... symbols) throws IOException
    {
	ByteArrayOutputStream b = new ByteArrayOutputStream();
	b.write(0xfa);
	b.write(0xfa);
	b.write(1);
	word(b, words.length * 4);
	word(b, 0);
	for (int w : words)
	    word(b, w);
	if (symbols.length > 0)
	    b.write(3);
	for (int i = 0; i < symbols.length; i += 2) {
	    String name = (String) symbols[i];
	    b.write(name.length());
	    b.write(name.getBytes());
	    word(b, (Integer) symbols[i + 1]);
	}
	try (FileOutputStream f = new FileOutputStream(file)) {
	    f.write(b.toByteArray());
	}
    }

    static void word(ByteArrayOutputStream b, int w)
    {
	for (int i = 0; i < 4; i++)
	    b.write(w >> (8 * i));
    }
}
