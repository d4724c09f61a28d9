/*
 * Checks the disassembler's text for each addressing mode and instruction group. It also checks
 * that codes it does not decode come out as .WORD followed by the code in six octal digits.
 */
package bk2010.hardware.cpu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DisasmTest {
    /** The text of the instruction at address; words past those given cannot be read. */
    private static String d(int address, int... code) {
        // Words not given stay −1, which the disassembler shows as dashes.
        int[] words = { -1, -1, -1 };
        System.arraycopy(code, 0, words, 0, code.length);
        StringBuilder sb = new StringBuilder();
        Disasm.disassemble(address, words, sb);
        return sb.toString();
    }

    @Test
    void addressingModes() {
        assertEquals("MOV (R1),R2", d(0, 011102));
        assertEquals("MOV (R2)+,@(R3)+", d(0, 012233));
        assertEquals("MOV -(R4),@-(R5)", d(0, 014455));
        assertEquals("MOV 10(R1),-(SP)", d(0, 016146, 010));
        assertEquals("MOV @177776(R5),R0", d(0, 017500, 0177776));
        assertEquals("MOV #100,R0", d(0, 012700, 0100));
        assertEquals("JSR PC,@#100140", d(0, 004737, 0100140));
        // PC-relative: the address after each index word plus the index
        assertEquals("MOV 1014,@1026", d(01000, 016777, 010, 020));
        assertEquals("MOV #------,R0", d(0, 012700));
    }

    @Test
    void instructionGroups() {
        assertEquals("MOVB R1,R2", d(0, 0110102));
        assertEquals("SUB R1,R2", d(0, 0160102));
        assertEquals("ADD R1,R2", d(0, 0060102));
        assertEquals("CLRB (R0)", d(0, 0105010));
        assertEquals("ASL R1", d(0, 006301));
        assertEquals("SWAB R1", d(0, 000301));
        assertEquals("RTS PC", d(0, 000207));
        assertEquals("SXT R0", d(0, 006700));
        assertEquals("MTPS #340", d(0, 0106427, 0340));
        assertEquals("MFPS R1", d(0, 0106701));
        assertEquals("XOR R1,R2", d(0, 074102));
        // SOB counts back: offset 2 words from 01002 gives 0776.
        assertEquals("SOB R1,776", d(01000, 077102));
        assertEquals("MARK 3", d(0, 006403));
        // The branch offset is in words from the next address. 0377 is −1, so BR gives 01000,
        // BPL's +1 gives 01004 and BCS's −2 gives 0776.
        assertEquals("BR 1000", d(01000, 000777));
        assertEquals("BPL 1004", d(01000, 0100001));
        assertEquals("BCS 776", d(01000, 0103776));
        assertEquals("EMT 16", d(0, 0104016));
        assertEquals("TRAP 1", d(0, 0104401));
        assertEquals("RTT", d(0, 000006));
        assertEquals("NOP", d(0, 000240));
        // 000243 clears both C and V, and the two mnemonics are joined by '!'.
        assertEquals("CLC!CLV", d(0, 000243));
        assertEquals("SCC", d(0, 000277));
    }

    @Test
    void wordsThatAreNoInstruction() {
        // MUL, SPL, MFPI, a floating point code and an unused code
        for (int code : new int[] { 070102, 000230, 006500, 0170000, 000007 })
            assertEquals(String.format(".WORD %06o", code), d(0, code));
    }
}
