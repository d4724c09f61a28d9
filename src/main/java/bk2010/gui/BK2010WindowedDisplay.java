/*
 * Windowed display: a fixed-size panel in a non-resizable frame centred on the screen, with the
 * viewport filling the whole panel. Swing paints the panel through paintComponent, which hands
 * over to the shared paintMe and then syncs the toolkit. repaint only queues a request, while
 * forceUpdate and every new boot-log line paint synchronously. Keys go to the KeyMapper and mouse
 * events to a MouseHandler, whose grab state switches the cursor between hidden and default;
 * losing focus releases the grab.
 */
package bk2010.gui;

import bk2010.io.KeyMapper;
import bk2010.io.Mouse;
import bk2010.util.BootLog;
import bk2010.util.LogBuffer;
import bk2010.util.LogObserver;
import bk2010.util.ResourceManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class BK2010WindowedDisplay extends BK2010Display {
    
    private MouseHandler mouseHandler;

    protected SimpleFrame frame;
    protected BK2010View view;
    
    /**
     * Its minimum, maximum and preferred sizes are all the requested size, so packing the frame
     * yields exactly that client area.
     */
    static class BK2010View extends JPanel {
        BK2010WindowedDisplay host;
        int viewWidth;
        int viewHeight;

        public BK2010View(final KeyMapper keyMapper, final MouseHandler mouseHandler,
                int width, int height, BK2010WindowedDisplay host) {
            viewWidth = width;
            viewHeight = height;
            this.host = host;
                
            Dimension sz = new Dimension(width,height);
            setMaximumSize(sz);
            setMinimumSize(sz);
            setPreferredSize(sz);

            setFocusable(true);
            // Disabling traversal keys lets Tab and Shift-Tab reach the key mapper instead of
            // moving focus.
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

            addMouseListener(mouseHandler);
            addMouseMotionListener(mouseHandler);
            addMouseWheelListener(mouseHandler);
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) { }

                @Override
                public void focusLost(FocusEvent e) {
                    mouseHandler.grabMouse(false);
                }
            });

            // repaint synchronously on every boot log update
            BootLog.getHistory().addObserver(new LogObserver() {
                @Override
                public void logUpdateNotification(LogBuffer buffer, String line) {
                    paintImmediately(0,0,viewWidth,viewHeight);
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            host.paintMe(g);
        }

        public void notifyMouseGrabToggle(boolean enabled) {
            if (enabled) {
                setCursor(emptyCursor);
            } else {
                setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    public static class SimpleFrame extends JFrame {
        public SimpleFrame(BK2010View panel) {
            rootPane.setDoubleBuffered(false);
            add(panel);
            // pack sizes the frame around the panel's fixed size plus decorations; the display
            // constructor reads frame.getSize afterwards to centre it.
            pack();
            setResizable(false);
        }
    }

    public BK2010WindowedDisplay(KeyMapper keyMapper, Mouse mouse, int width, int height, String machineName) {
    
        viewWidth = width;
        scrWidth = width;
        viewHeight = height;
        scrHeight = height;
        // Smoothing is turned on only when the size is not a multiple of 512 wide and 256 high;
        // e.g. 1024x512 stays unsmoothed, while 800x600 is interpolated.
        interpolate = (width%512 != 0) || (height%256 != 0);

        this.keyMapper = keyMapper;
        this.mouse = mouse;
        mouseHandler = new MouseHandler(this,mouse);
        view = new BK2010View(keyMapper, mouseHandler, width, height, this);
        frame = new SimpleFrame(view);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Dimension winsize = frame.getSize();
        Dimension scrsize = frame.getToolkit().getScreenSize();
        // Centres the packed frame; e.g. a 1066x628 frame on a 1920x1080 screen lands at (427,
        // 226).
        frame.setLocation((scrsize.width-winsize.width)/2,(scrsize.height-winsize.height)/2);
        frame.setTitle(machineName);
        frame.setIconImage(ResourceManager.getEmulatorIcon());
        frame.setVisible(true);
        frame.toFront();
    }

    public void forceUpdate() {
        // Paints before returning instead of queuing, unlike repaint.
        view.paintImmediately(0,0,scrWidth,scrHeight);
    }

    @Override
    public Point getLocationOnScreen() {
        return view.getLocationOnScreen();
    }

    @Override
    public int getWidth() {
        return scrWidth;
    }

    @Override
    public int getHeight() {
        return scrHeight;
    }

    @Override
    public void notifyMouseGrabToggle(boolean enable) {
        view.notifyMouseGrabToggle(enable);
    }

    @Override
    public void requestFocusInWindow() {
        view.requestFocusInWindow();
    }

    @Override
    public void requestFocus() {
        view.requestFocus();
        frame.toFront();
    }

    @Override
    public void repaint() {
        // Queues a repaint with Swing instead of painting on the calling thread.
        view.repaint(0);
    }

    /**
     * Paints and then syncs the toolkit so the frame is shown at once.
     */
    @Override
    protected void paintMe(Graphics g) {
        super.paintMe(g);
        view.getToolkit().sync();
    }
}
