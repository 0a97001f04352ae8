//
// SysTick timer: four registers on the IO ports, counting one cycle per executed step
//

class SysTick
{
    public static SysTickRegister syst_csr;
    public static SysTickRegister syst_rvr;
    public static SysTickRegister syst_cvr;
    public static SysTickRegister syst_calib;

    /**
     * Interrupt type queued when the count reaches 0 with TICKINT set.
     */
    public static final int INT_TYPE = 15;

    SysTick()
    {
	syst_csr = new SysTickRegister("syst_csr", SysTickRegister.SYST_CSR);
	syst_rvr = new SysTickRegister("syst_rvr", SysTickRegister.SYST_RVR);
	syst_cvr = new SysTickRegister("syst_cvr", SysTickRegister.SYST_CVR);
	syst_calib = new SysTickRegister("syst_calib", SysTickRegister.SYST_CALIB);
	IO.addDevice(0xE000E010, "syst_csr", syst_csr);
	IO.addDevice(0xE000E014, "syst_rvr", syst_rvr);
	IO.addDevice(0xE000E018, "syst_cvr", syst_cvr);
	IO.addDevice(0xE000E01C, "syst_calib", syst_calib);
    }

    // One processor cycle: an enabled counter at 0 reloads from RVR, else it counts down; reaching
    // 0 sets COUNTFLAG and, with TICKINT, queues the interrupt once.
    public void cycle()
    {
	if ((syst_csr.value & SysTickRegister.ENABLEBIT) == 0)
	    return;
	if (syst_cvr.value == 0) {
	    syst_cvr.value = syst_rvr.value;
	} else if (--syst_cvr.value == 0) {
	    syst_csr.value |= SysTickRegister.COUNTFLAGBIT;
	    if ((syst_csr.value & SysTickRegister.TICKINTBIT) != 0 && !IO.interruptQueue.contains(INT_TYPE))
		IO.interruptQueue.offer(INT_TYPE);
	}
    }
}
