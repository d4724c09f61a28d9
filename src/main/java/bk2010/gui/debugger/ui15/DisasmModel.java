package bk2010.gui.debugger.ui15;

import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.hardware.cpu.Disasm;

import java.util.Arrays;

/**
 * The disassembly row of every word of the address space, e.g.
 * "001000: 012700 000100  MOV #100,R0". Rows are decoded when first asked for and kept until
 * purged. The row at PC shows '>' after its address instead of ':'.
 */
public class DisasmModel {
	/**
	 * The widest row: "177777: ", three words, two spaces and "MOVB @177777(R5),@177777(R5)".
	 */
	static final int MAX_WIDTH = 8 + 3 * 7 - 1 + 2 + 28;

	final QBusProxy memory;
	final QBusReadDTO dto = new QBusReadDTO();
	/** Decoded rows by word index, null until decoded. */
	final String[] rows = new String[32768];
	/** The number of words in each decoded row. */
	final byte[] lengths = new byte[32768];
	int pcRow = -1;

	public DisasmModel(QBusProxy memory) {
		this.memory = memory;
	}

	public int getMaxWidth() {
		return MAX_WIDTH;
	}

	public String getDisasm(int address) {
		int row = (address & 0xFFFF) >> 1;
		if (rows[row] == null)
			decode(row);
		return row == pcRow ? rows[row].replaceFirst(":", ">") : rows[row];
	}

	private void decode(int row) {
		int address = row << 1;
		int[] words = new int[3];
		for (int i = 0; i < 3; i++)
			words[i] = memory.readWord((address + 2 * i) & 0xFFFF, dto, false) ? dto.value & 0xFFFF : -1;
		StringBuilder sb = new StringBuilder(String.format("%06o:", address));
		StringBuilder text = new StringBuilder();
		// A word that cannot be read shows dashes and no instruction.
		int count = words[0] < 0 ? 1 : Disasm.disassemble(address, words, text);
		for (int i = 0; i < count; i++)
			sb.append(words[i] < 0 ? " ------" : String.format(" %06o", words[i]));
		if (text.length() > 0)
			sb.append("  ").append(text);
		rows[row] = sb.toString();
		lengths[row] = (byte) count;
	}

	public void setPC(int pc) {
		pcRow = (pc & 0xFFFF) >> 1;
	}

	public void purge() {
		Arrays.fill(rows, null);
	}

	/**
	 * Drops the rows whose instruction takes the word at address: its own and those of up to two
	 * words before it.
	 */
	public void purgeWord(short address) {
		int row = (address & 0xFFFF) >> 1;
		for (int back = 0; back < 3; back++) {
			int r = (row - back) & 077777;
			if (lengths[r] > back)
				rows[r] = null;
		}
	}
}
