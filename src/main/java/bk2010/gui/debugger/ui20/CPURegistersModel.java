/*
 * Formats the CPU state as lines for a LineListModel view. The lines are the eight registers,
 * named through Disasm, then the PSW in octal, then a line of flag letters.
 */
package bk2010.gui.debugger.ui20;

import bk2010.hardware.cpu.Disasm;
import bk2010.hardware.cpu.K1801VM1;

import java.util.Arrays;

public class CPURegistersModel implements LineListModel {

	private K1801VM1 cpu;
	
	public static final int PSW_WIDTH = 11;
	public static final int PSW_BITMASK = 0x07ff;
	/**
	 * Character i names PSW bit 10 - i, and blanks mark unnamed bits.
	 */
	public static final String PSW_BITNAMES = "  HI  TNZVC";

	
	public CPURegistersModel(K1801VM1 cpu) {
		this.cpu = cpu;
	}

	/**
	 * 10 items: 8 registers + PSW + PSW flag line
	 */
	@Override
	public int size() {
		return 10;
	}

	@Override
	public int getExpectedWidth() {
		return PSW_WIDTH;
	}

	@Override
	public String get(int index) {
		if (index < 0 || index > 10) {
			return "";
		}
		String s;
		if (index == 9) {
			// PSW status line
			char[] buf = new char[PSW_WIDTH];
			Arrays.fill(buf, ' ');
			int psw = cpu.psw & PSW_BITMASK;
			// Reuses index as the output column, walking right to left from bit 0. For example,
			// psw 5 sets columns 10 and 8, giving "        Z C". The 11-bit mask ends the loop
			// before the column passes 0.
			index = PSW_WIDTH - 1;
			while(psw != 0) {
				if ((psw&1) != 0) {
					buf[index] = PSW_BITNAMES.charAt(index);
				}
				index--;
				psw >>= 1;
			}
			s = new String(buf);
		} else if (index == 8) {
			// PSW
			s = String.format("PSW: %06o", cpu.psw & 0xFFFF);
		} else {
			// Regular register
			s = String.format("%2s = %06o", Disasm.getRegName(index) , cpu.regs[index] & 0xFFFF); 
		}
		return s;
	}
}
