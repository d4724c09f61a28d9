package bk2010.gui.debugger.ui15;

import bk2010.hardware.bus.QBusProxy;

import javax.swing.JComponent;

public class MemoryView extends JComponent {
	public MemoryView(QBusProxy memory) {}
	public void setSelectedAddr(int addr) {}
	public void ensureVisible(int addr) {}
}
