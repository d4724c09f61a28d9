package bk2010.hardware;

import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.hardware.bus.registers.CPUTimer;
import bk2010.io.KeyMapper;
import bk2010.io.Mouse;

import java.io.IOException;

public class BaseBK001x implements QBusProxy {
	public final CPUTimer timer = new CPUTimer();
	public BaseBK001x(Mouse mouse, boolean memScape) throws IOException {}
	public void setTimeSource(TimeSource source, int frequency) {}
	public void setKeyMapper(KeyMapper keyMapper) {}
	public boolean loadRom(String fileName, int address) throws IOException { return false; }
	@Override
	public boolean readWord(int address, QBusReadDTO dto, boolean fetch) { return false; }
	public boolean writeWord(int address, int value) { return false; }
	public boolean writeByte(int address, int value) { return false; }
	public void reset() {}
	public void putKey(int code) {}
	public void setKeyHold(boolean hold) {}
	public int getInterruptVector() { return 0; }
	public void acknowledgeInterrupt() {}
	public void renderScreen(byte[] frame, boolean color) {}
}
