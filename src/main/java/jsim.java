/*
 * Runs an interactive command-line simulator for the LEG machine. main reads the options, may open
 * device windows described in a device file, checks and loads a program image and a command
 * script, and then keeps running the Reader parser over standard input until quit is set. Reader
 * reads one line at a time through Linha and comando, which call cmd_* methods that work on shared
 * static state: the Machine, Memory, the user symbol maps, the breakpoint sets, the trace counters
 * and the journal. Most commands write their own text to journal_writer when journal_on is set,
 * and print it when inJournalFile is set, so a session can be replayed as a script. The lookahead
 * and error-reporting methods at the end (jj_consume_token, jj_ntk_f, generateParseException)
 * serve every grammar method.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

import javax.swing.JFrame;

/**
 * The token kinds used unqualified in the switch statements (CURIP, EOL, NUMH and so on), and
 * tokenImage, come from jsimConstants, the only interface this class implements.
 */
public class jsim implements jsimConstants {
	/**
	 * Printed in the startup banner and in the usage text.
	 */
	public static final String VERSION = "1.1";
	/**
	 * The single simulated processor shared by every command. Its ip, Registers and clock, and the
	 * sim and unasblr calls, are used throughout the file.
	 */
	public static LEG Machine = new LEG();

	// Mapa de endereços de rótulos (símbolos do usuário).
	public static HashMap<String, Long> UserSymbols = new HashMap<String, Long>();
	/**
	 * Reverse of UserSymbols, from address to name. cmd_load, cmd_add_symbol and the remove
	 * methods always change both maps together. If two names share an address, only the name put
	 * last is kept here.
	 */
	public static HashMap<Long, String> UserSymbolsInv = new HashMap<Long, String>();

	/**
	 * Trace points keyed by address. cmd_set_trace stores 0 for each address, and cmd_show_traces
	 * prints the stored counts.
	 */
	public static HashMap<Long /* addr */, Long /* counter */> Traces = new HashMap<Long /* addr */, Long /* counter */>();

	// Breakpoints de execução, leitura e escrita em memória.
	public static Set XBreaks = new HashSet(); // breaks de execução.
	/**
	 * Like XBreaks, WBreaks and RBreaks hold boxed Long addresses, one entry per byte address of
	 * each range that is set.
	 */
	public static Set WBreaks = new HashSet(); // breaks de escrita.
	public static Set RBreaks = new HashSet(); // breaks de leitura.

	// Último endereço de memória exibido, usado ao repetir comandos.
	public static long last_disp = 0;

	// Último comando, usado para permitir executar comandos repetidos
	// através da tecla ENTER.
	public static String last_cmd = "";

	// Sinalizador de término de execução (status).
	public static boolean quit = false;

	// Número da linha de entrada.
	public static int linha = 1;

	public static RandomAccessFile arqsaida;

	// Última Identificação de token reconhecida no Analisador Léxico.
	public static String Ident;

	// Valor para mascaramento de bits de uma palavra de memória.
	public static final long MASK_32_BITS = 0x0ffffffffL;

	/**
	 * How many instructions the step display shows before and after ip. main recomputes it as
	 * (terminal height - 8) / 2, so a 40-line terminal gives 16.
	 */
	public static int SHOW_STEP_LINES = 12;

	// Flag de parada da execução.
	public static boolean stop;

	// Flag de execução passo a passo.
	public static boolean SingleStep = false;

	// Tipos de interrupção.
	public static byte zinterrupt_type = -1;
	public static byte yinterrupt_type = -1;
	public static boolean interrupt_pending = false;

	// Flag de relatório.
	public static boolean journal_on = false;
	// Nome do arquivo do relatório.
	public static String journal_filename = "";
	/**
	 * journal_writer is open while journal_on is true. journal_datareader and myreader are opened
	 * by cmd_load_commands on the data and command halves of a script, and inJournalFile is true
	 * only while that script runs.
	 */
	public static File fjournal;
	public static PrintWriter journal_writer;
	public static BufferedReader journal_datareader;
	public static Reader myreader;
	public static boolean inJournalFile = false;

	/**
	 * Set by cmd_show_breaks so that the three show methods it calls skip their own journal lines,
	 * leaving a single "b" in the journal.
	 */
	public static boolean from_show_breaks = false;

	public static Socorro Help = new Socorro();

	/**
	 * Holds Integer values. cmd_single_step_out searches it with the int value of ip and pops
	 * entries.
	 */
	public static Stack ExecStack = new Stack();

	/* Linha pendente lida do arquivo de descrição de dispositivos. */
	public static String tmpline_devicefile = "";

	public static SysTick systick;
	/**
	 * Created only when the -c option is given; otherwise it stays null.
	 */
	public static myTerm Console;

	/**
	 * When set, stepping prints only the next instruction instead of clearing the screen and
	 * drawing a code window with ANSI escapes. It is set by -nw or when the terminal is too short.
	 */
	public static boolean nwflag = false;

	/**
	 * Placement cursor shared by both setLocation overloads: windowX is the next free x, windowY
	 * is the top of the current row, and windowYmax is the lowest frame bottom seen so far.
	 */
	public static int windowX = 0;
	public static int windowY = 20;
	public static int windowYmax = 0;

	// Código gerado pelo JavaCC.
	public jsimTokenManager token_source;
	/**
	 * Character source that token_source reads from. It is replaced or reinitialised by the
	 * constructors and the ReInit methods.
	 */
	SimpleCharStream jj_input_stream;
	/** Current token. */
	public Token token;
	/** Next token. */
	public Token jj_nt;
	/**
	 * Kind of the next token, cached by jj_ntk_f. The value -1 means it must be fetched again, and
	 * every consume resets it to -1.
	 */
	private int jj_ntk;
	/**
	 * Counts consumed tokens. A choice point that matches nothing stores the current count in
	 * jj_la1, so generateParseException can tell which choice points failed at the current
	 * position.
	 */
	private int jj_gen;

	/**
	 * Leaves token_source and token null; the parsing methods need one of the stream or token
	 * manager constructors below.
	 */
	public jsim() {
	}

	/**
	 * Tiles frames from left to right and wraps to a new row below the tallest frame placed so far
	 * when the next frame would pass the screen width. Example: on a 1920-wide screen with
	 * 800-wide frames, the first goes to x 0, the second to x 800, and the third would end at
	 * 2400, so it goes to x 0 and y windowYmax.
	 */
	public static void setLocation(JFrame f) {
		int framex, framey;
		framex = f.getWidth(); framey = f.getHeight();
		Dimension scSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// The wrap test uses this frame's own width and must run before setLocation; otherwise a
		// frame could be placed partly off screen.
		if (windowX+framex > scSize.width) { windowX = 0; windowY = windowYmax; }
		f.setLocation(windowX, windowY); windowX += framex;
		// Keeps the lowest bottom edge so that the next row starts below every frame of the rows
		// placed so far.
		if (windowY+framey > windowYmax) windowYmax = windowY+framey;
	}
	/**
	 * Same layout for AWT frames. Both overloads share the same cursor fields, so Swing and AWT
	 * windows tile in one sequence.
	 */
	public static void setLocation(Frame f) {
		int framex, framey;
		framex = f.getWidth(); framey = f.getHeight();
		Dimension scSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		if (windowX+framex > scSize.width) { windowX = 0; windowY = windowYmax; }
		f.setLocation(windowX, windowY); windowX += framex;
		if (windowY+framey > windowYmax) windowYmax = windowY+framey;
	}

	/**
	 * Prints a warning to standard error and returns; execution goes on.
	 */
	public static void Aviso(String msg) {
		System.err.println(msg);
	}

	/**
	 * Closes the journal first so its buffered lines reach the file, then ends the JVM with status
	 * -1.
	 */
	public static void ErroFatal(String msg) {
		System.err.println("erro fatal:" + msg);
		if (journal_on) {
			journal_writer.close();
		}
		System.exit(-1);
	}

	/**
	 * Returns the label of an address, or an empty string when the address has none.
	 */
	public static String UserAddrLookup(long addr) {
		if (!UserSymbolsInv.containsKey(addr)) {
			return "";
		}
		return UserSymbolsInv.get(addr);
	}

	/**
	 * Prints the banner, the message if it is not empty, and the syntax, then exits; it never
	 * returns to the caller.
	 */
	public static void Usage(String msg) {
		System.err.println("\nlegsim - LEG simulator (v" + VERSION + ")");

		if (!msg.equals("")) {
			System.err.println("  " + msg);
		}
		System.err.println(
				"\nusage:  legsim [-l executable_file] [-lc command_file] [-d device_file]");
		System.exit(-1);
	}

	/*
	 * Leitura de valores da memoria virtual a partir de um arquivo de programa.
	 */
	public static long rdword(DataInputStream stream, int size)
			throws IOException {
		// Builds the value from size bytes read in little-endian order, the first byte being the
		// lowest. Example: size 2 with bytes FA then 01 gives 0x01FA. A size of 4 gives an
		// unsigned 32-bit value in a long.
		long val = 0;

		for (int i = 0; i < size; i++) {
			// The & 0x0ff mask stops sign extension. Without it, byte 0xFA would add a negative
			// number instead of 250.
			val += (long) (stream.readByte() & 0x0ff) << (i * 8);
		}
		return val;
	}

	/**
	 * Splits a script into two temporary files, one for data lines and one for command lines. It
	 * then runs a second parser over the command file while journal_datareader stays open on the
	 * data lines, and closes both at the end.
	 */
	public static void cmd_load_commands(String filename) throws IOException,
			BreakException {

		// A missing file only prints a message; nothing is thrown.
		if (!new File(filename).exists()) {

			System.out.printf("\ncannot find file %s\n", filename);
			return;
		}

		BufferedReader br = new BufferedReader(new FileReader(filename));

		// Both temporary files are deleted when the JVM exits, not when this method returns.
		File filedata = java.io.File.createTempFile("legsim", "dat");
		File filecommand = java.io.File.createTempFile("legsim", "cmd");

		filedata.deleteOnExit();
		filecommand.deleteOnExit();

		PrintWriter pwdata = new PrintWriter(new FileWriter(filedata));
		PrintWriter pwcommand = new PrintWriter(new FileWriter(filecommand));

		// Le o arquivo executavel de comandos.
		String line = br.readLine();

		String linhaatual;

		// Separa os dois tipos de comandos, em arquivos speparados.
		while (line != null) {
			// The newline is added before the test, so an empty line becomes "\n" and substring(0,
			// 1) has a character to read. Such a line goes to the command file as an empty
			// command.
			linhaatual = line + "\n";

			// A line starting with % goes to the data file without the %. Example: "%1f" is
			// written as "1f\n".
			if (linhaatual.substring(0, 1).equals("%")) {
				pwdata.write(linhaatual.substring(1, linhaatual.length()));
			} else {
				pwcommand.write(linhaatual);
			}
			line = br.readLine();
		}
		br.close();
		pwdata.close();
		pwcommand.close();

		FileInputStream fis = new FileInputStream(
				filedata.getCanonicalPath());

		DataInputStream dis = new DataInputStream(fis);

		journal_datareader = new BufferedReader(new InputStreamReader(dis));

		myreader = new InputStreamReader(
				new FileInputStream(
						filecommand.getCanonicalPath()),
				"UTF-8");

		// A separate parser instance over the command file. It shares every static field with the
		// interactive parser, so script commands act on the same machine, symbols and breakpoints.
		jsim cmdcontrolreader = new jsim(myreader);
		// While this is true, commands print their own text, and Reader does not set quit when the
		// script reaches EOF; control comes back here instead of ending the program.
		inJournalFile = true;
		try {
			// Exceptions from the script are swallowed, so an error ends the script but not the
			// command that started it.
			cmdcontrolreader.Reader();
		} catch (Exception e) {
		}
		inJournalFile = false;
		myreader.close();
		journal_datareader.close();
	}

