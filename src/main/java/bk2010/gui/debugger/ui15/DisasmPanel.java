/*
 * Puts a DisasmView of a DisasmModel inside a pane that scrolls only vertically, and exposes what
 * a debugger needs: selecting and scrolling to an address, moving the program counter, and purging
 * through the model. Selection and scrolling go to the view, while PC changes and purges go to the
 * model. The main method opens the panel over a fresh machine whose time source always reports
 * zero cycles, set on both the machine and its timer, so the listing can be viewed without running
 * the emulation.
 */
package bk2010.gui.debugger.ui15;

import bk2010.hardware.BaseBK001x;
import bk2010.hardware.TimeSource;
import bk2010.io.Mouse;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class DisasmPanel extends JPanel {
	static final long serialVersionUID = -6722239728030900345L;
	
	DisasmModel disasmModel;
	DisasmView disasmView;
	Border disasmBorder;

    public DisasmPanel(DisasmModel disasmModel) {
        super(new BorderLayout());

        this.disasmModel = disasmModel;

        disasmView = new DisasmView(disasmModel);
        
        JScrollPane disasmScroll = new JScrollPane(disasmView, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        disasmScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        add(disasmScroll);
    }
    
    public void selectAddress(int addr) {
        disasmView.setSelectedAddr(addr);
        disasmView.ensureVisible(addr);
    }
    
    public void ensureVisible(int addr) {
        disasmView.ensureVisible(addr);
    }
    
    /**
     * The model gets the new PC, and the view highlights and scrolls to the same address, so the
     * selection follows execution.
     */
    public void setPC(int addr) {
        disasmModel.setPC(addr);
        disasmView.setSelectedAddr(addr);
        disasmView.ensureVisible(addr);
    }

    public void purge() { disasmModel.purge(); }
    public void purgeWord(short addr) { disasmModel.purgeWord(addr); }
    
    public static void main(String[] args) throws IOException {
        JFrame fr = new JFrame("Disasm15 test");
        fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    
        BaseBK001x machine = new BaseBK001x(new Mouse(), false);
        
        TimeSource stillTime = new TimeSource() { @Override public long getCycles() { return 0; } };
        machine.setTimeSource(stillTime, 1000000);
        machine.timer.setTimeSource(stillTime);
        
        fr.add(new DisasmPanel(new DisasmModel(machine)));
        
        fr.pack();
        fr.setVisible(true);
    }
}
