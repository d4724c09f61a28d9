/*
 * Base for the emulator's screens: paintMe clears the screen, draws the emulated image scaled into
 * the viewport once one has been set, and overlays the boot log text, which fades out after a
 * delay. Subclasses set the screen and viewport fields, supply the platform-specific location,
 * size, focus and repaint methods, and call paintMe from their own paint path. While no image is
 * set, the whole screen shows only the boot log on a plain background. The fade deadline keeps
 * moving four seconds ahead on each such paint, so the fade starts only after frames arrive.
 */
package bk2010.gui;

import bk2010.gui.helpers.Tools;
import bk2010.io.KeyMapper;
import bk2010.io.Mouse;
import bk2010.util.BootLog;
import bk2010.util.LogBuffer;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

public abstract class BK2010Display {
    protected Mouse mouse;
    BufferedImage display;
    protected KeyMapper keyMapper;
    protected int scrWidth, scrHeight; // screen (canvas, window, or viewport) pixel dimensions
    protected int viewX, viewY; // upper left corner of the VIEWPORT WITHIN THE SCREEN in SCREEN COORDINS
    protected int viewWidth, viewHeight; // size of the view
    protected boolean interpolate; // interpolate display when scaling

    /**
     * Cleared by hideHUD or when the fade runs out; nothing shown here sets it back to true.
     */
    protected boolean showBootLog = true;
    protected long bootLogDecayAt;
    protected final Color bootBG = new Color(0x808060);

    protected void drawBootLog(Graphics2D g, float opacity) {
        LogBuffer history = BootLog.getHistory();
        int lineCount = history.size();
        if (lineCount <= 0)
            return;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Alpha goes in the top byte from opacity, and 0xFFFF sets full green and blue with zero
        // red; e.g. opacity 0.5 gives alpha 127.
        int color = ((int) (255 * opacity)) << 24;
        color |= 0xFFFF;
        g.setColor(new Color(color, true));
        Font font = Tools.monoFont;
        g.setFont(font);
        int fontHeight = font.getSize();
        int baseOffset = font.getBaselineFor('W');
        // Caps the lines to what fits the screen height, taking history lines from index 0 up;
        // e.g. 600 pixels with a 12-point font shows at most 50 lines, the first baseline one font
        // height plus the 'W' baseline offset down.
        lineCount = Math.min(lineCount,scrHeight/fontHeight);
        for (int line=0;line<lineCount;line++) {
            String logLine = history.getLine(line);
            if (!logLine.isEmpty())
                g.drawString(logLine,0,baseOffset+(line+1)*fontHeight);
        }
    }
    
    protected void paintMe(Graphics graphics) {
        // Works on a copy so the hints and colours set here don't leak into the caller's context;
        // the copy is disposed on both return paths.
        Graphics2D g = (Graphics2D) graphics.create();
        if (display == null) {
            g.setColor(bootBG);
            g.fillRect(0,0,scrWidth,scrHeight);
            drawBootLog(g,1.0f);
            // Keeps pushing the deadline while no image exists, so the log stays fully opaque
            // until four seconds after the last image-less paint.
            bootLogDecayAt = System.currentTimeMillis()+4000;
            g.dispose();
            return;
        }
        g.setColor(Color.BLACK);
        g.fillRect(0,0,scrWidth,scrHeight);
        if (interpolate)
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(display,viewX,viewY, viewWidth,viewHeight, null);
        if (showBootLog) {
            // Full opacity while more than a second remains, then a linear fade: 400 ms left gives
            // opacity 0.4. Once past the deadline the overlay is switched off instead of drawn.
            long bootTTL = bootLogDecayAt - System.currentTimeMillis();
            if (bootTTL<0)
                showBootLog = false;
            else
                drawBootLog(g,(bootTTL>=1000)?1f:bootTTL*0.001f);
        }
        g.dispose();
    }

    public void setDisplay(BufferedImage image) {
        display = image;
    }

    public KeyMapper getKeyMapper() {
        return keyMapper;
    }

    public Mouse getMouse() {
        return mouse;
    }

    public boolean isFullScreen() {
        return false;
    }

    public abstract Point getLocationOnScreen();

    public abstract int     getWidth();

    public abstract int     getHeight();

    public abstract void    notifyMouseGrabToggle(boolean enable);

    public abstract void    requestFocusInWindow();

    public abstract void    requestFocus();

    public abstract void    repaint();

    public void setInterpolate(boolean interpolate) {
        this.interpolate = interpolate;
    }

    public void hideHUD() {
        showBootLog = false;
    }

    /**
     * Fully transparent 1x1 cursor that subclasses install to hide the pointer.
     */
    protected static Cursor emptyCursor =
        Toolkit.getDefaultToolkit().createCustomCursor(
        new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR),
        new Point(0, 0), "InvisibleCursor");
}
