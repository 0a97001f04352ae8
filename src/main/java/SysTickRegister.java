/**
 * Models one SysTick register; the type selects the read and write rules, and the CSR always keeps
 * CLOCKSOURCEBIT set.
 */
class SysTickRegister {
  public final static int COUNTFLAGBIT = 1<<16;
  public final static int CLOCKSOURCEBIT = 1<<2;
  public final static int TICKINTBIT = 1<<1;
  public final static int ENABLEBIT = 1;

  public final static int SYST_CSR = 0;
  public final static int SYST_RVR = 1;
  public final static int SYST_CVR = 2;
  public final static int SYST_CALIB = 3;
  private String name;
  private int type;
  public int value = 0;

  SysTickRegister(final String name, final int type) {
    this.name = name;
    this.type = type;
    if (type == SYST_CSR) {
      // Always set Clocksource the WatchClock
      value |= CLOCKSOURCEBIT;
    }
  }

  // Set Value to the Register
  public void setValue(final int newValue) {
    switch (type) {
    case SYST_CSR :
	// Write to the CountFlagBit is ignored, Clocksource fixed to Watchclock
	value = newValue & (~COUNTFLAGBIT);
	// Writing 0x10003 stores 0x7: the count flag is dropped and the clock source bit forced on.
	value |= CLOCKSOURCEBIT;
	break;
    case SYST_RVR:
      // Bit 24 to 31 are always zero !
      value = newValue & 0xFFFFFF;
      // Also copies the value into the shared reload register instance, so both stay equal.
      SysTick.syst_rvr.value = value;
      break;
    case SYST_CVR: 
      // Write to CurrentValueRegister leads to clearing it and CountFlagBit
      value = 0;
      // Clears the flag in the shared CSR instance, not in this register.
      SysTick.syst_csr.value &= (~COUNTFLAGBIT);
      break;
    default:
      break;
    }
  }
  // Read it from Register
  public int getValue() {
    switch (type) {
    case SYST_CSR :
      // Reading the CSR returns the COUNTFLAGBIT as it was, then clears it
      int csr = value;
      SysTick.syst_csr.value &= (~COUNTFLAGBIT);
      return csr;
    case SYST_RVR:
      return value;
    case SYST_CVR:
      return value;
    case SYST_CALIB:
      return value;
    default:
      // Unknown register types read as 0.
      return 0;
    }
  }
}
