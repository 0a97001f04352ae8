//
// a processor register
//

class Register
{
    /**
     * Names one register of the processor; value holds its 32 bits.
     */
    public String name;
    public int value;

    Register(String n, int v)
    {
	this.name = n;
	this.value = v;
    }
}
