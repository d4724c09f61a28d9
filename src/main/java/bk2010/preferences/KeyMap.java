package bk2010.preferences;

import bk2010.io.JoystickMapper;

import java.io.File;

public class KeyMap {
	public KeyMap(File file) {}
	public int getMappedKey(int keyCode, boolean shift) { return -1; }
	public void transferJoystickMapping(JoystickMapper mapper) {}
}
