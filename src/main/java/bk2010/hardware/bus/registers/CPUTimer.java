package bk2010.hardware.bus.registers;

import bk2010.hardware.TimeSource;
import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;

public class CPUTimer implements QBusProxy {
	public CPUTimer() {}
	public void setTimeSource(TimeSource source) {}
	@Override
	public boolean readWord(int address, QBusReadDTO dto, boolean fetch) { return false; }
	public boolean writeWord(int address, int value) { return false; }
	public void reset() {}
}
