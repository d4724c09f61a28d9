package bk2010.io;

import java.awt.event.KeyEvent;

public class JoystickMapper {
	public boolean translateKey(KeyEvent evt, boolean pressed) { return false; }
	public int getJoystickState() { return 0; }
}
