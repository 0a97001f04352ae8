/*
 * Drives the simulated processor through the command loop and through single steps. load writes
 * the words as p.leg with start at 0 and func at 0x20, then loads it; later run calls work on that
 * program and on the state LegTestBase.reset sets before each test. exec puts one instruction and
 * its operand at address 0, presets r1, r2, flags and ip, and calls jsim.Machine.sim once. The
 * table tests use it to check results, flags and jump targets case by case.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import sun.misc.Signal;

public class ProcessorTest extends LegTestBase
{
    static final long C = LEG.C, Z = LEG.Z, N = LEG.N, V = LEG.V;
    static final int HLT = 0, NOP = op(1, 0, 0, 0);

    static String load(int... words) throws Exception
    {
	program("p.leg", words, "start", 0, "func", 0x20);
	return run("l p.leg\n");
    }

    static int reg(int i)
    {
	return LEG.Registers[i].value;
    }

    @Test
    public void goRunsToHaltOrToTheEndAddress() throws Exception
    {
	// set r1, 5 takes two words, then r1 is added to itself, giving 10; the halt at 0xc leaves ip
	// at 0x10. g 0 8 restarts at 0 and stops before 8, so only the set runs.
	load(op(10, 1, 0, 0), 5, op(30, 1, 1, 0), HLT, NOP, HLT);
	assertTrue(run("g\n").contains("*** HALT at 0xc"));
	assertEquals(10, reg(1));
	assertEquals(0x10, LEG.ip);
	run("g 0 8\n");
	assertEquals(5, reg(1));
	assertEquals(8, LEG.ip);
    }

    // set r2, 0x20; call func; call r2; hlt; nop; nop; func: add r3, 1; ret
    static final int[] CALLS = { op(10, 2, 0, 0), 0x20, op(84, 0, 0, 0), 0x20, op(85, 2, 0, 0), HLT, NOP, NOP,
	op(31, 3, 0, 0), 1, op(86, 0, 0, 0) };

    @Test
    public void stepGoesOverBothCalls() throws Exception
    {
	load(CALLS);
	// CALLS has call func at 8, call r2 at 0x10 and the halt at 0x14; each s runs a whole call,
	// and the empty line steps again.
	run("s\ns\n");
	assertEquals(0x10, LEG.ip);
	assertEquals(1, reg(3));
	run("\n");
	assertEquals(0x14, LEG.ip);
	assertEquals(2, reg(3));
	assertEquals(0x10000, reg(15));
	assertTrue(jsim.ExecStack.isEmpty());
    }

    @Test
    public void stepInEntersTheCallAndStepOutEndsAfterTheRet() throws Exception
    {
	load(CALLS);
	run("s\nsi\n");
	assertEquals(0x20, LEG.ip);
	// si stops at func with the return address 0x10 pushed at 0xfffc, just below the starting sp.
	assertEquals(0x10, Memory.doreadword(0xfffc));
	String out = run("so\n");
	assertTrue(out.contains("Step out"));
	assertEquals(0x10, LEG.ip);
	assertTrue(out, out.contains("next instruction:\n00000010  "));
	assertEquals(1, reg(3));
	run("si\ns\nso\n");
	assertEquals(0x14, LEG.ip);
	assertEquals(2, reg(3));
    }

    @Test
    public void unassembleShowsSymbolsOperandsAndUnknownWords() throws Exception
    {
	load(op(10, 2, 0, 0), 0x20, op(84, 0, 0, 0), 0x20, op(20, 1, 2, -4), op(23, 14, 15, 8), op(99, 0, 0, 0),
	    op(97, 3, 0, 0), 0x200);
	String out = run("u start 6\n");
	// func names 0x20, so the call shows the symbol; registers 14 and 15 print as fp and sp.
	assertTrue(out.contains("00000000  start        set r2, 0x20"));
	assertTrue(out.contains("00000008               call func"));
	assertTrue(out.contains("ld r1, [r2-4]"));
	assertTrue(out.contains("stb fp, [sp+8]"));
	assertTrue(out.contains("00000018               .word 0x63000000"));
	assertTrue(out.contains("0000001c               outw 0x200, r3"));
	LEG.ip = 0xc;
	// With ip at 0xc, inside the two-word call, the word at 8 is listed as a .word.
	assertTrue(run("u 8 1\n").contains("00000008               .word 0x54000000"));
    }

    @Test
    public void registersAreShownAndEditedFromACommandFile() throws Exception
    {
	LEG.flags = C | Z | LEG.I | LEG.S;
	String out = run("x\n");
	assertTrue(out.contains("sp =00010000"));
	assertTrue(out.contains("flags set:[C Z I]  mode: supervisor"));
	// Each r in the command file takes the next line as its value: %20 and %1234 are hex, and %.
	// leaves sp unchanged.
	java.nio.file.Files.write(java.nio.file.Paths.get("regs.cmd"), "r ip\n%20\nr r3\n%1234\nr sp\n%.\n".getBytes());
	run("lc regs.cmd\n");
	assertEquals(0x20, LEG.ip);
	assertEquals(0x1234, reg(3));
	assertEquals(0x10000, reg(15));
    }

    @Test
    public void modeIsShownSetAndChecked() throws Exception
    {
	assertTrue(run("m\n").contains("mode: supervisor"));
	run("m user\n");
	assertTrue(run("m\n").contains("mode: user"));
	assertTrue(run("m boss\n").contains("mode must be user or supervisor"));
	assertEquals(0, LEG.flags & LEG.S);
    }

    @Test
    public void clockCountsStepsAndIsSet() throws Exception
    {
	load(NOP, NOP, NOP, HLT);
	assertTrue(run("g\nk\n").contains("4 cycles (decimal)"));
	// Three nops and the halt make 4 cycles; the dot in 10. marks a decimal number.
	assertTrue(run("k 10.\nk\n").contains("10 cycles (decimal)"));
    }

    @Test
    public void traceCountsEachRunOfAnAddress() throws Exception
    {
	// set r1, 3; loop: sub r1, 1; jnz loop; hlt
	load(op(10, 1, 0, 0), 3, op(33, 1, 0, 0), 1, op(62, 0, 0, 0), 8, HLT);
	run("t 8\ng\n");
	// The sub at 8 runs once per pass as r1 goes 3, 2, 1, 0; Traces is keyed by the Long address.
	assertEquals(Long.valueOf(3), jsim.Traces.get(8L));
	assertTrue(run("t\n").matches("(?s).*00000008 +3\n.*"));
    }

    @Test
    public void breakpointsStopTheRunAndGoGoesOn() throws Exception
    {
	// set r1, 100; ld r2, [r1]; st r2, [r1+4]; nop; hlt
	load(op(10, 1, 0, 0), 0x100, op(20, 2, 1, 0), op(22, 2, 1, 4), NOP, HLT);
	Memory.dowriteword(0x100, 0x77);
	assertTrue(run("bx 10\nbr 100\nbw 104\ng\n").contains("*** READ BREAK at 0x100"));
	// The read break stops the ld at 8 before r2 is loaded; each later g completes the access it
	// stopped on and runs to the next break.
	assertEquals(8, LEG.ip);
	assertEquals(0, reg(2));
	assertTrue(run("g\n").contains("*** WRITE BREAK at 0x104"));
	assertEquals(0xc, LEG.ip);
	assertTrue(run("g\n").contains("*** EXECUTION BREAK at 0x10"));
	assertEquals(0x77, Memory.doreadword(0x104));
	assertTrue(run("g\n").contains("*** HALT at 0x14"));
    }

    @Test
    public void interruptEntersItsHandlerAndIretReturns() throws Exception
    {
	int[] p = new int[0x13];
	p[0] = op(90, 0, 0, 0); // sti
	p[1] = NOP;
	p[2] = HLT;
	p[8] = 0x40; // vector of type 8
	p[0x10] = op(10, 5, 0, 0); // set r5, 7
	p[0x11] = 7;
	p[0x12] = op(92, 0, 0, 0); // iret
	load(p);
	IO.interruptQueue.offer(8);
	assertTrue(run("g\n").contains("*** HALT at 0x8"));
	assertEquals(7, reg(5));
	assertEquals(0x10000, reg(15));
	assertTrue(IO.interruptQueue.isEmpty());
	assertEquals(LEG.I | LEG.S, LEG.flags);
    }

    @Test
    public void privilegedAndInvalidInstructionsBreakWhereTheyAre() throws Exception
    {
	load(op(90, 0, 0, 0), op(99, 0, 0, 0));
	run("m user\n");
	assertTrue(run("g\n").contains("*** PRIVILEGED INSTRUCTION at 0x0"));
	// ip stays on the instruction that stopped the run.
	assertEquals(0, LEG.ip);
	assertTrue(run("g 4\n").contains("*** INVALID INSTRUCTION at 0x4"));
	assertEquals(4, LEG.ip);
    }

    @Test(timeout = 20000)
    public void ctrlCStopsARun() throws Exception
    {
	load(op(60, 0, 0, 0), 0); // jmp 0
	DiagSignalHandler.install("INT");
	final String[] out = new String[1];
	// The run goes in its own thread so that this thread can raise SIGINT after 500 ms to stop the
	// endless jmp 0.
	Thread t = new Thread() {
	    public void run()
	    {
		try {
		    out[0] = LegTestBase.run("g\n");
		} catch (Exception e) {
		}
	    }
	};
	t.start();
	Thread.sleep(500);
	Signal.raise(new Signal("INT"));
	t.join();
	assertTrue(out[0].contains("*** STOPPED at 0x0"));
    }

    // one step of the instruction at 0, with r1 = a and the operand b in r2 (even codes) or imm32
    static void exec(int code, long a, long b, long flags) throws Exception
    {
	// b is both the word after the instruction and the value of r2, so register and imm32 forms
	// see the same operand.
	Memory.dowriteword(0, op(code, 1, 2, 0));
	Memory.dowriteword(4, b);
	LEG.Registers[1].value = (int) a;
	LEG.Registers[2].value = (int) b;
	LEG.flags = flags | LEG.S;
	LEG.ip = 0;
	jsim.Machine.sim();
    }

    @Test
    public void arithmeticAndLogicSetTheFlags() throws Exception
    {
	long[][] cases = { // code, r1, operand, result, flags
	    { 30, 0xffffffffL, 1, 0, C | Z }, { 31, 0x7fffffff, 1, 0x80000000L, N | V },
	    { 32, 1, 2, 0xffffffffL, C | N }, { 33, 0x80000000L, 1, 0x7fffffff, V },
	    { 35, 5, 5, 5, Z }, { 34, 2, 1, 2, 0 }, { 37, 0xf0, 0x3c, 0x30, 0 }, { 38, 0xf0, 0x0f, 0xff, 0 },
	    { 41, 0xff, 0xff, 0, Z }, { 43, 1, 33, 2, 0 }, { 44, 0x80000000L, 31, 1, 0 },
	    { 46, 0, 0, 0xffffffffL, N } };
	for (long[] c : cases) {
	    // Each case starts with C and V set, so any flag not expected must be cleared; code 30,
	    // for example, adds 1 to 0xffffffff, giving 0 with C and Z.
	    exec((int) c[0], c[1], c[2], C | V);
	    assertEquals("code " + c[0], c[3], reg(1) & 0xffffffffL);
	    assertEquals("code " + c[0], c[4], LEG.flags & (C | Z | N | V));
	}
    }

    @Test
    public void conditionalJumpsFollowTheFlags() throws Exception
    {
	long[][] cases = { // code, flags, taken
	    { 60, 0, 1 }, { 61, Z, 1 }, { 61, 0, 0 }, { 62, Z, 0 }, { 63, C, 1 }, { 64, C, 0 }, { 65, N, 1 },
	    { 66, N, 0 }, { 67, N, 1 }, { 67, N | V, 0 }, { 68, N | V, 1 }, { 68, V, 0 }, { 69, 0, 1 },
	    { 69, Z, 0 }, { 69, N, 0 }, { 70, Z, 1 }, { 70, V, 1 }, { 70, 0, 0 } };
	for (long[] c : cases) {
	    exec((int) c[0], 0, 0x40, c[1]);
	    // Every jump targets 0x40; an untaken one leaves ip past its two words, at 8.
	    assertEquals("code " + c[0] + " flags " + c[1], c[2] == 1 ? 0x40 : 8, LEG.ip);
	}
    }

    @Test
    public void loadsStoresAndTheStack() throws Exception
    {
	// set r2, 208; st r1, [r2-8]; stb r1, [r2-1]; ldb r3, [r2-1]; ld r4, [r2-8]; push r1; pop r5; hlt
	load(op(10, 2, 0, 0), 0x208, op(22, 1, 2, -8), op(23, 1, 2, -1), op(21, 3, 2, -1), op(20, 4, 2, -8),
	    op(80, 1, 0, 0), op(81, 5, 0, 0), HLT);
	LEG.Registers[1].value = 0x123456ff;
	run("g\n");
	// st puts the word at 0x208 - 8 = 0x200 and stb puts the byte 0xff at 0x207, which ldb reads
	// back as 0xff with the upper bits zero.
	assertEquals(0x123456ff, Memory.doreadword(0x200));
	assertEquals(0xff, reg(3));
	assertEquals(0x123456ff, reg(4));
	assertEquals(0x123456ff, reg(5));
	assertEquals(0x123456ff, Memory.doreadword(0xfffc));
	assertEquals(0x10000, reg(15));
    }
}
