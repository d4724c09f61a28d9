/*
 * Turns AWT mouse events into relative movement, button and wheel updates for the emulated Mouse.
 * A click grabs the pointer. While grabbed, each move is measured from the last parked position, a
 * Robot parks the pointer again at the centre of the host's view, and the difference goes to the
 * Mouse. Control-click, leaving the component or losing focus releases the grab, and the host is
 * told of each change so it can show or hide the cursor. If no Robot can be made, grabbing stays
 * disabled, but buttons and wheel still reach the Mouse.
 */
package bk2010.gui;

import bk2010.io.Mouse;
import bk2010.util.BootLog;
import bk2010.util.Log;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class MouseHandler extends MouseAdapter {
    protected BK2010Display host;
    protected Robot mouseRobot;
    protected Mouse mouse;
    protected boolean grabAllowed = true;
    protected boolean grabbed;
    protected int buttonBits;
    protected int oldMouseX, oldMouseY;

    public MouseHandler(BK2010Display host, Mouse mouse) {
        this.host = host;
        this.mouse = mouse;
        try {
            mouseRobot = new Robot();
            BootLog.l("Mouse enabled");
        } catch (AWTException e) {
            Log.warning("No OS support for mouse input grabbing in windowed mode");
            BootLog.l("Mouse disabled");
            grabAllowed = false;
        }
    }

    /**
     * Uses mouseRobot, so it is reached only through a grab, which requires grabAllowed. It
     * records the parked position so the next delta is measured from the centre.
     */
    protected void centerOnHost() {
        Point hl = host.getLocationOnScreen();
        int mx = hl.x+host.getWidth()/2,
        my = hl.y+host.getHeight()/2;
        mouseRobot.mouseMove(mx,my);
        oldMouseX = mx; oldMouseY = my;
    }
    
    /**
     * Process the movement of the mouse on the screen. Dimensions are SCREEN COORDINS
     * (not scaled!)
     */
    protected void processMoveTo(int x, int y) {
        int dx = x - oldMouseX,
            dy = y - oldMouseY;
        // True only when both deltas are zero; e.g. old (700,400) and new (705,398) give (5,-2),
        // and the pointer is parked again before the Mouse gets the move.
        if ((dx|dy)==0) // no movement, e.g. the event caused by re-centering
            return;
        centerOnHost();

        mouse.processMove(dx,dy);
    }

    /**
     * Packs left, middle and right into bits 1, 2 and 4 (left plus right held gives 5). The Mouse
     * is told only when the set changes, so events that repeat the same state are dropped.
     */
    protected void updateButtons(MouseEvent e) {
        int mods = e.getModifiersEx(), bits = 0;
        if ((mods&InputEvent.BUTTON1_DOWN_MASK) != 0)
            bits |= 1;
        if ((mods&InputEvent.BUTTON2_DOWN_MASK) != 0)
            bits |= 2;
        if ((mods&InputEvent.BUTTON3_DOWN_MASK) != 0)
            bits |= 4;
        if (buttonBits != bits) {
            buttonBits = bits;
            mouse.updateButtons(bits);
        }
    }
    
    /**
     * Returns grab state before operation
     */
    public boolean grabMouse(boolean enable) {
        if (!grabAllowed)
            return false;

        boolean oldState = grabbed;
        grabbed = enable;
        // Only a real change logs, re-centres and notifies the host; enabling centres first so the
        // first delta starts from the centre.
        if (enable != oldState) {
            Log.verbose((enable)?"Mouse grabbed":"Mouse released");
            if (enable)
                centerOnHost();
            host.notifyMouseGrabToggle(enable);
        } else {
            Log.verbose("Mouse is already "+((grabbed)?"grabbed":"released"));
        }
        return oldState;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
    // The first click only grabs; once grabbed, only a Control-click releases. Without grab
    // support, neither branch does anything.
    if (grabAllowed && !grabbed)
        grabMouse(true);
    else if (grabbed && e.isControlDown())
        grabMouse(false);
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
        Log.verbose("Mouse dragged %d, %d\n", e.getX(), e.getY());
        e.consume();
        if (grabbed)
            processMoveTo(e.getXOnScreen(),e.getYOnScreen());
    }
    
    @Override
    public void mouseEntered(MouseEvent e) {
        if (grabAllowed)
           host.requestFocusInWindow();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving the component releases the grab; grabMouse returns early when grabbing is not
        // allowed.
        grabMouse(false);
    }
    
    @Override
    public void mouseMoved(MouseEvent e) {
        Log.verbose("Mouse moved %d, %d\n", e.getX(), e.getY());
        e.consume();
        if (grabbed) 
            processMoveTo(e.getXOnScreen(),e.getYOnScreen());
    }
    
    @Override
    public void mousePressed(MouseEvent e) {
        updateButtons(e);
        e.consume();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        updateButtons(e);
        e.consume();
    }
    
    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        // Rotation is forwarded whether or not the mouse is grabbed; in AWT, negative values mean
        // rotation away from the user.
        mouse.updateWheel(e.getWheelRotation());
        e.consume();
    }
}
