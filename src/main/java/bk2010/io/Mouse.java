/*
 * Turns host mouse input into a direction-and-button bit mask. Movement, button and wheel updates
 * each change the accumulated state and recompute the mask under one lock. consumeMove drains one
 * unit per call, and getIO reads the mask without locking.
 */
package bk2010.io;

import bk2010.util.Log;

/**
 * Mouse state handler.
 */
public final class Mouse {
	public static final int X_PLUS 		= 1 << 1;
	public static final int X_MINUS 	= 1 << 3;
	public static final int Y_PLUS		= 1 << 2;
	public static final int Y_MINUS		= 1;
	public static final int LEFT_BUTTON	= 1 << 5;
	public static final int RIGHT_BUTTON = 1 << 6;
	public static final int WHEEL_UP 	= 1 << 7;
	public static final int WHEEL_DOWN 	= 1 << 4;
	
	static final int CLAMP_VALUE = 32;
	
	float sens = 0.2f;
	
	volatile float dx;
	volatile float dy;
	volatile int buttons;
	volatile int wheel;
	volatile int bits;
	private final Object updateMutex = new Object();

	/**
	 * Each direction bit is set only while its accumulated delta is at least one unit; the button
	 * bits come from bits 0 and 2 of the raw button value.
	 */
	private void updateBits() {
		int newBits = 0;
		if ((buttons & 1) != 0) newBits |= LEFT_BUTTON;
		if ((buttons & 4) != 0) newBits |= RIGHT_BUTTON;
		if (dx <= -1) newBits |= X_MINUS;
		else if (dx >= 1) newBits |= X_PLUS;
		if (dy <= -1) newBits |= Y_MINUS;
		else if (dy >= 1) newBits |= Y_PLUS;
		if (wheel < 0) newBits |= WHEEL_UP;
		else if (wheel > 0) newBits |= WHEEL_DOWN;
		bits = newBits;
	}
	


	public void processMove(int moveX, int moveY) {
		synchronized (updateMutex) {
			Log.verbose("Mouse delta %d, %d\n", moveX, moveY);
			// Scaled by sens, a move of 10 adds 2.0 to dx, which sets X_PLUS and takes two
			// consumeMove calls to drain.
			dx = Math.max(-CLAMP_VALUE, Math.min(dx + moveX * sens, CLAMP_VALUE));
			dy = Math.max(-CLAMP_VALUE, Math.min(dy + moveY * sens, CLAMP_VALUE));
			updateBits();
		}
	}
	
	public void updateButtons(int newButtons) {
		synchronized (updateMutex) {
			buttons = newButtons;
			updateBits();
		}
	}

	public void updateWheel(int delta) {
		synchronized (updateMutex) {
			wheel = Math.max(-CLAMP_VALUE, Math.min(wheel + delta, CLAMP_VALUE));
			 updateBits();
		}
	}
	
	public int getIO() {
		return bits;
	}
	
	public void consumeMove() {
		synchronized (updateMutex) {
			if (dx >= 1.0f) {
				dx -= 1;
			} else if (dx <= -1.0f) {
				dx += 1;
			}
			if (dy >= 1.0f) {
				dy -= 1;
			} else if (dy <= -1.0f) {
				dy += 1;
			}
			// The wheel is cleared whole rather than drained, so a wheel bit lasts until the next
			// consume.
			wheel = 0;
			updateBits();
		}
	}
	
}
