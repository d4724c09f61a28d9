package bk2010.gui.helpers;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The monospaced font of the debugger's views and the boot log, with its cell size.
 */
public final class Tools {
    public static final Font monoFont = new Font(Font.MONOSPACED, Font.PLAIN, 12);
    /**
     * Cell width, line height and ascent of monoFont, in pixels.
     */
    public static final int fontWidth, fontHeight, fontBase;

    static {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        FontMetrics fm = g.getFontMetrics(monoFont);
        fontWidth = fm.charWidth('W');
        fontHeight = fm.getHeight();
        fontBase = fm.getAscent();
        g.dispose();
    }

    private Tools() {}
}
