// Socorro: the help texts printed by the ? and b? .. t? commands of jsim.
public class Socorro {

	/**
	 * Summary of every command on one screen; the column after each form is lined up by hand with
	 * spaces, so a longer form needs its line's padding shortened to keep the descriptions
	 * aligned.
	 */
	public static void helpall() {
		// The closing lines state the number rules: 1f0 is hex, a trailing dot as in 10. marks
		// decimal, and a letter that is also a command, such as b or d, must be written 0b or 0d
		// to be taken as a number.
		System.out.print("commands (b? .. t? for more):\n"
				+ "  value + value, value - value   print the sum or difference in hex\n"
				+ "  b                      show all breakpoints\n"
				+ "  bx, br, bw [~] [start [end]]   execution, read, write breakpoints\n"
				+ "  c [~] [name [addr]]    symbols\n"
				+ "  d addr [size]          display memory\n"
				+ "  f start end byte       fill memory with a byte\n"
				+ "  fw start end word      fill memory with a word\n"
				+ "  g [start [end]]        run until a break (ctrl-c stops)\n"
				+ "  i addr, iw addr        inspect and edit bytes, words\n"
				+ "  j file, ja file, j ~   journal to file, append to file, stop\n"
				+ "  k [n]                  show or set clock cycles\n"
				+ "  l file                 load an executable file\n"
				+ "  lc file                run a command file\n"
				+ "  m [user|supervisor]    show or set processor mode\n"
				+ "  q                      quit\n"
				+ "  r [ip|sp|fp|r0..r13]   show registers, or edit one\n"
				+ "  s, si, so [addr]       step over, into, out of calls\n"
				+ "  t [~] [start [end]]    trace counters\n"
				+ "  u addr [count]         unassemble\n"
				+ "  x                      show state\n"
				+ "  ?, b? .. t?            help\n"
				+ "numbers are hex (1f0); 10. is decimal; $ is ip; a label stands for its address;\n"
				+ "~ removes; an empty line repeats d, u or s.\n"
				+ "a command letter beats a hex number: write 0f, 0d, 0c, 0b for those values;\n"
				+ "a hex-looking name (a1, add) is read as a number, not a label.\n");
	}

	/**
	 * Breakpoint help; the range form sets one breakpoint per byte, so bx 100 103 gives four
	 * entries, 100 through 103 inclusive.
	 */
	public static void helpb() {
		System.out.print("b                   show all breakpoints\n"
				+ "bx                  show execution breakpoints (br: read, bw: write)\n"
				+ "bx addr             set a breakpoint at addr\n"
				+ "bx start end        set one at each byte from start to end\n"
				+ "bx ~ start [end]    remove them\n"
				+ "bx ~                remove all execution breakpoints\n"
				+ "br and bw take the same forms as bx\n");
	}

	/**
	 * Symbol help; the define form takes its address in hex only, which rules out the trailing-dot
	 * decimal form described in helpall.
	 */
	public static void helpc() {
		System.out.print("c                   show all symbols\n"
				+ "c name              show a symbol\n"
				+ "c name addr         define a symbol (addr in hex only)\n"
				+ "c ~ name            remove a symbol\n"
				+ "c ~                 remove all symbols\n"
				+ "a name may not look like a hex number, a register or a command\n");
	}

	/**
	 * Covers d and u together; each default is given in hex with its decimal in brackets, 80 being
	 * 128 and 10 being 16.
	 */
	public static void helpd() {
		System.out.print("d addr [size]       display size bytes from addr (default 80, 128.)\n"
				+ "u addr [count]      unassemble count instructions (default 10, 16.)\n"
				+ "an empty line continues the last d or u\n");
	}

	/**
	 * Fill help; fb is listed as the same command as f, and fw writes whole words over the same
	 * start and end range.
	 */
	public static void helpf() {
		System.out.print("f start end byte    fill bytes from start to end (fb is the same)\n"
				+ "fw start end word   fill words from start to end\n");
	}

	/**
	 * Run help; the third form stops when ip reaches end, and since $ stands for ip, g $ end runs
	 * from where execution stands.
	 */
	public static void helpg() {
		System.out.print("g                   run from ip until a break\n"
				+ "g start             run from start until a break\n"
				+ "g start end         run from start until ip reaches end (g $ end: from ip)\n"
				+ "ctrl-c stops a run\n");
	}

	/**
	 * Inspect help; the last two lines describe the answers accepted at each prompt: enter, -, .
	 * or a hex value.
	 */
	public static void helpi() {
		System.out.print("i addr              inspect and edit bytes from addr (ib is the same)\n"
				+ "iw addr             inspect and edit words from addr\n"
				+ "then: enter goes to the next, - goes back, . ends,\n"
				+ "a hex value is written and the next is shown\n");
	}

	/**
	 * Journal help; the rule that a file name needs a . or / keeps the name from being read as a
	 * command or a hex number, the same rule helpl gives as ./abc.
	 */
	public static void helpj() {
		System.out.print("j file              journal commands to file (a new file)\n"
				+ "ja file             journal commands, appending to file\n"
				+ "j ~                 stop journalling\n"
				+ "j                   show the journal state\n"
				+ "the file name needs a . or / (run.log); lc file replays it\n");
	}

	/**
	 * Clock help; the count prints in decimal while typed numbers are hex by default, so k 10 sets
	 * sixteen cycles.
	 */
	public static void helpk() {
		System.out.print("k                   show clock cycles (in decimal)\n"
				+ "k n                 set clock cycles to n\n");
	}

	/**
	 * Load help; lc lines starting with % supply the answers that i, iw and r would otherwise read
	 * from the user.
	 */
	public static void helpl() {
		System.out.print("l file              load an executable file\n"
				+ "lc file             run a command file; lines starting with %\n"
				+ "                    answer i, iw and r edits\n"
				+ "a hex-looking file name is read as a number: write ./abc\n");
	}

	/**
	 * One line, ending in a newline like every other help text here.
	 */
	public static void helpq() {
		System.out.print("q                   quit\n");
	}

	/**
	 * Register help also lists x and m, as both print processor state next to the registers.
	 */
	public static void helpr() {
		System.out.print("r                   show registers\n"
				+ "r ip|sp|fp|r0..r13  edit one: a hex value writes it, enter or . leaves it\n"
				+ "x                   show state (registers, flags and mode)\n"
				+ "m [user|supervisor] show or set processor mode\n");
	}

	/**
	 * Step help; the text gives plain s as the step that an empty line repeats.
	 */
	public static void helps() {
		System.out.print("s [addr]            step, running over calls (from addr if given)\n"
				+ "si [addr]           step into calls\n"
				+ "so [addr]           step out: run until a ret returns\n"
				+ "an empty line steps again (as s)\n");
	}

	/**
	 * Trace help; t start [end] creates counters at zero over the range, and ~ removes either a
	 * range or all of them.
	 */
	public static void helpt() {
		System.out.print("t                   show trace counters\n"
				+ "t start [end]       set counters to 0 from start to end\n"
				+ "t ~ start [end]     remove counters\n"
				+ "t ~                 remove all trace counters\n");
	}
}
