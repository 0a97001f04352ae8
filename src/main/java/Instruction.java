//
// general instruction 
//
class Instruction 
{
    public byte reg1;
    public byte reg2;
    public byte imm8;
    public byte code;
    /**
     * Full 32-bit immediate, held in a long like memory words.
     */
    public long imm32;
}
