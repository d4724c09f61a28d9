/*
 * Puts a MemoryView over a QBusProxy into a pane that scrolls only vertically, and passes
 * selection and scrolling requests to it. selectAddress both marks and reveals an address, while
 * ensureVisible only scrolls. The main method opens the panel over a fresh machine whose time
 * source always reports zero cycles, set on both the machine and its timer, so memory can be
 * viewed without running the emulation.
 */
package bk2010.gui.debugger.ui15;

import bk2010.hardware.BaseBK001x;
import bk2010.hardware.TimeSource;
import bk2010.hardware.bus.QBusProxy;
import bk2010.io.Mouse;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

public class MemoryPanel extends JPanel{
	private static final long serialVersionUID = -987489298492415729L;

	MemoryView memoryView;
	
	public MemoryPanel(QBusProxy memory) {
		super(new BorderLayout());
		
		memoryView = new MemoryView(memory);
		
		JScrollPane memoryScroll = new JScrollPane(memoryView, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        memoryScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        add(memoryScroll);
	}

	/**
	 * The view records the selection first and then scrolls so the marked address is on screen.
	 */
	public void selectAddress(int addr) {
		memoryView.setSelectedAddr(addr);
		memoryView.ensureVisible(addr);
	}
	
	public void ensureVisible(int addr) {
		memoryView.ensureVisible(addr);
	}
	
    public static void main(String[] args) throws IOException {
        JFrame fr = new JFrame("Memory15 test");
        fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    
        BaseBK001x machine = new BaseBK001x(new Mouse(), false);
        
        TimeSource stillTime = new TimeSource() { @Override public long getCycles() { return 0; } };
        machine.setTimeSource(stillTime, 1000000);
        machine.timer.setTimeSource(stillTime);
        
        fr.add(new MemoryPanel(machine));
        
        fr.pack();
        fr.setVisible(true);
    }
}
