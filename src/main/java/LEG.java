//
// the LEG processor: registers, flags, execution of one step and unassembling
//
import java.io.IOException;

class LEG
{
    /**
     * The processor state is static, as Memory's is. ip is the address of the next instruction;
     * registers 14 and 15 are fp and sp.
     */
    public static long ip;
    public static long clock;
    public static long flags;
    public static Register Registers[] = new Register[16];

    // flags word: C, Z, N, V, I (interrupts enabled), S (set: supervisor mode)
    public static final long C = 1, Z = 2, N = 4, V = 8, I = 16, S = 32;
    private static final Flag FLAGS[] = {
	new Flag("C", C), new Flag("Z", Z), new Flag("N", N), new Flag("V", V), new Flag("I", I) };

    public static final long CONSOLE_PORT = 0xE0000000L;

    private static final String ALU[] = { "add", "sub", "cmp", "and", "or", "xor", "shl", "shr" };
    private static final String MEM[] = { "ld", "ldb", "st", "stb" };
    private static final String JUMPS[] = { "jmp", "jz", "jnz", "jc", "jnc", "jn", "jnn", "jl", "jge", "jg", "jle" };
    private static final String PORTS[] = { "inb", "inw", "outb", "outw" };

    LEG()
    {
	for (int i = 0; i < 16; i++)
	    Registers[i] = new Register(i == 14 ? "fp" : i == 15 ? "sp" : "r" + i, 0);
	Registers[15].value = 0x10000;
	ip = 0;
	clock = 0;
	flags = S;
	jsim.systick = new SysTick();
    }

    // Instructions that carry imm32 in a second word take 8 bytes, all others 4.
    private static int size(int code)
    {
	if (code == 10 || (code >= 31 && code <= 45 && code % 2 == 1) || (code >= 60 && code <= 70)
		|| code == 84 || (code >= 94 && code <= 97))
	    return 8;
	return 4;
    }

    // byte +0 = imm8, +1 = reg2, +2 = reg1, +3 = code, little endian; reads skip break checks
    private static Instruction decode(long addr) throws BreakException
    {
	Instruction in = new Instruction();
	long word = Memory.doreadword(addr);
	in.imm8 = (byte) word;
	in.reg2 = (byte) ((word >> 8) & 0x0f);
	in.reg1 = (byte) ((word >> 16) & 0x0f);
	in.code = (byte) (word >> 24);
	if (size(in.code) == 8)
	    in.imm32 = Memory.doreadword(addr + 4);
	return in;
    }

