package bk2010.gui.debugger.ui15;

import bk2010.hardware.bus.QBusProxy;

public class DisasmModel {
	public DisasmModel(QBusProxy memory) {}
	public int getMaxWidth() { return 40; }
	public String getDisasm(int address) { return ""; }
	public void setPC(int pc) {}
	public void purge() {}
	public void purgeWord(short address) {}
}
