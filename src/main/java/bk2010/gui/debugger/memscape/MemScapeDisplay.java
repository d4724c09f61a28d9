package bk2010.gui.debugger.memscape;

import javax.swing.JComponent;

public class MemScapeDisplay extends JComponent {
    public void memoryAccessNotification(int address, int kind, int x) {}
    public void newFrame() {}
}