    /**
     * Runs one step: an interrupt entry or one instruction. A break leaves ip and the registers as
     * they were, except hlt, which moves ip past itself before it breaks.
     */
    public void sim() throws BreakException, IOException
    {
	if (jsim.stop)
	    throw new BreakException("STOPPED", ip);

	long sp = Registers[15].value & jsim.MASK_32_BITS;
	if ((flags & I) != 0 && !IO.interruptQueue.isEmpty()) {
	    int type = IO.interruptQueue.peek();
	    Memory.writeword(sp - 4, flags);
	    Memory.writeword(sp - 8, ip);
	    long handler = Memory.readword(4 * type);
	    IO.interruptQueue.poll();
	    Registers[15].value = (int) (sp - 8);
	    flags = (flags & ~I) | S;
	    ip = handler;
	    clock++;
	    jsim.systick.cycle();
	    return;
	}

	if (!jsim.SingleStep && jsim.XBreaks.contains(ip))
	    throw new BreakException("EXECUTION BREAK", ip);

	long at = ip;
	Instruction in = decode(at);
	int code = in.code;
	Register r1 = Registers[in.reg1];
	long a = r1.value & jsim.MASK_32_BITS;
	long b = (code % 2 == 0 ? Registers[in.reg2].value & jsim.MASK_32_BITS : in.imm32);
	long addr = (Registers[in.reg2].value + in.imm8) & jsim.MASK_32_BITS;
	long next = at + size(code);

	if (code >= 90 && code <= 97 && (flags & S) == 0)
	    throw new BreakException("PRIVILEGED INSTRUCTION", at);

	switch (code) {
	case 0: // hlt
	case 1: // nop
	    break;
	case 10: r1.value = (int) in.imm32; break;
	case 11: r1.value = Registers[in.reg2].value; break;
	case 20: r1.value = (int) Memory.readword(addr); break;
	case 21: r1.value = Memory.readbyte(addr) & 0xff; break;
	case 22: Memory.writeword(addr, r1.value); break;
	case 23: Memory.writebyte(addr, (byte) r1.value); break;
	case 30: case 31:
	    r1.value = setflags(a + b, a + b > jsim.MASK_32_BITS, ((a ^ (a + b)) & (b ^ (a + b)) & 0x80000000L) != 0);
	    break;
	case 32: case 33: r1.value = subtract(a, b); break;
	case 34: case 35: subtract(a, b); break;
	case 36: case 37: r1.value = setflags(a & b, false, false); break;
	case 38: case 39: r1.value = setflags(a | b, false, false); break;
	case 40: case 41: r1.value = setflags(a ^ b, false, false); break;
	case 42: case 43: r1.value = setflags(a << (b & 31), false, false); break;
	case 44: case 45: r1.value = setflags(a >> (b & 31), false, false); break;
	case 46: r1.value = setflags(~a, false, false); break;
	case 60: case 61: case 62: case 63: case 64: case 65:
	case 66: case 67: case 68: case 69: case 70:
	    if (taken(code))
		next = in.imm32;
	    break;
	case 80:
	    Memory.writeword(sp - 4, r1.value);
	    Registers[15].value = (int) (sp - 4);
	    break;
	case 81:
	    long word = Memory.readword(sp);
	    Registers[15].value = (int) (sp + 4);
	    r1.value = (int) word;
	    break;
	case 84: case 85:
	    Memory.writeword(sp - 4, next);
	    Registers[15].value = (int) (sp - 4);
	    jsim.ExecStack.push((int) next);
	    next = (code == 84 ? in.imm32 : a);
	    break;
	case 86:
	    next = Memory.readword(sp);
	    Registers[15].value = (int) (sp + 4);
	    if (!jsim.ExecStack.isEmpty())
		jsim.ExecStack.pop();
	    break;
	case 90: flags |= I; break;
	case 91: flags &= ~I; break;
	case 92:
	    next = Memory.readword(sp);
	    flags = Memory.readword(sp + 4);
	    Registers[15].value = (int) (sp + 8);
	    break;
	case 94: r1.value = IO.inb(in.imm32) & 0xff; break;
	case 95: r1.value = IO.inw(in.imm32); break;
	case 96:
	    if (in.imm32 == CONSOLE_PORT) {
		if (jsim.Console != null)
		    jsim.Console.print((char) (r1.value & 0xff));
		else
		    System.out.print((char) (r1.value & 0xff));
	    } else
		IO.outb(in.imm32, (byte) r1.value);
	    break;
	case 97: IO.outw(in.imm32, r1.value); break;
	default:
	    throw new BreakException("INVALID INSTRUCTION", at);
	}
	ip = next;

	clock++;
	jsim.systick.cycle();
	if (jsim.Traces.containsKey(at))
	    jsim.Traces.put(at, jsim.Traces.get(at) + 1);
	if (code == 0)
	    throw new BreakException("HALT", at);
    }

    // Z and N from the 32-bit result, C and V as given; returns the result
    private static int setflags(long result, boolean carry, boolean overflow)
    {
	result &= jsim.MASK_32_BITS;
	flags &= ~(C | Z | N | V);
	if (carry)
	    flags |= C;
	if (overflow)
	    flags |= V;
	if (result == 0)
	    flags |= Z;
	if ((result & 0x80000000L) != 0)
	    flags |= N;
	return (int) result;
    }

