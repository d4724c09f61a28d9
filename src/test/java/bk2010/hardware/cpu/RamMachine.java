package bk2010.hardware.cpu;

import bk2010.hardware.BaseBK001x;
import bk2010.hardware.bus.QBusReadDTO;

import java.io.IOException;

/** Until the machine is written: RAM 0-077777, empty ROM, the keyboard registers. */
class RamMachine extends BaseBK001x {
	final int[] ram = new int[040000];
	int status, data;
	boolean request;

	RamMachine() throws IOException { super(null, false); }

	@Override
	public boolean readWord(int a, QBusReadDTO dto, boolean fetch) {
		a &= 0177776;
		if (a < 0100000) dto.value = ram[a >> 1];
		else if (a == 0177660) dto.value = status;
		else if (a == 0177662) { dto.value = data; status &= ~0200; }
		else if (a == 0177716) dto.value = 0100000;
		else if (a < 0177600) dto.value = 0;
		else return false;
		return true;
	}

	@Override
	public boolean writeWord(int a, int v) {
		if (a >= 0100000) return false;
		ram[a >> 1] = v;
		return true;
	}

	@Override
	public boolean writeByte(int a, int v) {
		if (a >= 0100000) return false;
		int w = ram[a >> 1];
		ram[a >> 1] = (a & 1) != 0 ? (w & 0377) | v << 8 : (w & 0177400) | v;
		return true;
	}

	@Override
	public void putKey(int code) { data = code; status |= 0200; request = true; }
	@Override
	public int getInterruptVector() { return request ? (data & 0200) != 0 ? 0274 : 060 : 0; }
	@Override
	public void acknowledgeInterrupt() { request = false; }
}
