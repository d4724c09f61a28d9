/*
 * Full-screen display that takes over the default screen device. The constructor throws
 * NoExclusiveModeException when the device cannot go full screen. Otherwise it builds an
 * undecorated frame, makes it the full-screen window, fits a centred 4:3 viewport inside it and
 * sets up a two-buffer strategy. Painting is active: repaint draws through the buffer strategy
 * with the shared paintMe and shows the result, but only while the window has focus. Keys go to
 * the KeyMapper and mouse events to a MouseHandler, and losing focus releases any mouse grab.
 */
package bk2010.gui;

import bk2010.io.KeyMapper;
import bk2010.io.Mouse;
import bk2010.util.ResourceManager;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferStrategy;

import javax.swing.JFrame;

public class BK2010ExclusiveDisplay extends BK2010Display {
    GraphicsDevice device;
    GraphicsConfiguration graphicsConfig;
    BKFullscreenWindow window;
    BufferStrategy bufferStrategy;

    /**
     * Frame with a permanently hidden cursor. It forwards presses and releases to the mapper and
     * consumes every key event, including typed ones; focus traversal keys are disabled so Tab
     * also reaches the mapper.
     */
    static class BKFullscreenWindow extends JFrame {
    
        public BKFullscreenWindow(GraphicsConfiguration gc, final KeyMapper keyMapper, 
                final MouseHandler mouseHandler, final BK2010ExclusiveDisplay display) {
            super(gc);

            setCursor(emptyCursor);

            setFocusable(true);
            setFocusTraversalKeysEnabled(false);
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    keyMapper.keyHit(e);
                    e.consume();
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    keyMapper.keyRelease(e);
                    e.consume();
                }

                @Override
                public void keyTyped(KeyEvent e) {
                    e.consume();
                }
            });

            addMouseListener(        mouseHandler);
            addMouseMotionListener(  mouseHandler);
            addMouseWheelListener(   mouseHandler);
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) { }

                @Override
                public void focusLost(FocusEvent e) {
                    mouseHandler.grabMouse(false);
                }
            });
        }
    }

    public BK2010ExclusiveDisplay(KeyMapper keyMapper, Mouse mouse, String machineName) 
            throws NoExclusiveModeException {

        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        device = env.getDefaultScreenDevice();
    
        if (!device.isFullScreenSupported()) {
            throw new NoExclusiveModeException("Fullscreen mode is not supported on "+device.getIDstring());
        }

        graphicsConfig = device.getDefaultConfiguration();

        this.keyMapper = keyMapper;
        this.mouse = mouse;

        MouseHandler mouseHandler = new MouseHandler(this,mouse);
        window = new BKFullscreenWindow(graphicsConfig, keyMapper, mouseHandler, this);
        window.setTitle(machineName);
        window.setIconImage(ResourceManager.getEmulatorIcon());

        window.setUndecorated(true);
        window.setResizable(false);

        // System repaints are ignored, so drawing happens only through repaint() and the buffer
        // strategy.
        window.setIgnoreRepaint(true);
        window.getRootPane().setDoubleBuffered(false); // no double buffering needed for manual repaint

        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // The size read below is taken after this call, so the screen and viewport fields come
        // from the window as full-screen.
        device.setFullScreenWindow(window);

        window.validate();

        Dimension dim = window.getSize();

        scrWidth = dim.width;
        scrHeight = dim.height;

        viewWidth = scrWidth;
        viewHeight= scrHeight;

        // Compares width:height with 4:3 by cross-multiplying, e.g. 1920x1080 gives 5760 > 4320.
        // The view then narrows to 1440 wide, offset (1920-1440)/2 = 240 from the left. An exact
        // 4:3 screen keeps viewX and viewY at zero.
        int aspX = viewWidth*3,
        aspY = viewHeight*4;

        if(aspX>aspY) { // viewport too wide
            viewWidth = viewHeight*4/3;
            viewX = (scrWidth-viewWidth)/2;
        } else if(aspX < aspY) { // too narrow
            viewHeight = viewWidth*3/4;
            viewY = (scrHeight-viewHeight)/2;
        }

        // Created after the window is displayable and full screen; repaint relies on
        // bufferStrategy being set, and the constructor's own repaint call comes after this.
        window.createBufferStrategy(2);
        bufferStrategy = window.getBufferStrategy();

        repaint();
    }

    /**
     * Gives the viewport's corner rather than the window's; MouseHandler adds half of getWidth and
     * getHeight to it to find where to park the pointer.
     */
    @Override
    public Point getLocationOnScreen() {
        return new Point(viewX, viewY);
    }

    @Override
    public int getWidth() {
        return viewWidth;
    }

    @Override
    public int getHeight() {
        return viewHeight;
    }

    public String getDeviceName() {
        return device.getIDstring();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * The cursor is always hidden in this window, so a grab change needs no visual update.
     */
    @Override
    public void notifyMouseGrabToggle(boolean enable) { }

    @Override
    public void requestFocusInWindow() {
        /* NOP */
    }

    @Override
    public void requestFocus() {
        /* NOP */
    }

    @Override
    public void repaint() {
        // Frames are skipped entirely while the window is unfocused; the drawing graphics is
        // disposed only after show has presented the back buffer.
        if (window.isFocused()) {
            Graphics gfx = bufferStrategy.getDrawGraphics();
            paintMe(gfx);
            bufferStrategy.show();
            gfx.dispose();
        }
    }
}
