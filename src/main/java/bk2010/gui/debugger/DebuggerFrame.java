/*
 * Shows a debugger window and holds the calling thread in invokeDebugger until the user picks an
 * action. That window has panels for labels, disassembly, memory, CPU registers and the stack. The
 * state flag dbgState links the blocking loop to keyReleased on the event thread. The loop polls
 * the flag and returns whether to trace one step or resume. Entering an address in the address
 * dialog scrolls the disassembly through selectAddress.
 */
package bk2010.gui.debugger;

import bk2010.gui.debugger.ui15.AddressCallback;
import bk2010.gui.debugger.ui15.AddressDialog;
import bk2010.gui.debugger.ui15.CPURegistersView;
import bk2010.gui.debugger.ui15.DisasmModel;
import bk2010.gui.debugger.ui15.DisasmPanel;
import bk2010.gui.debugger.ui15.LabelsPanel;
import bk2010.gui.debugger.ui15.MemoryPanel;
import bk2010.gui.debugger.ui15.StackView;
import bk2010.hardware.BaseBK001x;
import bk2010.hardware.TimeSource;
import bk2010.hardware.bus.registers.CPUTimer;
import bk2010.hardware.cpu.K1801VM1;
import bk2010.io.Mouse;
import bk2010.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JFrame;

/**
 * Debugging, tracing etc. utility,
 * a snapshot of current emulation state
 *  
 *
 */
public class DebuggerFrame extends JFrame implements KeyListener,
	AddressCallback {

	private static final long serialVersionUID = 1L;

	transient K1801VM1 cpu;
	
	DisasmPanel disasmPanel;
	LabelsPanel labelsPanel;
	MemoryPanel memoryPanel;
	
	Box systemPanel; // CPU registers + stack

	AddressDialog addrDialog;
	
	private final static int DBG_OFF = 0, DBG_TRACE = 1, DBG_LOCK = 2;
	/**
	 * Volatile because keyReleased writes it on the event thread while invokeDebugger polls it on
	 * another thread.
	 */
	volatile int dbgState = DBG_OFF;
	

	public DebuggerFrame(K1801VM1 cpu, CPUTimer timer) {
		super("Debugger");
		
		setIconImage(ResourceManager.getEmulatorIcon());
		
		this.cpu = cpu;

		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		labelsPanel = new LabelsPanel(this);
		labelsPanel.loadLabels("default.map");		
		add(labelsPanel, BorderLayout.WEST);
		
		disasmPanel = new DisasmPanel(new DisasmModel(cpu.machine));
		add(disasmPanel, BorderLayout.CENTER);
		
		memoryPanel = new MemoryPanel(cpu.machine);
		add(memoryPanel, BorderLayout.SOUTH);
		
		systemPanel = Box.createVerticalBox();
		systemPanel.add(new CPURegistersView(this.cpu, timer));
		systemPanel.add(new StackView(this.cpu, cpu.machine));
		add(systemPanel, BorderLayout.EAST);
		
		pack();
		
		setFocusable(true);
		setAutoRequestFocus(true);

		// The listener goes on the disassembly panel because that panel takes keyboard focus.
		disasmPanel.addKeyListener(this);
		disasmPanel.requestFocusInWindow();
		
	}

	@Override
	public void selectAddress(int address) {
		// Only 16-bit addresses (0..65535) are shown; others are ignored.
		if (address >= 0 && address < 65536)
			disasmPanel.ensureVisible(address);
	}
	
	public void resync() {
		
		disasmPanel.purge();
		// Register 7 is passed as the program counter to the disassembly view.
		disasmPanel.setPC(cpu.regs[7]);
	}
	
	// Execution control
	
	public boolean invokeDebugger() {
		resync();
		// Sets the lock before showing the window, so keys pressed right away are handled.
		dbgState = DBG_LOCK;
		setVisible(true);
		repaint(); // ask AWT Thread
		// Polls every 30 ms; Space ends with true, while G or hiding the window ends with false.
		while (dbgState == DBG_LOCK) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			
			// secondary termination condition
			if (!isVisible())
				dbgState = DBG_OFF;
		}
		return dbgState == DBG_TRACE;
	}
	
	@Override
	public void keyPressed(KeyEvent e) { }

	@Override
	public void keyReleased(KeyEvent e) {
		// Keys act only while locked; unhandled keys return without consuming the event.
		if (dbgState == DBG_LOCK) {
			switch (e.getKeyCode()) {
			case KeyEvent.VK_SPACE:
				dbgState = DBG_TRACE;
				break;
			case KeyEvent.VK_G:
				dbgState = DBG_OFF;
				break;
			case KeyEvent.VK_A:
				// enter an address to track the memory at
				if (addrDialog == null)
					addrDialog = new AddressDialog(this);
				// The dialog is created once and reused, with its input cleared on each open.
				addrDialog.clearInput();
				addrDialog.setVisible(true);
				break;
			default:
				return;
			}
		}
		e.consume();
	}

	@Override
	public void keyTyped(KeyEvent e) { }

	public static void main(String[] args) throws IOException {
		BaseBK001x machine = new BaseBK001x(new Mouse(), false);
		// The cycle count stays 0, so the machine sees no time passing.
		TimeSource stillTime = new TimeSource() {
			@Override
			public long getCycles() { return 0; }
		};
		machine.setTimeSource(stillTime, 1000000);
		machine.timer.setTimeSource(stillTime);
		K1801VM1 cpu = new K1801VM1(machine);
		DebuggerFrame fr = new DebuggerFrame(cpu, new CPUTimer());
		// Overrides HIDE_ON_CLOSE so closing the window ends the process; otherwise the loop below
		// would reopen it on each call.
		fr.setDefaultCloseOperation(EXIT_ON_CLOSE);
		for (;;)
			fr.invokeDebugger();
		
	}

}
