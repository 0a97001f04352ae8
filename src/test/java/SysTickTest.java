import static org.junit.Assert.*;

import org.junit.Test;

public class SysTickTest extends LegTestBase
{
    static final int CSR = 0xE000E010, RVR = 0xE000E014;

    @Test(timeout = 10000)
    public void countFlagIsSeenWhenPolled() throws Exception
    {
	// set r1, 3; outw RVR, r1; set r1, 1; outw CSR, r1; poll: inw r2, CSR; and r2, 10000; jz poll; hlt
	program("st.leg", new int[] { op(10, 1, 0, 0), 3, op(97, 1, 0, 0), RVR, op(10, 1, 0, 0), 1, op(97, 1, 0, 0),
	    CSR, op(95, 2, 0, 0), CSR, op(37, 2, 0, 0), 0x10000, op(61, 0, 0, 0), 0x20, 0 });
	assertTrue(run("l st.leg\ng\n").contains("*** HALT at 0x38"));
	assertEquals(0x10000, LEG.Registers[2].value);
	SysTick.syst_csr.value = 0x10005;
	assertEquals(0x10005, IO.inw(CSR));
	assertEquals(5, IO.inw(CSR));
    }

    @Test(timeout = 10000)
    public void tickIntReachesTheHandlerThroughVector15() throws Exception
    {
	int[] p = new int[0x23];
	p[0] = op(60, 0, 0, 0); // jmp 40
	p[1] = 0x40;
	p[15] = 0x80; // vector 15
	int[] main = { op(10, 1, 0, 0), 2, op(97, 1, 0, 0), RVR, op(10, 1, 0, 0), 3, op(97, 1, 0, 0), CSR,
	    op(90, 0, 0, 0), op(60, 0, 0, 0), 0x60 }; // set RVR 2, enable with TICKINT, sti, loop
	System.arraycopy(main, 0, p, 0x10, main.length);
	p[0x20] = op(10, 3, 0, 0); // handler: set r3, 55; hlt
	p[0x21] = 0x55;
	program("si.leg", p);
	assertTrue(run("l si.leg\ng\n").contains("*** HALT at 0x88"));
	assertEquals(0x55, LEG.Registers[3].value);
	assertEquals(0x60, Memory.doreadword(0xfff8));
	assertEquals(0, LEG.flags & LEG.I);
    }
}
