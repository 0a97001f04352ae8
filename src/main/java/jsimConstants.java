/** Token kinds and images of the simulator's command parser */
public interface jsimConstants {
  /**
   * Each kind is an index into tokenImage; indices 1 to 3 have no constant here and hold the
   * space, tab and carriage-return images.
   */
  int EOF = 0;
  /**
   * Kinds whose image is in angle brackets, such as REGISTER, have no single fixed spelling in
   * tokenImage; quoted images are literal text.
   */
  int REGISTER = 4;
  /**
   * For example CURIP = 5 gives tokenImage[5], the text "$".
   */
  int CURIP = 5;
  int DISPLAY = 6;
  int FILLBYTE = 7;
  int FILLWORD = 8;
  int INSPECTBYTE = 9;
  int INSPECTWORD = 10;
  int LOADFILE = 11;
  int SHOWREGISTERS = 12;
  int SYMBOLS = 13;
  int BREAKS = 14;
  int XBREAKS = 15;
  int RBREAKS = 16;
  int WBREAKS = 17;
  int QUIT = 18;
  int SINGLESTEP = 19;
  int SINGLESTEPIN = 20;
  int SINGLESTEPOUT = 21;
  int UNASSEMBLE = 22;
  int CLOCK = 23;
  int TRACE = 24;
  int GO = 25;
  int JOURNAL = 26;
  int JOURNALAPPEND = 27;
  int LOADCOMMANDS = 28;
  int MODE = 29;
  int SHOWSTATE = 30;
  int STOP = 31;
  /**
   * From here to HELPU (32 to 46), most images are a command letter followed by "?", such as HELPB
   * as "B?".
   */
  int HELP = 32;
  int HELPB = 33;
  int HELPC = 34;
  int HELPD = 35;
  int HELPF = 36;
  int HELPG = 37;
  int HELPI = 38;
  int HELPJ = 39;
  int HELPK = 40;
  int HELPL = 41;
  int HELPQ = 42;
  int HELPR = 43;
  int HELPS = 44;
  int HELPT = 45;
  int HELPU = 46;
  int NUMH = 47;
  int ID = 48;
  int NUMD = 49;
  int STR = 50;
  int FILENAME = 51;
  int EOL = 52;
  /**
   * SOMA to MODULO (53 to 57) map to the images +, -, *, / and %.
   */
  int SOMA = 53;
  int SUBTR = 54;
  int MULTIPL = 55;
  int DIVIDE = 56;
  int MODULO = 57;
  int CATCH_ALL = 58;
  /**
   * The lexical state of the token manager; it shares the value 0 with EOF.
   */
  int DEFAULT = 0;
  /**
   * A new kind needs its image at the same index, or every later lookup shifts by one.
   */
  String[] tokenImage = { "<EOF>", "\" \"", "\"\\t\"", "\"\\r\"", "<REGISTER>", "\"$\"", 
	"\"D\"", "<FILLBYTE>", "\"FW\"", "<INSPECTBYTE>", "\"IW\"", "\"L\"", "\"R\"", "\"C\"", "\"B\"",
  "\"BX\"", "\"BR\"", "\"BW\"", "\"Q\"", "\"S\"", "\"SI\"", "\"SO\"", "\"U\"", "\"K\"", "\"T\"", "\"G\"", "\"J\"",
  "\"JA\"", "\"LC\"", "\"M\"", "\"X\"", "\"~\"", "<HELP>", "\"B?\"", "\"C?\"", "\"D?\"", "\"F?\"", "\"G?\"", 
	"<HELPI>", "\"J?\"", "\"K?\"", "<HELPL>", "\"Q?\"", "\"R?\"", "\"S?\"", "\"T?\"", "\"U?\"", "<NUMH>", 
	"<ID>", "<NUMD>", "<STR>", "<FILENAME>", "\"\\n\"", "\"+\"", "\"-\"", "\"*\"", "\"/\"", "\"%\"", "<CATCH_ALL>" 
  };
}