	/**
	 * Loads a binary program image. It expects a 2-byte mark followed by sections, each starting
	 * with a one-byte type. Data bytes go straight into Memory, and symbol entries go into both
	 * symbol maps.
	 */
	public static void cmd_load(String filename) throws IOException,
			BreakException {

		byte symbol_buffer[] = new byte[200]; // buffer para nomes de símbolos.
		long size, addr;
		String symbol;

		// Identifica a linha de comando no arquivo de relatório de atividades.
		if (journal_on) {
			// The journal line is written before the file is checked, so a load that fails is
			// still recorded.
			journal_writer.write("l " + filename + "\n");
		}

		if (inJournalFile) {
			System.out.printf("l %s", filename);
		}

		System.out.printf("loading %s ...", filename);

		Path pathg = Paths.get(filename);

		// Verifica se o arquivo existe.
		if (!new File(pathg.toAbsolutePath().toString()).exists()) {
			System.out.println("\ncannot find file\n");
			return;
		}

		DataInputStream stream = new DataInputStream(
				new BufferedInputStream(new FileInputStream(filename)));

		// The mark is read little-endian and must equal 0xFAFA. Any other value stops the load
		// before memory is touched.
		long mark = rdword(stream, 2);
		if (mark != 0xFAFA) {
			System.out.printf("wrong file type: %x\n", mark);
			stream.close();
			return;
		}

		/*
		 * Lê as seções do arquivo de programa.
		 */
		while (stream.available() > 0) {
			// Each pass reads one section type byte, and the loop runs until no bytes remain.
			switch ((char) stream.readByte()) {
			case 0x01:
			// Types 1 and 2 are handled the same way: a 4-byte size, then a 4-byte load address,
			// then size bytes copied one at a time. The address wraps at 32 bits, so 3 bytes at
			// ffffffff go to ffffffff, 0 and 1.
			case 0x02: // programa ou dados
				size = rdword(stream, 4);
				addr = rdword(stream, 4);
				while (size > 0) {
					Memory.dowritebyte(addr, stream.readByte());
					addr = (addr + 1) & MASK_32_BITS;
					size--;
				}
				break;
			// The symbol section runs to the end of the file. Each entry is a length byte, that
			// many name bytes, and a 4-byte address.
			case 0x03: // simbolos do usuario

				while (stream.available() > 0) {

					int i, size1;

					// The mask makes the length 0 to 255 instead of a negative number.
					size1 = stream.readByte() & 0x0ff;

					// The buffer is cleared for each entry so a shorter name does not keep bytes
					// from a longer name read before it.
					for (i = 0; i < 200; i++) {
						symbol_buffer[i] = 0;
					}

					// read returns the count of bytes it actually read, and the following zero
					// byte ends the name there.
					i = stream.read(symbol_buffer, 0, size1);
					symbol_buffer[i] = 0;
					// Decoded with the platform default charset. trim then removes the trailing
					// zero bytes, because it strips every character up to the space.
					symbol = new String(symbol_buffer);
					symbol = symbol.trim();

					addr = rdword(stream, 4);

					// A later entry with the same name replaces the earlier one in UserSymbols.
					UserSymbols.put(symbol, addr);
					UserSymbolsInv.put(addr, symbol);
				}
				break;
			// An unknown type byte only prints a message; the loop goes on and reads the next byte
			// as a new type.
			default:
				System.out.println("unexpected file content");
			}
		}
		stream.close();
		System.out.println(" done");
	}

	public static void cmd_load_elf(String filename) throws IOException,
			BreakException {
	}

	/**
	 * Reads the options, prints the banner, sizes the step display, builds the device windows,
	 * checks the files, installs the interrupt handler, loads the files, and then runs commands
	 * until quit is set.
	 */
	public static void main(String[] args) throws IOException,
			ParseException,
			TokenMgrError {
		String FileInput = "";
		String FileCommands = "";
		String FileElf = "";
		String DeviceFile = "";

		/*
		 * Processa argumentos da linha de comando.
		 */
		int i = 0;
		// Options are read only at the front of the argument list. The first argument without a
		// dash stops the loop, and any argument left over reaches the check at 382.
		while (i < args.length && args[i].startsWith("-")) {
			String arg = args[i++];

			if (arg.equals("-l")) {
				if (i < args.length) {
					FileInput = args[i++];
				} else {
					Usage("\nErro: -l requer um nome de arquivo");
				}
			} else if (arg.equals("-lc")) {
				if (i < args.length) {
					FileCommands = args[i++];
				} else {
					Usage("\nErro: -lc requer um nome de arquivo");
				}
			} else if (arg.equals("-h")) {
				Usage("");
			} else if (arg.equals("-nw")) {
				nwflag = true;
			} else if (arg.equals("-c")) {
				// The console window is created as soon as -c is read, before any other option is
				// handled.
				Console = new myTerm();
				Console.createAndShowGUI();
			} else if (arg.equals("-d")) {
				if (i < args.length) {
					DeviceFile = args[i++];
				} else {
					Usage("\nErro: - requer um nome de arquivo");
				}
			} else if (arg.equals("-h") || arg.equals("--help")) {
				Usage("\n");
			} else {
				Usage("\nErro: - argumento incorreto");
			}
		}
		// A leftover argument that is not an option prints the usage text and exits.
		if (i != args.length) {
			Usage("");
		}

		System.out.println("\nlegsim - LEG simulator (v" + VERSION + ")");
		System.out.println("M. Souza/Depto-Exemplo\n");

		if (!nwflag) {
			SttySupport wz = new SttySupport();
			// Example: a 30-line terminal gives (30 - 8) / 2 = 11, which is kept. A 20-line
			// terminal gives 6, which is below 8, so the text-only mode is used.
			SHOW_STEP_LINES = (wz.getTerminalHeight() - 8) / 2;
			if (SHOW_STEP_LINES<8) {
				System.out.println("number of lines in terminal too low, reverting to -nw");
				nwflag = true;
			}
		}
		// Each section header starting with % hands the same reader to a device class, which reads
		// that section's lines itself. This loop then goes on from wherever the device class
		// stopped.
		if (!DeviceFile.equals("")) {
			if (!new File(DeviceFile).exists()) {
				ErroFatal("file not found: " + DeviceFile);
			}
			BufferedReader bfrdevicef = new BufferedReader(new FileReader(DeviceFile));
			String linha = "";
			while (bfrdevicef.ready()) {
				// A non-empty tmpline_devicefile is used before the file is read again, and it is
				// then cleared so it is used only once.
				if (tmpline_devicefile.equals("")) {
					linha = bfrdevicef.readLine();
				} else {
					linha = tmpline_devicefile;
					tmpline_devicefile = "";
				}
				// Empty lines and lines starting with # are skipped. Any other line that does not
				// start with % is ignored too.
				if (linha.equals("") || linha.substring(0,1).equals("#")) continue;
				if (linha.substring(0, 1).equals("%")) {
					String comando, sectionname = "";
					// Header lines have the form "%kind name". Without a second word the split
					// throws, so the rest of the line becomes the kind and the name stays
					// empty.
					try {
						String[] words = linha.split(" ");
						comando = words[0].substring(1,words[0].length());
						sectionname = words[1];
					}
					catch (Exception e) {
						comando = linha.substring(1, linha.length());
					}
					// An unknown section kind is skipped without a message.
					if (comando.equals("buttons")) {
						new Buttons(sectionname, bfrdevicef).setVisible(true);
					} else if (comando.equals("leds")) {
						new MixedLedArray(sectionname, bfrdevicef);
					} else if (comando.equals("7segdisplays")) {
						new SegmentDisplay(sectionname, bfrdevicef);
					} else if (comando.equals("keyboard")) {
						new Keyboard(sectionname, bfrdevicef);
					} else if (comando.equals("slider")) {
						new Sliders(sectionname, bfrdevicef);
					} else if (comando.equals("timer")) {
						new Timers(sectionname, bfrdevicef);
					}
				}
			}
			bfrdevicef.close();
		}
		// Files are checked before anything is loaded; a relative name is taken from the current
		// directory.
		if (!FileInput.equals("")) if (!new File(FileInput).exists())
			ErroFatal( "file not found: "+ FileInput);
		if (!FileElf.equals("")) if (!new File(FileElf).exists())
			ErroFatal( "file not found: "+ FileElf);
		if (!FileCommands.equals("")) if (!new File(FileCommands).exists())
			ErroFatal( "file not found: "+ FileCommands);
		try {
			// The signal handler is installed before any program runs; if installing it fails, the
			// program ends.
			DiagSignalHandler.install("INT");
		} catch (Exception e) {
			System.out.print(e);
			System.exit(-1);
		}
		// The interactive parser is created before the files are loaded, so a script given with
		// -lc runs before the first interactive prompt.
		jsim parser = new jsim(System.in);
		// A BreakException during loading is printed and startup goes on.
		if (!FileInput.equals("")) try {cmd_load(FileInput); } catch	( BreakException e) {System.out.println(e);};
		if (!FileElf.equals("")) try {cmd_load_elf(FileElf); } catch	( BreakException e) {System.out.println(e);};
		if (!FileCommands.equals("")) try {cmd_load_commands(FileCommands);} catch	( BreakException e) {System.out.println(e);};

		// Reader returns at end of input or after an error. ReInit discards any half-read line and
		// its lookahead so that the next Reader call starts clean.
		while (!quit) {
			parser.ReInit(System.in);

			try {
				parser.Reader();
			} catch (Exception e) {
			}
		}
		if (journal_on) {
			journal_writer.close();
		}
		System.out.println();
	}

