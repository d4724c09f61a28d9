package bk2010.gui.debugger.memscape;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.swing.JComponent;

/**
 * The 64 KB address space as a 256x256 picture, a pixel for each byte, 256 bytes a row. A byte
 * lights up in the colour of its last access and fades at each frame.
 */
public class MemScapeDisplay extends JComponent {
    private static final long serialVersionUID = 1L;

    /** Colours of the access kinds: read, write, instruction fetch. */
    static final int[] KIND_COLORS = { 0x00E000, 0xFF2020, 0x40A0FF };

    final BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
    final int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

    public MemScapeDisplay() {
        setPreferredSize(new Dimension(256, 256));
    }

    /**
     * @param kind 0 read, 1 write, 2 fetch
     * @param x not used
     */
    public void memoryAccessNotification(int address, int kind, int x) {
        pixels[address & 0xFFFF] = KIND_COLORS[kind];
    }

    /**
     * Dims every pixel by an eighth and repaints.
     */
    public void newFrame() {
        for (int i = 0; i < pixels.length; i++)
            pixels[i] -= (pixels[i] >> 3) & 0x1F1F1F;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
    }
}