    // C is the borrow: a below b, unsigned
    private static int subtract(long a, long b)
    {
	return setflags(a - b, a < b, ((a ^ b) & (a ^ (a - b)) & 0x80000000L) != 0);
    }

    private static boolean taken(int code)
    {
	boolean z = (flags & Z) != 0, c = (flags & C) != 0, n = (flags & N) != 0, v = (flags & V) != 0;
	switch (code) {
	case 61: return z;
	case 62: return !z;
	case 63: return c;
	case 64: return !c;
	case 65: return n;
	case 66: return !n;
	case 67: return n != v;
	case 68: return n == v;
	case 69: return !z && n == v;
	case 70: return z || n != v;
	default: return true;
	}
    }

    // a jump or call target prints as its symbol when it has one
    private static String target(long addr)
    {
	String name = jsim.UserAddrLookup(addr);
	return name.equals("") ? "0x" + Long.toHexString(addr) : name;
    }

    // the text of one instruction, or null for an unknown code
    private static String text(Instruction in)
    {
	int code = in.code;
	String r1 = Registers[in.reg1].name, r2 = Registers[in.reg2].name;
	String imm = "0x" + Long.toHexString(in.imm32);

	if (code >= 30 && code <= 45)
	    return ALU[(code - 30) / 2] + " " + r1 + ", " + (code % 2 == 0 ? r2 : imm);
	if (code >= 20 && code <= 23)
	    return MEM[code - 20] + " " + r1 + ", [" + r2 + (in.imm8 > 0 ? "+" : "")
		+ (in.imm8 != 0 ? in.imm8 : "") + "]";
	if (code >= 60 && code <= 70)
	    return JUMPS[code - 60] + " " + target(in.imm32);
	if (code == 94 || code == 95)
	    return PORTS[code - 94] + " " + r1 + ", " + imm;
	if (code == 96 || code == 97)
	    return PORTS[code - 94] + " " + imm + ", " + r1;
	switch (code) {
	case 0: return "hlt";
	case 1: return "nop";
	case 10: return "set " + r1 + ", " + imm;
	case 11: return "mov " + r1 + ", " + r2;
	case 46: return "not " + r1;
	case 80: return "push " + r1;
	case 81: return "pop " + r1;
	case 84: return "call " + target(in.imm32);
	case 85: return "call " + r1;
	case 86: return "ret";
	case 90: return "sti";
	case 91: return "cli";
	case 92: return "iret";
	default: return null;
	}
    }

    /**
     * Prints count instructions from addr, one a line, and returns the address after them. An
     * unknown code, or an 8-byte instruction whose second word is at ip, prints as a word.
     */
    public long unasblr(long addr, long count) throws BreakException
    {
	while (count-- > 0) {
	    Instruction in = decode(addr);
	    String text = text(in);
	    int n = size(in.code);
	    if (text == null || (n == 8 && addr + 4 == ip)) {
		text = String.format(".word 0x%08x", Memory.doreadword(addr));
		n = 4;
	    }
	    System.out.println(String.format("%08x  %-12s %s", addr, jsim.UserAddrLookup(addr), text));
	    addr += n;
	}
	return addr;
    }

    public void printflags()
    {
	String set = "";
	for (Flag f : FLAGS)
	    if ((flags & f.mask) != 0)
		set += (set.equals("") ? "" : " ") + f.name;
	System.out.print(set);
    }

    public void printmode()
    {
	System.out.print((flags & S) != 0 ? "  mode: supervisor" : "  mode: user");
    }

    public void setProcessorMode(String mode)
    {
	if (mode.equals("user"))
	    flags &= ~S;
	else if (mode.equals("supervisor"))
	    flags |= S;
	else
	    System.out.println("mode must be user or supervisor");
    }
}