	/**
	 * Reads and runs command lines until end of input. The token kinds listed below are those that
	 * can start a line, and EOL ends one.
	 */
	final public void Reader() throws ParseException, IOException {
		int hascommand;

		// The prompt is printed once here and again after each line, so it always comes before the
		// next input.
		System.out.print("legsim> ");
		try {
			while (true) {
				// jj_ntk is -1 when the next token's kind is not known yet; jj_ntk_f then fetches
				// the token without consuming it.
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case CURIP:
				case DISPLAY:
				case FILLBYTE:
				case FILLWORD:
				case INSPECTBYTE:
				case INSPECTWORD:
				case LOADFILE:
				case SHOWREGISTERS:
				case SYMBOLS:
				case BREAKS:
				case XBREAKS:
				case RBREAKS:
				case WBREAKS:
				case QUIT:
				case SINGLESTEP:
				case SINGLESTEPIN:
				case SINGLESTEPOUT:
				case UNASSEMBLE:
				case CLOCK:
				case TRACE:
				case GO:
				case JOURNAL:
				case JOURNALAPPEND:
				case LOADCOMMANDS:
				case MODE:
				case SHOWSTATE:
				case HELP:
				case HELPB:
				case HELPC:
				case HELPD:
				case HELPF:
				case HELPG:
				case HELPI:
				case HELPJ:
				case HELPK:
				case HELPL:
				case HELPQ:
				case HELPR:
				case HELPS:
				case HELPT:
				case NUMH:
				case ID:
				case NUMD:
				// EOL is in this list so that an empty line reaches Linha, which returns 0 for it.
				case EOL:
					hascommand = Linha();
					// EOL is consumed here and not in Linha, so every command must leave its
					// end-of-line token unread.
					jj_consume_token(EOL); // fim de linha
					if (quit) {
						if (journal_on) {
							journal_writer.close();
						}
						System.exit(0);
					}

					// An empty line repeats the last repeatable command. "d" dumps the next 128
					// bytes from last_disp, "u" shows the next 16 instructions, and "s" steps once
					// more at ip. Any other last_cmd value does nothing.
					if (hascommand == 0) {
						if (last_cmd.equals("d")) {
							last_disp = cmd_display(last_disp, 16 * 8);
						} else if (last_cmd.equals("u")) {
							last_disp = cmd_unassemble(last_disp, 16);
						} else if (last_cmd.equals("s")) {
							last_disp = cmd_single_step(Machine.ip);
						}
					}
					System.out.print("legsim> ");
					break;
				default:
					// Records this choice point so that a parse error here lists the kinds it
					// accepts.
					jj_la1[0] = jj_gen;
					jj_consume_token(EOF);

					// At the end of a script, quit is left unchanged so the program goes on. Only
					// end of the interactive input ends the program.
					if (!inJournalFile) {
						quit = true;
					}

					return;
				}
			}
		} catch (Exception e) {
			System.err.println("???");
			last_cmd = "";
		}
	}

	/**
	 * Returns 1 when the line held a command and 0 when the line was empty. The EOL token is left
	 * for Reader to consume.
	 */
	final public int Linha() throws ParseException, IOException,
			BreakException {
		int cmd = 0;
		switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
		case CURIP:
		case DISPLAY:
		case FILLBYTE:
		case FILLWORD:
		case INSPECTBYTE:
		case INSPECTWORD:
		case LOADFILE:
		case SHOWREGISTERS:
		case SYMBOLS:
		case BREAKS:
		case XBREAKS:
		case RBREAKS:
		case WBREAKS:
		case QUIT:
		case SINGLESTEP:
		case SINGLESTEPIN:
		case SINGLESTEPOUT:
		case UNASSEMBLE:
		case CLOCK:
		case TRACE:
		case GO:
		case JOURNAL:
		case JOURNALAPPEND:
		case LOADCOMMANDS:
		case MODE:
		case SHOWSTATE:
		case HELP:
		case HELPB:
		case HELPC:
		case HELPD:
		case HELPF:
		case HELPG:
		case HELPI:
		case HELPJ:
		case HELPK:
		case HELPL:
		case HELPQ:
		case HELPR:
		case HELPS:
		case HELPT:
		case NUMH:
		case ID:
		case NUMD:

			comando();
			cmd = 1;
			break;
		default:
			jj_la1[1] = jj_gen;
			;
		}
		return cmd;
	}

	/**
	 * Parses and runs one command. The locals start at -1, meaning the argument was not given, and
	 * the Token objects start with a null image, meaning the optional token was not seen. As a
	 * result, an argument whose value is -1 is handled as missing.
	 */
	final public void comando() throws ParseException, IOException,
			BreakException {
		Token Efixo, Eprefixo;
		long start = -1, end = -1, tt = -1;
		long addr;

		Eprefixo = new Token();
		Efixo = new Token();
		Token ShellCommand = new Token();
		Token perhapsFile = new Token();

		/*
		 * Reconhece o argumento dos comandos pertinentes ao simulador.
		 */
		switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
		// A line beginning with a value prints the sum or difference of two values in hex. The
		// operator is SOMA or SUBTR, and any image other than "+" subtracts. Example: hex values
		// 10 and 4 print 14 for + and c otherwise.
		case CURIP:
		case NUMH:
		case ID:
		case NUMD:

			start = Constant();
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case SOMA:
				perhapsFile = jj_consume_token(SOMA);
				break;
			case SUBTR:
				perhapsFile = jj_consume_token(SUBTR);
				break;
			default:
				jj_la1[2] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			end = Constant();
			if (perhapsFile.image.toString().equals("+"))
				System.out.printf("%x\n", start + end);
			else
				System.out.printf("%x\n", start - end);

			last_cmd = "";
			break;
		case DISPLAY:
			jj_consume_token(DISPLAY);
			addr = Constant();
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				break;
			default:
				jj_la1[12] = jj_gen;
			}
			// The default size of 128 bytes is eight rows of 16.
			if (start == -1) {
				start = 16 * 8;
			}
			// cmd_display returns the address after the last byte shown, so Enter continues the
			// dump from there.
			last_disp = cmd_display(addr, start);
			last_cmd = "d";
			break;
		case FILLBYTE:
			jj_consume_token(FILLBYTE);
			addr = Constant();
			end = Constant();
			tt = Constant();
			// true selects byte mode. The word form below steps by 4 instead of 1.
			cmd_fill(true, addr, end, tt);
			last_cmd = "";
			break;
		case FILLWORD:
			jj_consume_token(FILLWORD);
			addr = Constant();
			end = Constant();
			tt = Constant();
			cmd_fill(false, addr, end, tt);
			last_cmd = "";
			break;
		case INSPECTBYTE:
			jj_consume_token(INSPECTBYTE);
			addr = Constant();
			// last_disp becomes the address after the last one the user edited.
			last_disp = cmd_inspect(true, addr);
			last_cmd = "i";
			break;
		case INSPECTWORD:
			jj_consume_token(INSPECTWORD);
			addr = Constant();
			last_disp = cmd_inspect(false, addr);
			last_cmd = "iw";
			break;
		case LOADFILE:
			jj_consume_token(LOADFILE);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case ID:
				perhapsFile = jj_consume_token(ID);
				break;
			case FILENAME:
				perhapsFile = jj_consume_token(FILENAME);
				break;
			default:
				jj_la1[14] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			if (journal_on)
				journal_writer.write("l " + perhapsFile.image.toString() + "\n");
			if (inJournalFile)
				System.out.print("l " + perhapsFile.image.toString() + "\n");
			cmd_load(perhapsFile.image.toString());
			last_cmd = "";
			break;
		case SHOWREGISTERS:
			jj_consume_token(SHOWREGISTERS);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case REGISTER:
				Efixo = jj_consume_token(REGISTER);
				break;
			default:
				jj_la1[17] = jj_gen;
			}

			String registrador = "";
			// With no register named, all registers are shown and registrador stays empty, so none
			// of the single-register branches below runs.
			if (Efixo.image == null) {
				cmd_show_registers(true);
			} else {
				registrador = Efixo.image.toString();
			}
			/*
			 * Registra a execução dos comandos para eventual reproduçãoposterior.
			 */
			if (journal_on)
				journal_writer.write("r " + registrador + "\n");
			if (inJournalFile)
				System.out.print("r " + registrador + "\n");

			// ip has its own editor, sp is register 15 and fp is register 14. Any other name has
			// its first character dropped and the rest parsed as a decimal number, so an image of
			// r12 selects register 12.
			if (registrador.equals("ip"))
				cmd_inspect_register_ip();
			else if (registrador.equals("sp"))
				cmd_inspect_register(15);
			else if (registrador.equals("fp"))
				cmd_inspect_register(14);
			else if (!registrador.equals(""))
				cmd_inspect_register(Integer.valueOf(registrador.substring(1)));
			last_cmd = "";
			break;
		case SYMBOLS:
			jj_consume_token(SYMBOLS);

			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
				Eprefixo = jj_consume_token(STOP);
				break;
			default:
				jj_la1[18] = jj_gen;
			}

			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case ID:
				Efixo = jj_consume_token(ID);
				break;
			default:
				jj_la1[19] = jj_gen;
			}
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case NUMH:
				tt = ConstantHex();
				break;
			default:
				jj_la1[20] = jj_gen;
				;
			}
			// No arguments lists all symbols, a name shows one, and a name with a hex address
			// defines one. STOP (~) with a name removes that symbol, and STOP alone clears the
			// table. Other combinations print ???.
			if (Efixo.image == null && tt == -1 && Eprefixo.image == null)
				cmd_show_symbols();
			else if (Efixo.image != null && tt == -1 && Eprefixo.image == null)
				cmd_show_symbol(Efixo.image.toString());
			else if (Efixo.image != null && tt != -1 && Eprefixo.image == null)
				cmd_add_symbol(Efixo.image.toString(), tt);
			else if (Efixo.image != null && tt == -1 && Eprefixo.image != null)
				cmd_remove_symbol(Efixo.image.toString());
			else if (Efixo.image == null && tt == -1 && Eprefixo.image != null)
				cmd_remove_symbols();
			else
				System.out.println("???");
			last_cmd = "";
			break;
		case BREAKS:
			jj_consume_token(BREAKS);
			cmd_show_breaks();
			last_cmd = "";
			break;
		case XBREAKS:
			jj_consume_token(XBREAKS);

			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
				Eprefixo = jj_consume_token(STOP);
				break;
			default:
				jj_la1[9] = jj_gen;
			}
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case CURIP:
				case NUMH:
				case ID:
				case NUMD:
					end = Constant();
					break;
				default:
					jj_la1[10] = jj_gen;
				}
				break;
			default:
				jj_la1[11] = jj_gen;
			}

			// Nothing lists the execution breakpoints, and a start with an optional end sets them.
			// STOP (~) with an address removes, and STOP alone clears all.
			if (start == -1 && end == -1 && Eprefixo.image == null) {
				cmd_show_xbreaks();
			} else if (start != -1 && Eprefixo.image == null) {
				cmd_set_xbreak(start, end);
			} else if (start != -1 && Eprefixo.image != null) {
				cmd_remove_xbreak(start, end);
			} else if (start == -1 && Eprefixo.image != null) {
				cmd_remove_xbreaks();
			} else
				System.out.println("???");
			last_cmd = "";
			break;
		case RBREAKS:
			jj_consume_token(RBREAKS);

			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
				Eprefixo = jj_consume_token(STOP);
				break;
			default:
				jj_la1[3] = jj_gen;
			}
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case CURIP:
				case NUMH:
				case ID:
				case NUMD:
					end = Constant();
					break;
				default:
					jj_la1[4] = jj_gen;
				}
				break;
			default:
				jj_la1[5] = jj_gen;
			}

			// Same argument rules as the execution breakpoints above. With STOP and a start and
			// end, every address of the range is removed.
			if (start == -1 && end == -1 && Eprefixo.image == null) {
				cmd_show_rbreaks();
			} else if (start != -1 && Eprefixo.image == null) {
				cmd_set_rbreak(start, end);
			} else if (start != -1 && Eprefixo.image != null) {
				cmd_remove_rbreak(start, end);
			} else if (start == -1 && Eprefixo.image != null) {
				cmd_remove_rbreaks();
			} else
				System.out.println("???");
			last_cmd = "";
			break;
		case WBREAKS:
			jj_consume_token(WBREAKS);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
				Eprefixo = jj_consume_token(STOP);
				break;
			default:
				jj_la1[6] = jj_gen;
			}
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case CURIP:
				case NUMH:
				case ID:
				case NUMD:
					end = Constant();
					break;
				default:
					jj_la1[7] = jj_gen;
				}
				break;
			default:
				jj_la1[8] = jj_gen;
			}

			// Same argument rules as the execution breakpoints above.
			if (start == -1 && end == -1 && Eprefixo.image == null) {
				cmd_show_wbreaks();
			} else if (start != -1 && Eprefixo.image == null) {
				cmd_set_wbreak(start, end);
			} else if (start != -1 && Eprefixo.image != null) {
				cmd_remove_wbreak(start, end);
			} else if (start == -1 && Eprefixo.image != null) {
				cmd_remove_wbreaks();
			} else
				System.out.println("???");
			last_cmd = "";
			break;
		case QUIT:
			jj_consume_token(QUIT);
			// Setting quit makes Reader close the journal and exit after the EOL of this line.
			quit = true;
			break;
		case SINGLESTEP:
			jj_consume_token(SINGLESTEP);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				break;
			default:
				jj_la1[26] = jj_gen;
			}
			// start stays -1 when no address is given, which tells cmd_single_step to run from the
			// current ip.
			last_disp = cmd_single_step(start);

			last_cmd = "s";
			break;
		case SINGLESTEPIN:
			jj_consume_token(SINGLESTEPIN);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				break;
			default:
				jj_la1[27] = jj_gen;
			}
			last_disp = cmd_single_step_in(start);

			last_cmd = "s";
			break;
		case SINGLESTEPOUT:
			jj_consume_token(SINGLESTEPOUT);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				break;
			default:
				jj_la1[28] = jj_gen;
			}
			last_disp = cmd_single_step_out(start);

			last_cmd = "s";
			break;
		case UNASSEMBLE:
			jj_consume_token(UNASSEMBLE);
			addr = Constant();
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				break;
			default:
				jj_la1[25] = jj_gen;
			}
			// 16 instructions are shown when no count is given.
			if (start == -1)
				start = 16;
			last_disp = cmd_unassemble(addr, start);
			last_cmd = "u";
			break;
		case CLOCK:
			jj_consume_token(CLOCK);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				break;
			default:
				jj_la1[13] = jj_gen;
				;
			}
			// Without a value this prints the cycle count; with a value it sets the count.
			cmd_clock(start);
			last_cmd = "";
			break;
		case TRACE:
			jj_consume_token(TRACE);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
				Eprefixo = jj_consume_token(STOP);
				break;
			default:
				jj_la1[31] = jj_gen;
			}
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case CURIP:
				case NUMH:
				case ID:
				case NUMD:
					end = Constant();
					break;
				default:
					jj_la1[32] = jj_gen;
				}
				break;
			default:
				jj_la1[33] = jj_gen;
			}

			// Same argument rules as the breakpoint commands: nothing lists, a range sets, STOP
			// with a range removes, and STOP alone clears.
			if (start == -1 && end == -1 && Eprefixo.image == null) {
				cmd_show_traces();
			} else if (start != -1 && Eprefixo.image == null) {
				cmd_set_trace(start, end);
			} else if (start != -1 && Eprefixo.image != null) {
				cmd_remove_trace(start, end);
			} else if (start == -1 && Eprefixo.image != null) {
				cmd_remove_traces();
			} else
				System.out.println("???");
			last_cmd = "";
			break;
		case GO:
			jj_consume_token(GO);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case CURIP:
			case NUMH:
			case ID:
			case NUMD:
				start = Constant();
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case CURIP:
				case NUMH:
				case ID:
				case NUMD:
					end = Constant();
					break;
				default:
					jj_la1[29] = jj_gen;
				}
				break;
			default:
				jj_la1[30] = jj_gen;
			}
			// cmd_go returns the ip it started from, but last_cmd is cleared, so Enter does not
			// repeat or continue anything.
			last_disp = cmd_go(start, end);
			last_cmd = "";
			break;
		case JOURNAL:
			jj_consume_token(JOURNAL);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
			case FILENAME:
				/*
				 * Argumento opcional: nome do arquivo do journal ou "-" para encerrar.
				 */
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case STOP:
					Eprefixo = jj_consume_token(STOP);
					break;
				case FILENAME:
					perhapsFile = jj_consume_token(FILENAME);
					break;
				default:
					jj_la1[21] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				break;
			default:
				jj_la1[22] = jj_gen;
			}

			// A filename starts journalling and STOP (~) stops it. With neither, the current state
			// is printed.
			if (perhapsFile.image != null) {
				cmd_journal_install(perhapsFile.image.toString());
			} else if (Eprefixo.image != null) {
				cmd_journal_uninstall();
			} else {
				if (journal_on)
					System.out.println("journalling to file " + journal_filename);
				else
					System.out.println("not journalling");
			}
			last_cmd = "";
			break;
		case JOURNALAPPEND:
			jj_consume_token(JOURNALAPPEND);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case STOP:
			case FILENAME:
				switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
				case STOP:
					Eprefixo = jj_consume_token(STOP);
					break;
				case FILENAME:
					perhapsFile = jj_consume_token(FILENAME);
					break;
				default:
					jj_la1[23] = jj_gen;
					jj_consume_token(-1);
					throw new ParseException();
				}
				break;
			default:
				jj_la1[24] = jj_gen;
			}

			// Same rules as the journal command above, except that the file is appended to instead
			// of replaced.
			if (perhapsFile.image != null) {
				cmd_journal_append_install(perhapsFile.image.toString());
			} else if (Eprefixo.image != null) {
				cmd_journal_uninstall();
			} else {
				if (journal_on)
					System.out.println("journalling to file " + journal_filename);
				else
					System.out.println("not journalling");
			}
			last_cmd = "";
			break;
		case LOADCOMMANDS:
			jj_consume_token(LOADCOMMANDS);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case ID:
				perhapsFile = jj_consume_token(ID);
				break;
			case FILENAME:
				perhapsFile = jj_consume_token(FILENAME);
				break;
			default:
				jj_la1[15] = jj_gen;
				jj_consume_token(-1);
				throw new ParseException();
			}
			if (journal_on)
				journal_writer.write("lc " + perhapsFile.image.toString() + "\n");
			if (inJournalFile)
				System.out.print("lc " + perhapsFile.image.toString() + "\n");
			// The lc line is journalled before the script runs, so the commands from the script
			// follow it in the journal.
			cmd_load_commands(perhapsFile.image.toString());
			last_cmd = "";
			break;
		case MODE:
			jj_consume_token(MODE);
			switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
			case ID:
				Efixo = jj_consume_token(ID);
				break;
			default:
				jj_la1[16] = jj_gen;
			}
			if (journal_on)
				journal_writer.write("m " + (Efixo.image == null ? "" : Efixo.image.toString()) + "\n");
			if (inJournalFile)
				System.out.print("m " + (Efixo.image == null ? "" : Efixo.image.toString()) + "\n");

			// With no mode name the current mode is printed; with a name, the Machine is asked to
			// switch to it.
			if (Efixo.image == null) {
				cmd_show_mode();
			} else {
				cmd_set_mode(Efixo.image.toString());
			}
			last_cmd = "";
			break;
		case SHOWSTATE:
			jj_consume_token(SHOWSTATE);
			if (journal_on)
				journal_writer.write("x\n");
			if (inJournalFile)
				System.out.print("x\n");
			// last_cmd is not changed here, so Enter after x repeats whichever command was
			// repeatable before it.
			cmd_show_registers(true);
			break;
		case HELP:
			jj_consume_token(HELP);
			Socorro.helpall();
			last_cmd = "";
			break;
		case HELPB:
			jj_consume_token(HELPB);
			Socorro.helpb();
			last_cmd = "";
			break;
		case HELPC:
			jj_consume_token(HELPC);
			Socorro.helpc();
			last_cmd = "";
			break;
		case HELPD:
			jj_consume_token(HELPD);
			Socorro.helpd();
			last_cmd = "";
			break;
		case HELPF:
			jj_consume_token(HELPF);
			Socorro.helpf();
			last_cmd = "";
			break;
		case HELPG:
			jj_consume_token(HELPG);
			Socorro.helpg();
			last_cmd = "";
			break;
		case HELPI:
			jj_consume_token(HELPI);
			Socorro.helpi();
			last_cmd = "";
			break;
		case HELPJ:
			jj_consume_token(HELPJ);
			Socorro.helpj();
			last_cmd = "";
			break;
		case HELPK:
			jj_consume_token(HELPK);
			Socorro.helpk();
			last_cmd = "";
			break;
		case HELPL:
			jj_consume_token(HELPL);
			Socorro.helpl();
			last_cmd = "";
			break;
		case HELPQ:
			jj_consume_token(HELPQ);
			Socorro.helpq();
			last_cmd = "";
			break;
		case HELPR:
			jj_consume_token(HELPR);
			Socorro.helpr();
			last_cmd = "";
			break;
		case HELPS:
			jj_consume_token(HELPS);
			Socorro.helps();
			last_cmd = "";
			break;
		case HELPT:
			jj_consume_token(HELPT);
			Socorro.helpt();
			last_cmd = "";
			break;
		// An unexpected first token records this choice point and forces a ParseException.
		default:
			jj_la1[34] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}
	}

	final public long ConstantHex() throws ParseException {
		// Only NUMH is accepted, and its whole image is parsed as base 16.
		Ident = jj_consume_token(NUMH).image.toString();
		{
			// The if (true) wrapper lets the throw below compile as reachable code; that throw
			// never runs.
			if (true)
				return Long.parseLong(Ident.substring(0, Ident.length()), 16);
		}
		throw new Error("Missing return statement in function");
	}

	/**
	 * Reads one value. CURIP gives the current ip, NUMH a hex number, ID a user symbol, and NUMD a
	 * decimal number whose last character is dropped before parsing.
	 */
	final public long Constant() throws ParseException {
		switch ((jj_ntk == -1) ? jj_ntk_f() : jj_ntk) {
		case CURIP:
			Ident = jj_consume_token(CURIP).image.toString();
			{
				if (true)
					return Machine.ip;
			}
			break;
		case NUMH:
			Ident = jj_consume_token(NUMH).image.toString();
			{
				if (true)
					return Long.parseLong(Ident.substring(0, Ident.length()),16);
			}
			break;
		case ID:
			Ident = jj_consume_token(ID).image.toString();
			// For an undefined label, get returns null after the warning, and unboxing it throws.
			// Reader's catch then ends the line with ???.
			if (!UserSymbols.containsKey(Ident))
				Aviso("rotulo " + Ident + " nao definido");
			{
				if (true)
					return UserSymbols.get(Ident);
			}
			break;
		case NUMD:
			Ident = jj_consume_token(NUMD).image.toString();
			{
				if (true)
					return Long.parseLong(Ident.substring(0, Ident.length() - 1), 10);
			}
			break;
		default:
			jj_la1[35] = jj_gen;
			jj_consume_token(-1);
			throw new ParseException();
		}

		throw new Error("Missing return statement in function");
	}

	/**
	 * Prints a hex and ASCII dump of size bytes from addr, 16 per row, and returns the next
	 * address so that a repeated "d" continues from there.
	 */
	private long cmd_display(long addr, long size) throws ParseException,
			BreakException,
			IOException {

		long offset;
		int i, v;
		byte b;
		char linha[] = new char[20];

		/*
		 * Registra a execução dos comandos para eventual reproduçãoposterior.
		 */
		if (journal_on) {
			// Addresses go to the journal as int hex, so the low 32 bits are written.
			journal_writer.write("d " + Integer.toHexString((int) addr));
			if (size != -1) {
				journal_writer.write(" " + Integer.toHexString((int) size));
			}

			journal_writer.write("\n");
		}

		System.out.printf("          00 01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f  0123456789abcdef\n");
		System.out.printf("          _______________________________________________  ________________\n");

		// The first row starts at the 16-byte-aligned address and is padded with blank cells.
		// Example: addr 1003 prints the label 00001000, then three blanks, and the first byte
		// lands under column 03.
		offset = (addr & 0x0f);
		i = 0;
		if (offset != 0) {
			System.out.printf("%08x  ", (addr & ~0x0f));
			while (i < offset) {
				System.out.printf("   ");
				linha[i++] = ' ';
			}
		} else {
			System.out.printf("%08x  ", addr);
		}

		while (size > 0) {
			b = Memory.doreadbyte(addr);
			System.out.printf("%02x ", b);
			size--;
			addr = (addr + 1) & MASK_32_BITS;
			// v holds the sign-extended byte, so bytes 80 to ff are negative and show as '.', just
			// like control characters below 32 and the value 127.
			v = b;
			if (v < 32 || v >= 127) {
				linha[i++] = '.';
			} else {
				linha[i++] = (char) v;
			}
			// After 16 bytes, the ASCII column is printed, and a new row label is printed only if
			// more bytes remain.
			if (i >= 16) {
				linha[16] = 0;
				i = 0;
				System.out.print(" ");
				System.out.println(linha);
				if (size > 0) {
					System.out.printf("%08x  ", addr);
				}
			}
		}
		// A partial last row is padded with blank cells so its ASCII column lines up with the full
		// rows.
		if (i > 0) {
			while (i < 16) {
				System.out.printf("   ");
				linha[i] = ' ';
				i++;
			}
			linha[i] = 0;
			System.out.printf(" ");
			System.out.println(linha);
		}
		return addr;
	}

	/**
	 * Edits memory interactively from addr. An empty reply moves to the next cell, "." returns the
	 * next address, and "-" moves back one cell. A hex reply writes the cell and advances; any
	 * other reply prints ??? and returns the current address.
	 */
	private long cmd_inspect(boolean mode, long addr) throws ParseException,
			IOException,
			BreakException {

		long q, increment;
		String linha;

		if (mode) { // byte
			increment = 1;
			if (journal_on)
				journal_writer.write("i " + Integer.toHexString((int) addr) + "\n");
			if (inJournalFile)
				System.out.print("i " + Integer.toHexString((int) addr) + "\n");
		} else { // palavra
			increment = 4;
			if (journal_on)
				journal_writer.write("iw " + Integer.toHexString((int) addr) + "\n");
			if (inJournalFile)
				System.out.print("iw " + Integer.toHexString((int) addr) + "\n");
		}

		while (true) {
			/* Quando mode é verdadeiro, exibe em byte, senão exibe em palavra. */
			System.out.printf("[%08x]  ", addr);
			if (UserSymbolsInv.containsKey(addr))
				System.out.printf("%-20s", UserSymbolsInv.get(addr));
			else
				System.out.printf("%-20s", "");
			if (mode) {
				System.out.printf("      %02x ", Memory.doreadbyte(addr));
			} else {
				System.out.printf("%08x ", Memory.doreadword(addr));
			}
			System.out.printf("-> ");

			// The reply is read one line at a time, so each cell waits for its own answer.
			linha = IO.getInputString();
			if (linha.equals("")) { // <cr/enter>
				addr = (addr + increment) & MASK_32_BITS;
				continue;
			} else if (linha.equals(".")) { // .
				return ((addr + increment) & MASK_32_BITS);
			} else if (linha.equals("-")) { // -
				addr = (addr - increment) & MASK_32_BITS;
				continue;
			}
			try {
				// Example in word mode at 100: the reply ff writes the word ff at 100, and the
				// next prompt is for 104.
				q = Long.parseLong(linha.substring(0, linha.length()), 16);
			} catch (Exception e) {
				System.out.println("???");
				last_cmd = "";
				return addr;
			}
			if (mode) {
				// The byte cast keeps the low 8 bits, so a reply of 1ff writes ff.
				Memory.dowritebyte(addr, (byte) q);
			} else {
				Memory.dowriteword(addr, q);
			}
			addr = (addr + increment) & MASK_32_BITS;
		}
	}

	/**
	 * Writes value to every cell from start to end inclusive, stepping 1 for bytes or 4 for words.
	 * Example: f 100 103 7 writes four bytes, and fw 100 107 7 writes words at 100 and 104. When
	 * start is greater than end, nothing is written.
	 */
	private void cmd_fill(boolean mode,
			long start,
			long end,
			long value) throws ParseException,
			BreakException,
			IOException {

		long addr, increment;

		if (mode) { // byte
			increment = 1;
			if (journal_on)
				journal_writer.write("f ");
		} else { // palavra
			increment = 4;
			if (journal_on)
				journal_writer.write("fw ");
		}

		/*
		 * Registra a comando para eventual reprodução posterior.
		 */
		if (journal_on) {
			journal_writer.write(Integer.toHexString((int) start));
			journal_writer.write(" " + Integer.toHexString((int) end));
			journal_writer.write(" " + Integer.toHexString((int) value));
			journal_writer.write("\n");
		}
		if (inJournalFile) {
			System.out.print(Integer.toHexString((int) start));
			System.out.print(" " + Integer.toHexString((int) end));
			System.out.print(" " + Integer.toHexString((int) value));
			System.out.print("\n");
		}

		addr = start;
		while (addr <= end) {
			if (mode) {
				Memory.dowritebyte(addr, (byte) value);
			} else {
				Memory.dowriteword(addr, value);
			}
			addr = (addr + increment) & MASK_32_BITS;
		}
	}

	/**
	 * Prints the 16 registers four per row, then ip, the flags set and the processor mode. indent
	 * is always 0, so the padding branches never print.
	 */
	private void cmd_show_registers(boolean singleline) throws ParseException {
		int i;
		int indent = 0;

		/*
		 * Registra a execução dos comandos para eventual reproduçãoposterior.
		 */
		if (journal_on)
			journal_writer.write("r\n");
		if (inJournalFile)
			System.out.printf("r\n");

		if (indent != 0) {
			System.out.printf("%60s", " ");
		}

		i = 0;
		while (i < 16) {
			try {
				System.out.printf("  %-3s=%08x",
						Machine.Registers[i].name, (int) Machine.Registers[i].value & MASK_32_BITS);
				// A row ends after registers 3, 7, 11 and 15.
				if ((i + 1) % 4 == 0) {
					System.out.println();
					if (indent != 0) {
						System.out.printf("%60s", " ");
					}
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			i++;
		}

		System.out.printf("  ip =%08x", (int) Machine.ip & MASK_32_BITS);

		System.out.printf("  flags set:[");
		Machine.printflags();
		System.out.print("]");
		Machine.printmode();
		System.out.println();
	}

	private void cmd_show_mode() throws ParseException,
			ParseException,
			IOException,
			BreakException {

		Machine.printmode();
		System.out.println();
	}

	private void cmd_set_mode(String modo) throws ParseException,
			ParseException,
			IOException,
			BreakException {
		Machine.setProcessorMode(modo);
	}

	/**
	 * Shows one register and reads a reply. "." or an empty reply keeps the value; hex text
	 * replaces it; anything else prints ???.
	 */
	private void cmd_inspect_register(int i) throws ParseException,
			ParseException,
			IOException,
			BreakException {

		if (i > 15)
			throw new ParseException("bad register");

		System.out.printf("  %-3s= %08x -> ",
				Machine.Registers[i].name, (int) Machine.Registers[i].value & MASK_32_BITS);
		String linha;
		linha = IO.getInputString();
		if (linha.equals(".")) { // .
			return;
		} else if (linha.equals("")) { // <enter>
			return;
		}

		try {
			// The int cast keeps the low 32 bits, so 1ffffffff is stored as ffffffff.
			Machine.Registers[i].value = (int) Long.parseLong(linha.substring(0, linha.length()), 16);
		} catch (Exception e) {
			System.out.println("???");
		}
	}

	private void cmd_inspect_register_ip() throws ParseException, IOException {

		System.out.printf("  %-3s= %08x -> ",
				"ip", (int) Machine.ip & MASK_32_BITS);
		String linha;
		linha = IO.getInputString();
		if (linha.equals(".")) { // .
			return;
		} else if (linha.equals("")) { // <enter>
			return;
		}

		try {
			// ip takes the full parsed long without any 32-bit mask.
			Machine.ip = Long.parseLong(linha.substring(0, linha.length()), 16);
		} catch (Exception e) {
			System.out.println("???");
		}
	}

	/*
	 * Exibe os nomes e valores dos símbolos definidos pelo usuário.
	 */
	private void cmd_show_symbols() throws ParseException {

		if (journal_on)
			journal_writer.write("c\n");
		if (inJournalFile)
			System.out.print("c\n");

		// An empty table prints "no symbols", and the loop below then prints nothing.
		if (UserSymbols.isEmpty()) {
			System.out.println("no symbols");
		}

		// The TreeMap copy sorts the output by name; the table itself is not changed.
		for (Map.Entry<String, Long> entry : new TreeMap<String, Long>(
				UserSymbols).entrySet()) {
			System.out.printf("%20s:\t%08x\n", entry.getKey(), entry.getValue());
		}

	}

	/* Remove todos os símbolos */
	private void cmd_remove_symbols() throws ParseException {

		if (journal_on)
			journal_writer.write("c ~\n");
		if (inJournalFile)
			System.out.print("c ~\n");

		UserSymbols.clear();
		UserSymbolsInv.clear();
	}

	private void cmd_show_symbol(String symbol) throws ParseException {

		if (journal_on)
			journal_writer.write("c " + symbol + "\n");
		if (inJournalFile)
			System.out.print("c " + symbol + "\n");

		if (!UserSymbols.containsKey(symbol)) {
			System.out.println("symbol " + symbol + " not defined");
			return;
		}
		System.out.printf("%20s:\t%08x\n", symbol, UserSymbols.get(symbol));
	}

	/**
	 * Defines a new label. The journal line is written even when the name already exists and the
	 * add is refused.
	 */
	private void cmd_add_symbol(String symbol,
			long addr) throws ParseException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on)
			journal_writer.write("c " + symbol + " " + Long.toHexString(addr) + "\n");

		if (inJournalFile)
			System.out.println("c " + symbol + " " + Long.toHexString(addr));

		// Duplicate names are refused. A duplicate address is not checked, so the new name
		// replaces the old one in UserSymbolsInv while both names stay in UserSymbols.
		if (UserSymbols.containsKey(symbol)) {
			System.out.println("symbol " + symbol + " already defined" + "\n???");
			return;
		}
		/*
		 * O símbolo é incluído na tabela de símbolos do usuário.
		 */
		UserSymbols.put(symbol, addr);
		UserSymbolsInv.put(addr, symbol);
	}

	private void cmd_remove_symbol(String symbol) throws ParseException {
		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on)
			journal_writer.write("c ~ " + symbol + "\n");
		if (inJournalFile)
			System.out.println("c ~ " + symbol);

		if (UserSymbols.containsKey(symbol)) {
			// The reverse entry is removed by address, so it goes even if it currently names a
			// different symbol at the same address.
			UserSymbolsInv.remove(UserSymbols.get(symbol));
			UserSymbols.remove(symbol);
			return;
		}
		System.out.println("symbol " + symbol + " not defined" + "\n???");
	}

	/*
	 * Exibe os breakpoints definidos.
	 */
	private void cmd_show_breaks() throws ParseException {
		if (journal_on)
			journal_writer.write("b\n");
		if (inJournalFile)
			System.out.println("b");

		// The flag stays set for all three calls, so only the single "b" line reaches the journal.
		from_show_breaks = true;
		cmd_show_rbreaks();
		cmd_show_wbreaks();
		cmd_show_xbreaks();
		from_show_breaks = false;
	}

	/**
	 * Adds start and then every address from start to end inclusive, one byte at a time. Example:
	 * br 10 13 adds 10, 11, 12 and 13.
	 */
	private void cmd_set_rbreak(long start, long end) throws ParseException {

		if (journal_on) {
			journal_writer.write("br " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}
		if (inJournalFile) {
			System.out.print("br " + Integer.toHexString((int) start));
			if (end != -1) {
				System.out.print(" " + Integer.toHexString((int) end));
			}
			System.out.print("\n");
		}
		/*
		 * Registra um breakpoint por endereço do intervalo.
		 */
		RBreaks.add(start);
		// An end of -1 skips the loop, so only start is added. An end below start behaves the same
		// way.
		while (start <= end) {
			RBreaks.add(start);
			start++;
		}
	}

	/**
	 * Prints the read breakpoints five per row in HashSet order, which is not sorted.
	 */
	private void cmd_show_rbreaks() throws ParseException {
		if (!from_show_breaks) {
			if (journal_on)
				journal_writer.write("br\n");
			if (inJournalFile)
				System.out.print("br\n");
		}

		int cont = 0;
		if (RBreaks.isEmpty()) {
			System.out.println("no read access breakpoints");
			return;
		} else
			System.out.println("read access breakpoints:");

		Iterator it = RBreaks.iterator();
		while (it.hasNext()) {
			cont++;
			Long curr = (Long) it.next();
			System.out.printf("  %08x    ", curr);
			if (cont == 5) {
				cont = 0;
				System.out.println();
			}
		}
		// After the loop, cont is always below 5, so a newline is always printed. After an exact
		// multiple of five entries, this newline gives an empty line.
		if (cont != 5) {
			cont = 0;
			System.out.println();
		}
	}

	/**
	 * Removes start and every address up to end inclusive. Addresses that are not in the set are
	 * ignored.
	 */
	private void cmd_remove_rbreak(long start, long end) throws ParseException {
		if (journal_on) {
			journal_writer.write("br ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");

		}
		if (inJournalFile) {
			System.out.print("br ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				System.out.print(" " + Integer.toHexString((int) end));
			}
			System.out.print("\n");
		}

		RBreaks.remove(start);
		while (start <= end) {
			RBreaks.remove(start);
			start++;
		}
	}

	private void cmd_remove_rbreaks() throws ParseException {
		if (journal_on)
			journal_writer.write("br ~\n");
		if (inJournalFile) {
			System.out.print("br ~\n");
		}

		RBreaks.clear();
	}

	/**
	 * Same range rule as cmd_set_rbreak, applied to the write breakpoints.
	 */
	private void cmd_set_wbreak(long start, long end) throws ParseException {

		if (journal_on) {
			journal_writer.write("bw " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}
		if (inJournalFile) {
			System.out.print("bw " + Integer.toHexString((int) start));
			if (end != -1) {
				System.out.print(" " + Integer.toHexString((int) end));
			}
			System.out.print("\n");
		}

		WBreaks.add(start);
		while (start <= end) {
			WBreaks.add(start);
			start++;
		}
	}

	/**
	 * Same layout as cmd_show_rbreaks, for the write breakpoints.
	 */
	private void cmd_show_wbreaks() throws ParseException {
		if (!from_show_breaks) {
			if (journal_on)
				journal_writer.write("bw\n");
			if (inJournalFile)
				System.out.print("bw\n");
		}

		int cont = 0;
		if (WBreaks.isEmpty()) {
			System.out.println("no write access breakpoints");
			return;
		} else
			System.out.println("write access breakpoints:");

		Iterator it = WBreaks.iterator();
		while (it.hasNext()) {
			cont++;
			Long curr = (Long) it.next();
			System.out.printf("  %08x    ", curr);
			if (cont == 5) {
				cont = 0;
				System.out.println();
			}
		}
		if (cont != 5) {
			cont = 0;
			System.out.println();
		}
	}

	/**
	 * Same range rule as cmd_remove_rbreak, for the write breakpoints.
	 */
	private void cmd_remove_wbreak(long start, long end) throws ParseException {

		if (journal_on) {
			journal_writer.write("bw ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");

		}
		if (inJournalFile) {
			System.out.print("bw ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				System.out.print(" " + Integer.toHexString((int) end));
			}
			System.out.print("\n");
		}

		WBreaks.remove(start);
		while (start <= end) {
			WBreaks.remove(start);
			start++;
		}
	}

	private void cmd_remove_wbreaks() throws ParseException {
		if (journal_on)
			journal_writer.write("bw ~\n");
		if (inJournalFile) {
			System.out.print("bw ~\n");
		}

		WBreaks.clear();
	}

	/**
	 * Same range rule as cmd_set_rbreak, applied to the execution breakpoints.
	 */
	private void cmd_set_xbreak(long start, long end) throws ParseException {

		if (journal_on) {
			journal_writer.write("bx " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}
		if (inJournalFile) {
			System.out.print("bx " + Integer.toHexString((int) start));
			if (end != -1) {
				System.out.print(" " + Integer.toHexString((int) end));
			}
			System.out.print("\n");
		}

		XBreaks.add(start);
		while (start <= end) {
			XBreaks.add(start);
			start++;
		}
	}

	/**
	 * Same layout as cmd_show_rbreaks, for the execution breakpoints.
	 */
	private void cmd_show_xbreaks() throws ParseException {
		if (!from_show_breaks) {
			if (journal_on)
				journal_writer.write("bx\n");
			if (inJournalFile)
				System.out.print("bx\n");
		}

		int cont = 0;
		if (XBreaks.isEmpty()) {
			System.out.println("no execution breakpoints");
			return;
		} else
			System.out.println("execution breakpoints:");

		Iterator it = XBreaks.iterator();
		while (it.hasNext()) {
			cont++;
			Long curr = (Long) it.next();
			System.out.printf("  %08x    ", curr);

			if (cont == 5) {
				cont = 0;
				System.out.println();
			}
		}
		if (cont != 5) {
			cont = 0;
			System.out.println();
		}
	}

	/**
	 * Same range rule as cmd_remove_rbreak, for the execution breakpoints.
	 */
	private void cmd_remove_xbreak(long start, long end) throws ParseException {
		if (journal_on) {
			journal_writer.write("bx ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");

		}
		if (inJournalFile) {
			System.out.print("bx ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				System.out.print(" " + Integer.toHexString((int) end));
			}
			System.out.print("\n");
		}

		XBreaks.remove(start);
		while (start <= end) {
			XBreaks.remove(start);
			start++;
		}
	}

	private void cmd_remove_xbreaks() throws ParseException {
		if (journal_on)
			journal_writer.write("bx ~\n");
		if (inJournalFile) {
			System.out.print("bx ~\n");
		}
		XBreaks.clear();
	}

	/**
	 * Shows end instructions from start and returns the address that unasblr gives after them, so
	 * a repeated "u" continues from there. After a BreakException it returns start unchanged.
	 */
	private long cmd_unassemble(long start, long end) throws ParseException,
			IOException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on) {
			journal_writer.write("u " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}

		try {
			start = Machine.unasblr(start, end);
		} catch (BreakException e) {
			System.out.println(e);
		}
		return start;
	}

	/**
	 * Runs one instruction, sets ip first when an address is given, and then draws the code around
	 * the new ip. For two instruction codes it keeps running until ip reaches a fixed address past
	 * the starting instruction.
	 */
	private long cmd_single_step(long addr) throws ParseException, IOException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on) {
			journal_writer.write("s");
			if (addr != -1) {
				journal_writer.write(" " + Integer.toHexString((int) addr));
			}
			journal_writer.write("\n");
		}

		if (addr != -1) {
			Machine.ip = addr;
		}

		/*
		 * Para os opcodes 84 e 85, continua executando até o endereço seguinte.
		 */
		long aux_ip = Machine.ip;
		long instJump = -1;

		stop = false;
		try {
			SingleStep = true;

			// The byte at offset 3 of the instruction is tested before anything runs. Code 84 sets
			// the target to ip + 8 and code 85 to ip + 4; any other code runs one instruction
			// only.
			byte cmd = Memory.doreadbyte(aux_ip + 3);
			if (cmd == 84) {
				instJump = aux_ip + 8;
			} else if (cmd == 85) {
				instJump = aux_ip + 4;
			}

			// Only this first sim runs with SingleStep set; the follow-on runs below have it
			// cleared.
			Machine.sim();

			SingleStep = false;
			// If ip never reaches instJump, only a BreakException ends this loop.
			if (instJump != -1)
				while (Machine.ip != instJump) {
					Machine.sim();
				}

		} catch (BreakException e) {
			// Any BreakException prints itself, shows the instruction at ip and the registers, and
			// returns without drawing the code window.
			System.out.println(e);

			try {
				Machine.unasblr(Machine.ip, 1);
			} catch (BreakException be) {
				System.out.println(be);
			}
			cmd_show_registers(true);
			return Machine.ip;
		}

		if (!nwflag) {
			String optcsi = "\033[";
			// ANSI escapes clear the screen and move the cursor to row 1, column 1.
			System.out.print(optcsi + "2J" + optcsi + "1;1H");
			long here = Machine.ip;
			// Moves back SHOW_STEP_LINES instructions of 4 bytes each, printing an empty line for
			// each step that cannot go below 0, so ip stays on the same screen row. Example: with
			// 12 lines and ip 8, two steps reach 0 and ten empty lines are printed.
			int linesback = SHOW_STEP_LINES;
			while (linesback-- > 0) {
				if (here >= 4) {here-=4;}
				else {
					System.out.println();
				}
			}
			/*
			 * Envolvendo a exibição do código em torno da endereço do contador de
			 * programa.
			 */
			while (here != Machine.ip) {
				try {
					here = Machine.unasblr(here, 1);
				} catch (BreakException be) {
					here += 4;
					System.out.println();
					System.out.println(">>>>>>EXCEPTION1<<<<<<");
					return Machine.ip;
				}
			}
			// Reverse video marks the instruction at ip, and 27m turns it off again.
			System.out.print(optcsi + "7m");
			try {
				here = Machine.unasblr(Machine.ip, 1);
			} catch (BreakException be) {
				System.out.println(be);
			}
			System.out.print(optcsi + "27m");
			/* Exibe privilegiando o endereço IP, com num. de linhas centralizado */
			try {
				// here is now the address after ip, so SHOW_STEP_LINES instructions follow the
				// highlighted one.
				Machine.unasblr(here, SHOW_STEP_LINES);
			} catch (BreakException be) {
				System.out.println(be);
			}
		} else {
			// Não limpa a tela...
			System.out.print("next instruction:\n");
			try {
				Machine.unasblr(Machine.ip, 1);
			} catch (BreakException be) {
				System.out.println(be);
			}
		}
		cmd_show_registers(true);
		return Machine.ip;
	}

	private void cmd_show_condition() throws ParseException, IOException {
	}

	/**
	 * Same display as cmd_single_step, but it always runs exactly one sim, whatever the
	 * instruction is.
	 */
	private long cmd_single_step_in(long addr) throws ParseException, IOException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on) {
			journal_writer.write("si");
			if (addr != -1) {
				journal_writer.write(" " + Integer.toHexString((int) addr));
			}
			journal_writer.write("\n");
		}

		if (addr != -1) {
			Machine.ip = addr;
		}

		long aux_ip = Machine.ip;
		long instJump = -1;

		stop = false;
		try {
			SingleStep = true;

			int cmd = (int) Memory.doreadword(aux_ip);
			if (cmd == 84) {
				instJump = aux_ip + 8;
			} else if (cmd == 85) {
				instJump = aux_ip + 4;
			}
			Machine.sim();
			SingleStep = false;
		} catch (BreakException e) {
			System.out.println(e);

			try {
				Machine.unasblr(Machine.ip, 1);
			} catch (BreakException be) {
				System.out.println(be);
			}
			cmd_show_registers(true);
			return Machine.ip;
		}

		if (!nwflag) {
			String optcsi = "\033[";
			System.out.print(optcsi + "2J" + optcsi + "1;1H");
			long here = Machine.ip;
			int linesback = SHOW_STEP_LINES;
			while (linesback-- > 0) {
				if (here >= 4) {
					here -= 4;
				} else
					System.out.println();
			}
			/*
			 * Envolvendo a exibição do código em torno da endereço do contador de
			 * programa.
			 */
			while (here != Machine.ip) {
				try {
					here = Machine.unasblr(here, 1);
				} catch (BreakException be) {
					here += 4;
					System.out.println();
					System.out.println(">>>>>>EXCEPTION1<<<<<<");
					return Machine.ip;
				}
			}
			System.out.print(optcsi + "7m");
			try {
				here = Machine.unasblr(Machine.ip, 1);
			} catch (BreakException be) {
				System.out.println(be);
			}
			System.out.print(optcsi + "27m");
			/* Exibe privilegiando o endereço IP, com num. de linhas centralizado */
			try {
				Machine.unasblr(here, SHOW_STEP_LINES);
			} catch (BreakException be) {
				System.out.println(be);
			}
		} else {
			// Não limpa a tela...
			System.out.print("next instruction:\n");
			try {
				Machine.unasblr(Machine.ip, 1);
			} catch (BreakException be) {
				System.out.println(be);
			}
		}
		cmd_show_registers(true);
		return Machine.ip;
	}

	/**
	 * Runs one instruction. It stops if the new ip is found on ExecStack; otherwise it keeps
	 * running until an instruction with code 86 has run. Every path ends in the catch block, which
	 * draws the code window and returns ip.
	 */
	private long cmd_single_step_out(long addr) throws ParseException, IOException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on) {
			journal_writer.write("so");
			if (addr != -1) {
				journal_writer.write(" " + Integer.toHexString((int) addr));
			}
			journal_writer.write("\n");
		}

		if (addr != -1) {
			Machine.ip = addr;
		}

		long aux_ip = Machine.ip;
		long instJump = -1;

		stop = false;
		try {
			SingleStep = true;

			// The code is read before the first sim, so if the starting instruction has code 86,
			// the loop below never runs.
			byte cmd = Memory.doreadbyte(aux_ip + 3);

			Machine.sim();

			SingleStep = false;
			long finalip;
			// Stack.search returns the 1-based distance from the top when the int value of ip is
			// on ExecStack, or -1 when it is absent. A positive result pops that many entries and
			// ends the step.
			if ((finalip = ExecStack.search((int) Machine.ip)) > 0) {
				System.out.println("found" + finalip);
				for (int i = 0; i < finalip; i++) {
					ExecStack.pop();
					System.out.printf("%08x\n", finalip);
				}
				throw new BreakException("Step out", Machine.ip);
			}

			// The code at ip is read before each step, so the loop ends right after a ret (86)
			// runs, or at once when the first instruction was the ret.
			while (cmd != 86) {
				cmd = Memory.doreadbyte(Machine.ip + 3);
				Machine.sim();
			}

			// Thrown on purpose so that the normal end also goes through the display code in the
			// catch.
			throw new BreakException("Step out", Machine.ip);

		} catch (BreakException e) {
			System.out.println(e);

			if (!nwflag) {
				String optcsi = "\033[";
				System.out.print(optcsi + "2J" + optcsi + "1;1H");
				long here = Machine.ip;
				int linesback = SHOW_STEP_LINES;
				while (linesback-- > 0) {
					if (here >= 4) {here-=4;}
					else {
						System.out.println();
					}
				}

				// Unlike the other step commands, an exception here moves on by 4 bytes and keeps
				// going instead of returning.
				while (here != Machine.ip) {

					try {
						here = Machine.unasblr(here,1);
					} catch (BreakException be) {
						here += 4;
						System.out.println();
					}
				}
				System.out.print(optcsi + "7m");
				try {
					here = Machine.unasblr(Machine.ip, 1);
				} catch (BreakException be) {
					System.out.println(be);
				}
				System.out.print(optcsi + "27m");
				try{Machine.unasblr(here,SHOW_STEP_LINES);}
				catch(BreakException be){System.out.println(be);}
			} else {
				// Não limpa a tela...
				System.out.println("next instruction:");
				// In text-only mode this shows SHOW_STEP_LINES instructions from ip, not just one.
				try{Machine.unasblr(Machine.ip,SHOW_STEP_LINES);}
				catch(BreakException be){System.out.println(be);}
			}
			cmd_show_registers(true);
			return Machine.ip;
		}
	}

	/**
	 * Runs from start, or from the current ip when start is -1. With an end address it runs until
	 * ip equals end; without one it runs until sim throws a BreakException. Afterwards it shows
	 * the registers and the next instruction.
	 */
	private long cmd_go(long start, long end) throws ParseException, IOException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on) {
			journal_writer.write("g");
			if (start != -1) {
				journal_writer.write(" " + Integer.toHexString((int) start));
			}
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}

		if (start != -1) {
			Machine.ip = start;
		}

		// IP inicial, devolvido ao final.
		long aux_ip = Machine.ip;

		stop = false;
		try {
			SingleStep = true;
			Machine.sim();
			SingleStep = false;

			// end is checked only after each instruction. Example: g 100 100 runs one instruction
			// and then runs until ip comes back to 100.
			if (end != -1)
				while (Machine.ip != end) {
					Machine.sim();
				}
			else {
				// Only a BreakException thrown by sim leaves this loop.
				while (true) {
					Machine.sim();
				}
			}
		} catch (BreakException e) {
			System.out.println(e);
		}

		cmd_show_registers(true);

		System.out.println("next instruction:");
		try {
			Machine.unasblr(Machine.ip, 1);
		} catch (BreakException be) {
			System.out.println(be);
		}

		return aux_ip;
	}

	/**
	 * It also works when no journal is open: the null check covers a writer that was never made,
	 * and closing a PrintWriter that is already closed does nothing.
	 */
	private void cmd_journal_uninstall() throws ParseException, IOException {
		journal_on = false;
		journal_filename = "";
		if (journal_writer != null)
			journal_writer.close();
		System.out.printf("journalling stopped\n");
	}

	/**
	 * The FileWriter replaces any existing file. The writer does not flush automatically, so lines
	 * reach the file when it is closed.
	 */
	private void cmd_journal_install(String filename) throws ParseException,
			IOException {
		/*
		 * Abre o arquivo do journal e define com true o flag journal_on,
		 * habilita a gravação das operações em arquivo.
		 */
		// A journal already open is closed first, so its buffered lines reach its file.
		if (journal_on)
			journal_writer.close();
		journal_on = true;
		journal_filename = filename;

		journal_writer = new PrintWriter(new FileWriter(filename));

		System.out.printf("journalling started\n", filename);
	}

	private void cmd_journal_append_install(String filename) throws ParseException,
			IOException {
		/*
		 * Abre o arquivo do journal e define com true o flag journal_on,
		 * habilita a gravação das operações em arquivo.
		 */
		// A journal already open is closed first, so its buffered lines reach its file.
		if (journal_on)
			journal_writer.close();
		journal_on = true;
		journal_filename = filename;

		// The FileWriter appends to an existing file. The true argument makes PrintWriter flush on
		// println, printf and format, but not on write.
		journal_writer = new PrintWriter(new FileWriter(filename, true), true);

		System.out.printf("journalling started\n", filename);
	}

	/**
	 * With a value, the value becomes the cycle count and is journalled in hex. Without one, the
	 * current count is printed in decimal.
	 */
	private void cmd_clock(long nclock) throws ParseException {
		if (nclock != -1) { // se fornecido novo clock
			Machine.clock = nclock;
			if (journal_on)
				journal_writer.write("k " + Long.toHexString(nclock) + "\n");
		} else {
			System.out.printf("%d cycles (decimal)\n", Machine.clock);
			if (journal_on)
				journal_writer.write("k\n");
		}
	}

	/* Trace points */
	private void cmd_set_trace(long start, long end) throws ParseException {

		if (journal_on) {
			journal_writer.write("t " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}

		Traces.put(start, 0L);
		while (start <= end) {
			Traces.put(start, 0L);
			start++;
		}
	}

	private void cmd_show_traces() throws ParseException {

		/*
		 * Registra a execução dos comandos para eventual reprodução posterior.
		 */
		if (journal_on)
			journal_writer.write("t\n");

		if (Traces.isEmpty()) {
			System.out.println("no trace points");
			return;
		} else
			System.out.println("trace points: ");

		// Entries come in HashMap order. An address that has a label shows the label, padded to 12
		// characters, instead of the hex address.
		for (Long key : Traces.keySet()) {
			if (UserSymbolsInv.containsKey(key))
				System.out.printf("%-12s", UserSymbolsInv.get(key));
			else
				System.out.printf("%08x    ", key);

			System.out.printf("%8d\n", Traces.get(key));
		}
	}

	/**
	 * Removes start and every address up to end inclusive. Addresses without a trace point are
	 * ignored.
	 */
	private void cmd_remove_trace(long start, long end) throws ParseException {

		if (journal_on) {
			journal_writer.write("t ~ " + Integer.toHexString((int) start));
			if (end != -1) {
				journal_writer.write(" " + Integer.toHexString((int) end));
			}
			journal_writer.write("\n");
		}

		Traces.remove(start);
		while (start <= end) {
			Traces.remove(start);
			start++;
		}
	}

	private void cmd_remove_traces() throws ParseException {
		if (journal_on)
			journal_writer.write("t ~\n");

		Traces.clear();
	}

	/* FOLLOWING, CODIGO USADO PELO JAVACC */

	private final int[] jj_la1 = new int[36];
	/**
	 * For each choice point, bit masks of the token kinds it accepts: kinds 0 to 31 are in
	 * jj_la1_0 and kinds 32 to 63 are in jj_la1_1. generateParseException reads them by the same
	 * index as jj_la1.
	 */
	private static int[] jj_la1_0;
	private static int[] jj_la1_1;
	static {
		// Fills both tables once when the class loads, before any parser instance exists.
		jj_la1_init_0();
		jj_la1_init_1();
	}
	private static void jj_la1_init_0() {
		jj_la1_0 = new int[] { 0x7fffffe0, 0x7fffffe0, 0x0, 0x80000000, 0x20,
				0x20, 0x80000000, 0x20, 0x20, 0x80000000, 0x20, 0x20,
				0x20, 0x20, 0x0, 0x0, 0x0, 0x10, 0x80000000, 0x0, 0x0,
				0x80000000, 0x80000000, 0x80000000, 0x80000000, 0x20, 0x20,
				0x20, 0x20, 0x20, 0x20, 0x80000000, 0x20, 0x20, 0x7fffffe0,
				0x20, };
	}

	private static void jj_la1_init_1() {
		jj_la1_1 = new int[] { 0x13bfff, 0x3bfff, 0x600000, 0x0, 0x38000,
				0x38000, 0x0, 0x38000, 0x38000, 0x0, 0x38000, 0x38000,
				0x38000, 0x38000, 0x90000, 0x90000, 0x10000, 0x0, 0x0,
				0x10000, 0x8000, 0x80000, 0x80000, 0x80000, 0x80000, 0x38000,
				0x38000, 0x38000, 0x38000, 0x38000, 0x38000, 0x0, 0x38000,
				0x38000, 0x3bfff, 0x38000, };
	}

	/** Constructor with InputStream. */
	public jsim(java.io.InputStream stream) {
		this(stream, null);
	}

	/** Constructor with InputStream and supplied encoding */
	public jsim(java.io.InputStream stream, String encoding) {
		try {
			// Lines and columns are counted from 1 for error positions. An unknown encoding is
			// rethrown unchecked.
			jj_input_stream = new SimpleCharStream(stream, encoding, 1, 1);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		token_source = new jsimTokenManager(jj_input_stream);
		token = new Token();
		// The -1 forces the first lookahead to fetch a token.
		jj_ntk = -1;
		jj_gen = 0;
		// With jj_gen at 0, the -1 entries mean that no choice point counts as failed before
		// parsing starts.
		for (int i = 0; i < 36; i++) {
			jj_la1[i] = -1;
		}
	}

	/** Reinitialise. */
	public void ReInit(java.io.InputStream stream) {
		ReInit(stream, null);
	}

	/** Reinitialise. */
	public void ReInit(java.io.InputStream stream, String encoding) {
		try {
			// main calls this before each Reader run. It resets the token chain, the lookahead and
			// the error records in the same way as the constructor.
			jj_input_stream.ReInit(stream, encoding, 1, 1);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		token_source.ReInit(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 36; i++) {
			jj_la1[i] = -1;
		}
	}

	/** Constructor. */
	public jsim(java.io.Reader stream) {
		// Used by cmd_load_commands to parse the command half of a script.
		jj_input_stream = new SimpleCharStream(stream, 1, 1);
		token_source = new jsimTokenManager(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 36; i++) {
			jj_la1[i] = -1;
		}
	}

	/** Reinitialise. */
	public void ReInit(java.io.Reader stream) {
		jj_input_stream.ReInit(stream, 1, 1);
		token_source.ReInit(jj_input_stream);
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 36; i++) {
			jj_la1[i] = -1;
		}
	}

	/** Constructor with generated Token Manager. */
	public jsim(jsimTokenManager tm) {
		// Takes an existing token manager instead of building one from a stream.
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 36; i++) {
			jj_la1[i] = -1;
		}
	}

	/** Reinitialise. */
	public void ReInit(jsimTokenManager tm) {
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		jj_gen = 0;
		for (int i = 0; i < 36; i++) {
			jj_la1[i] = -1;
		}
	}

	/**
	 * Moves to the next token, reusing one that lookahead has already fetched. On a matching kind
	 * it counts the token in jj_gen and returns it. Otherwise it restores the previous token,
	 * records the expected kind and throws. The default branches pass -1, which lists only the
	 * recorded choice points because generateParseException ignores a negative kind.
	 */
	private Token jj_consume_token(int kind) throws ParseException {
		Token oldToken;
		if ((oldToken = token).next != null) {
			token = token.next;
		} else {
			token = token.next = token_source.getNextToken();
		}
		// Every move clears the cached lookahead kind, so the next switch fetches the kind of the
		// new next token.
		jj_ntk = -1;
		if (token.kind == kind) {
			jj_gen++;
			return token;
		}
		token = oldToken;
		jj_kind = kind;
		throw generateParseException();
	}

	/** Get the next Token. */
	final public Token getNextToken() {
		// Advances without checking the kind, fetching from the token manager only when the chain
		// ends.
		if (token.next != null) {
			token = token.next;
		} else {
			token = token.next = token_source.getNextToken();
		}
		jj_ntk = -1;
		jj_gen++;
		return token;
	}

	/** Get the specific Token. */
	final public Token getToken(int index) {
		// Index 0 is the current token and 1 is the next one. Missing tokens are fetched and
		// linked into the chain, so later consumes reuse them.
		Token t = token;
		for (int i = 0; i < index; i++) {
			if (t.next != null) {
				t = t.next;
			} else {
				t = t.next = token_source.getNextToken();
			}
		}
		return t;
	}

	private int jj_ntk_f() {
		// Looks at the next token without consuming it, linking it into the chain when it is new.
		// The kind is cached in jj_ntk until the next consume.
		if ((jj_nt = token.next) == null) {
			return (jj_ntk = (token.next = token_source.getNextToken()).kind);
		} else {
			return (jj_ntk = jj_nt.kind);
		}
	}

	private List<int[]> jj_expentries = new ArrayList<int[]>();
	private int[] jj_expentry;
	private int jj_kind = -1;

	/** Generate ParseException. */
	public ParseException generateParseException() {
		// Collects the expected kinds: the kind passed to a failed consume, plus every kind
		// accepted by the choice points whose jj_la1 entry equals jj_gen, which are the ones tried
		// at the current position. Example: "d" followed by Enter fails inside Constant, so the
		// message lists the kinds Constant accepts.
		jj_expentries.clear();
		boolean[] la1tokens = new boolean[59];
		if (jj_kind >= 0) {
			la1tokens[jj_kind] = true;
			jj_kind = -1;
		}
		for (int i = 0; i < 36; i++) {
			if (jj_la1[i] == jj_gen) {
				// Bit j of the first table stands for kind j, and bit j of the second stands for
				// kind 32 + j.
				for (int j = 0; j < 32; j++) {
					if ((jj_la1_0[i] & (1 << j)) != 0) {
						la1tokens[j] = true;
					}
					if ((jj_la1_1[i] & (1 << j)) != 0) {
						la1tokens[32 + j] = true;
					}
				}
			}
		}
		// Each expected kind becomes a sequence of one token, in ascending kind order.
		for (int i = 0; i < 59; i++) {
			if (la1tokens[i]) {
				jj_expentry = new int[1];
				jj_expentry[0] = i;
				jj_expentries.add(jj_expentry);
			}
		}
		int[][] exptokseq = new int[jj_expentries.size()][];
		for (int i = 0; i < jj_expentries.size(); i++) {
			exptokseq[i] = jj_expentries.get(i);
		}
		// The error reports the last token consumed, and tokenImage supplies the printable names
		// of the expected kinds.
		return new ParseException(token, exptokseq, tokenImage);
	}

	/** Enable tracing. */
	final public void enable_tracing() {
	}

	/** Disable tracing. */
	final public void disable_tracing() {
	}

}
