//
// Memory
//
public class Memory
{
    /**
     * A single static 64 KiB byte array is shared by every caller.
     */
    private static final long MAXMEM = 65536;
    private static byte mem[] = new byte[(int)MAXMEM];

    //
    // initially, write a byte/word to memory without doing break checks (ie: load program)
    //
    public static void dowritebyte(long ad, byte dat) throws BreakException{
	long address = ad & 0xFFFFFFFF;
	if(address >= MAXMEM || address < 0)
	    throw new BreakException("WRITE FROM NON-EXISTENT MEMORY", address);
	mem[(int)address] = dat;
    }
    /**
     * Little-endian: 0x12345678 written at ad puts 78, 56, 34, 12 at ad to ad+3, with no break
     * checks.
     */
    public static void dowriteword(long ad, long dat) throws BreakException{
	dowritebyte(ad, (byte)dat);
	dowritebyte(ad+1, (byte)(dat >> 8));
	dowritebyte(ad+2, (byte)(dat >> 16));
	dowritebyte(ad+3, (byte)(dat >> 24));
    }

    //
    // initially read byte/word without doing break checks (compare with above)
    //
    public static byte doreadbyte(long ad) throws BreakException{
	long address = ad & 0xFFFFFFFF;
	if(address >= MAXMEM || address < 0)
	    throw new BreakException("READ FROM NON-EXISTENT MEMORY", address);
	return mem[(int)address];
    }
    public static long doreadword(long ad) throws BreakException{
	// Bytes are reassembled with ad+3 as the most significant; the & 0xFF undoes sign extension,
	// so a stored 0x80 contributes 128 rather than -128.
	return  ((((((((long)doreadbyte(ad+3)) & 0xFF) << 8) + (((long)doreadbyte(ad+2)) & 0xFF) << 8) 
		  + (((long)doreadbyte(ad+1)) & 0xFF)) << 8)+ (((long)doreadbyte(ad)) & 0xFF));

    }


    //
    //  -------------------- Byte version of reading to/from memory
    //
    public static byte readbyte(long ad) throws BreakException{
	long address = ad & 0xFFFFFFFF;
	if(address >= MAXMEM || address < 0)
	    throw new BreakException("READ FROM NON-EXISTENT MEMORY", address);
	// check for breaks
	if(!jsim.SingleStep && jsim.RBreaks.contains(address)){
	    throw  new BreakException("READ BREAK", address);
        }
	return mem[(int)address];
    }
    
    //
    // --------------- word version
    //
    public static long readword(long ad) throws BreakException{
	// Only ad is range-checked here; each readbyte then checks its own address and read breaks, so
	// a break on any of the four bytes stops the read.
	if(ad >= MAXMEM || ad < 0)
	    throw new BreakException("READ FROM NON-EXISTENT MEMORY", ad);
	
	return  ((((((((long)readbyte(ad+3)) & 0xFF) << 8) + (((long)readbyte(ad+2)) & 0xFF) << 8) 
		  + (((long)readbyte(ad+1)) & 0xFF)) << 8)+ (((long)readbyte(ad)) & 0xFF));
	
    }
    
    public static void writebyte(long ad, byte dat) throws BreakException{
	long address = ad & 0xFFFFFFFF;
	if(address >= MAXMEM || address < 0)
	    throw new BreakException("WRITE FROM NON-EXISTENT MEMORY", address);
	// check for breaks
	if(!jsim.SingleStep && jsim.WBreaks.contains(address))
	    throw new BreakException("WRITE BREAK", address);
	mem[(int)address] = dat;
    }
    
    // -------- word write
    // written byte-by-byte in memory in little endian format
    
    public static void writeword(long ad, long dat) throws BreakException{
	if(ad >= MAXMEM || ad < 0)
	    throw new BreakException("WRITE FROM NON-EXISTENT MEMORY", ad);
	
	// The write break is tested at ad only, and the four bytes go through dowritebyte, so breaks
	// set on ad+1 to ad+3 are not tested.
	if(!jsim.SingleStep && jsim.WBreaks.contains(ad))
	    throw new BreakException("WRITE BREAK", ad);
	dowritebyte(ad, (byte)dat);
	dowritebyte(ad+1, (byte)(dat >> 8));
	dowritebyte(ad+2, (byte)(dat >> 16));
	dowritebyte(ad+3, (byte)(dat >> 24));

    }

}
