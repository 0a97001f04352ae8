//
// values of the register bits
//

class Flag
{
    /**
     * Names one register bit; mask selects it within the register.
     */
    public String name;
    public long mask;

    Flag(String n, long m)
    {
	this.name = n;
	this.mask = m;
    }
}
