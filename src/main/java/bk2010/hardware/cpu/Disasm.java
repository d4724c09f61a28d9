package bk2010.hardware.cpu;

/**
 * Disassembler of the K1801VM1: the PDP-11's basic set with MTPS, MFPS, SXT, XOR, SOB, MARK and
 * RTT, in MACRO-11 form with octal numbers. PC-relative operands and branch targets are shown as
 * absolute addresses.
 */
public final class Disasm {
	private static final String[] REG_NAMES = { "R0", "R1", "R2", "R3", "R4", "R5", "SP", "PC" };
	/** Double-operand instructions by bits 14-12; the byte forms add B, except SUB (16SSDD). */
	private static final String[] DOUBLE = { null, "MOV", "CMP", "BIT", "BIC", "BIS", "ADD" };
	/** Single-operand instructions 0050DD to 0063DD, byte forms 1050DD to 1063DD. */
	private static final String[] SINGLE = { "CLR", "COM", "INC", "DEC", "NEG", "ADC", "SBC", "TST",
			"ROR", "ROL", "ASR", "ASL" };
	/** Branches by bit 15 and bits 10-8: 0004XX BR to 1034XX BCS. */
	private static final String[] BRANCH = { null, "BR", "BNE", "BEQ", "BGE", "BLT", "BGT", "BLE",
			"BPL", "BMI", "BHI", "BLOS", "BVC", "BVS", "BCC", "BCS" };
	/** 000000 to 000006. */
	private static final String[] NO_OPERAND = { "HALT", "WAIT", "RTI", "BPT", "IOT", "RESET", "RTT" };
	/** Condition code bits 0-3. */
	private static final String FLAGS = "CVZN";

	private final int address;
	private final int[] words;
	private final StringBuilder text;
	/** Words taken so far. */
	private int count = 1;

	private Disasm(int address, int[] words, StringBuilder text) {
		this.address = address;
		this.words = words;
		this.text = text;
	}

	public static String getRegName(int reg) {
		return REG_NAMES[reg & 7];
	}

	/**
	 * Decodes the instruction at address into text.
	 * @param words the word at address and the two after it, -1 for one that cannot be read
	 * @return the number of words the instruction takes, 1 to 3
	 */
	public static int disassemble(int address, int[] words, StringBuilder text) {
		Disasm d = new Disasm(address, words, text);
		d.decode(words[0]);
		return d.count;
	}

	private void decode(int op) {
		boolean byteOp = (op & 0100000) != 0;
		int group = (op >> 12) & 7, reg = (op >> 6) & 7, dd = op & 077;
		int single = (op >> 6) & 077, branch = ((op >> 8) & 7) | (byteOp ? 010 : 0);
		if (group != 0 && group != 7) {
			text.append(!byteOp ? DOUBLE[group] : group == 6 ? "SUB" : DOUBLE[group] + "B");
			operand(" ", (op >> 6) & 077);
			operand(",", dd);
		} else if ((op & 0177000) == 074000) {
			text.append("XOR ").append(REG_NAMES[reg]);
			operand(",", dd);
		} else if ((op & 0177000) == 077000) {
			text.append("SOB ").append(REG_NAMES[reg]).append(',')
					.append(Integer.toOctalString((address + 2 - 2 * dd) & 0177777));
		} else if (group == 7) {
			word(op);
		} else if ((op & 074000) == 0 && branch != 0) {
			text.append(BRANCH[branch]).append(' ')
					.append(Integer.toOctalString((address + 2 + 2 * (byte) op) & 0177777));
		} else if ((op & 0177000) == 0104000) {
			text.append((op & 0400) == 0 ? "EMT " : "TRAP ").append(Integer.toOctalString(op & 0377));
		} else if ((op & 0177000) == 004000) {
			text.append("JSR ").append(REG_NAMES[reg]);
			operand(",", dd);
		} else if (single >= 050 && single <= 063) {
			text.append(SINGLE[single - 050]).append(byteOp ? "B" : "");
			operand(" ", dd);
		} else if ((op & 0177700) == 006400) {
			text.append("MARK ").append(Integer.toOctalString(dd));
		} else if (op <= 6) {
			text.append(NO_OPERAND[op]);
		} else if ((op & 0177770) == 0200) {
			text.append("RTS ").append(REG_NAMES[op & 7]);
		} else if ((op & 0177740) == 0240) {
			conditionCodes(op);
		} else {
			String name = switch (op & 0177700) {
			case 0100 -> "JMP";
			case 0300 -> "SWAB";
			case 006700 -> "SXT";
			case 0106400 -> "MTPS";
			case 0106700 -> "MFPS";
			default -> null;
			};
			if (name == null) {
				word(op);
				return;
			}
			text.append(name);
			operand(" ", dd);
		}
	}

	/**
	 * 000240 to 000277: NOP, CCC, SCC, or the flags joined as in CLC!CLV.
	 */
	private void conditionCodes(int op) {
		int bits = op & 017, start = text.length();
		String set = (op & 020) != 0 ? "SE" : "CL";
		if (bits == 0)
			text.append("NOP");
		else if (bits == 017)
			text.append(set.charAt(0)).append("CC");
		else
			for (int i = 0; i < 4; i++)
				if ((bits >> i & 1) != 0)
					text.append(text.length() > start ? "!" : "").append(set).append(FLAGS.charAt(i));
	}

	private void word(int op) {
		text.append(".WORD ").append(String.format("%06o", op));
	}

	/**
	 * Appends prefix and the operand of a 6-bit mode and register field, taking its extra word.
	 */
	private void operand(String prefix, int field) {
		int mode = field >> 3, reg = field & 7;
		String r = REG_NAMES[reg];
		text.append(prefix);
		if (reg == 7 && (mode == 2 || mode == 3)) {
			text.append(mode == 2 ? "#" : "@#").append(nextWord(0));
			return;
		}
		switch (mode) {
		case 0: text.append(r); break;
		case 1: text.append('(').append(r).append(')'); break;
		case 2: text.append('(').append(r).append(")+"); break;
		case 3: text.append("@(").append(r).append(")+"); break;
		case 4: text.append("-(").append(r).append(')'); break;
		case 5: text.append("@-(").append(r).append(')'); break;
		default:
			if (mode == 7)
				text.append('@');
			// PC-relative: the address of the word after the index word, plus the index
			text.append(reg == 7 ? nextWord(address + 2 * (count + 1)) : nextWord(0) + "(" + r + ")");
		}
	}

	/**
	 * The next instruction word plus base in octal, or dashes when it cannot be read.
	 */
	private String nextWord(int base) {
		int w = words[count++];
		return w < 0 ? "------" : Integer.toOctalString((base + w) & 0177777);
	}
}
