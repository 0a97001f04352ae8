/*
 * Checks through LegTestBase.run that help covers every command, and when a leading word counts as
 * a command.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ParserTest extends LegTestBase
{
    @Test
    public void helpListsEveryCommandAndEachGroupAnswers() throws Exception
    {
	String all = run("?\n");
	for (String c : "b bx br bw c d f fw g i iw j ja k l lc m q r s si so t u x".split(" "))
	    assertTrue(c, all.matches("(?s).*\\b" + c + "\\b.*"));
	String b = run("b?\n");
	for (String c : new String[] { "bx", "br", "bw", "~" })
	    assertTrue(b.contains(c));
	for (String g : "c? d? f? g? i? iw? j? k? l? lc? q? r? s? t? h".split(" "))
	    assertFalse(g, run(g + "\n").matches("(?s)legsim> (\\?\\?\\?)?\\s*"));
    }

    @Test
    public void commandLettersBeatNumbersAndHexNamesAreNumbers() throws Exception
    {
	// 0f is read as the hex number 0xf, so 0f + 1 prints 10, while a lone f is taken as the f
	// command.
	assertTrue(run("0f + 1\n").contains("10\n"));
	assertTrue(run("f\n").contains("???"));
	assertTrue(run("c add\n").contains("???"));
	run("c lbl 1f0\n");
	assertTrue(run("lbl + 1\n").contains("1f1\n"));
	assertTrue(run("$ + 4\n").contains("4\n"));
    }
}
