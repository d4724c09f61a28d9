/*
 * Wraps a MemScapeDisplay in a panel that can be embedded or shown in its own window, and offers a
 * standalone test that drives the display with synthetic traffic. The test loop reports random
 * accesses, with a kind of 0, 1 or 2, spread over 65536 addresses. After each batch it starts a
 * new frame and pauses briefly, so the display can be exercised without an emulator.
 */
package bk2010.gui.debugger.memscape;

import bk2010.util.ResourceManager;

import java.awt.BorderLayout;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class MemScapePanel extends JPanel {
    final public MemScapeDisplay display = new MemScapeDisplay();
    
    public MemScapePanel() {
        super(new BorderLayout());

        add(display, BorderLayout.CENTER);
    }
    
    /**
     * Shows a new window holding a fresh panel and returns the panel so the caller can feed its
     * display. No close operation is set, so closing the window hides it instead of exiting.
     */
    public static MemScapePanel createFramed() {
        JFrame fr = new JFrame("MemScape");
        fr.setIconImage(ResourceManager.getEmulatorIcon());
        MemScapePanel msp = new MemScapePanel();
        fr.add(msp);
        fr.pack();
        fr.setVisible(true);
        
        return msp;
    }
    
    public static void main(String[] args) {
        JFrame fr = new JFrame("MemScape test");
        fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    
            final MemScapePanel msp = new MemScapePanel();
            fr.add(msp);
            fr.pack();
            fr.setVisible(true);

        final Random rand = new Random();
        for (int accessCount = 0; true; ) {
            final int address, kind;
            address = rand.nextInt(65536);
            kind = rand.nextInt(3);
            msp.display.memoryAccessNotification(address, kind, 0);
            accessCount++;
            // The counter passes 65536 only on the 65537th access, so each batch has 65537
            // accesses before newFrame and a 50 ms pause. An interrupt during the pause ends the
            // loop.
            if (accessCount > 65536) {
                accessCount = 0;
                msp.display.newFrame();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
