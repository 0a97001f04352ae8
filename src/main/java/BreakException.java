/**
 * Signals a simulator stop; toString shows the reason, the address in hex and, when
 * jsim.UserAddrLookup finds one, its name.
 */
class BreakException extends Exception
{
    private long address;
    private String reason;

    BreakException(String reason, long address)
    {
	this.address = address;
	this.reason = reason;
    }

    public String toString()
    {
	String name = jsim.UserAddrLookup(address);
	if(!name.equals(""))
	    name = " (" + name + ")";

	return "*** " + reason + " at 0x" +  Integer.toHexString((int)address) + name;
    }
}
