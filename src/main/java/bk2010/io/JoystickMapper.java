package bk2010.io;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * Joystick emulated on PC keys: each joystick key holds one bit of the parallel port
 * 0177714 (laid out as the Mouse's bits) while it is down.
 */
public class JoystickMapper {
	private final Map<Integer, Integer> keyBits = new HashMap<>();

	/** Written on the event thread, read by the machine. */
	private volatile int state = 0;

	/** Makes the key (a KeyEvent VK_ code) a joystick key with the given port bit. */
	public void mapKey(int keyCode, int bit) {
		keyBits.put(keyCode, bit);
	}

	/**
	 * @return true when the key is a joystick key; its bit is then set on press and
	 * cleared on release.
	 */
	public boolean translateKey(KeyEvent evt, boolean pressed) {
		Integer bit = keyBits.get(evt.getKeyCode());
		if (bit == null) return false;
		if (pressed) state |= bit; else state &= ~bit;
		return true;
	}

	public int getJoystickState() {
		return state;
	}
}
