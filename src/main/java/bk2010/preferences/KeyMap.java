package bk2010.preferences;

import bk2010.io.JoystickMapper;
import bk2010.util.Log;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The PC keys' BK-0010 codes, read from a file such as keyboard.ini. A line is
 * "VK_NAME = code [shifted code]" in octal, or "VK_NAME = joy bit" for a joystick key;
 * '#' starts a comment. Keys of lines that cannot be read stay unmapped.
 */
public class KeyMap {
	/** Key code to {code, code with Shift}. */
	private final Map<Integer, int[]> codes = new HashMap<>();
	/** Key code to its joystick bit. */
	private final Map<Integer, Integer> joystick = new HashMap<>();

	public KeyMap(File file) {
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath());
		} catch (IOException e) {
			Log.warning("Keyboard map " + file + " not read, keys unmapped: " + e);
			return;
		}
		for (int n = 0; n < lines.size(); n++) {
			String line = lines.get(n).replaceFirst("#.*", "").trim();
			if (line.isEmpty()) continue;
			try {
				parse(line);
			} catch (ReflectiveOperationException | RuntimeException e) {
				Log.warning(file + " line " + (n + 1) + " ignored: " + lines.get(n));
			}
		}
	}

	private void parse(String line) throws ReflectiveOperationException {
		String[] sides = line.split("=");
		String[] values = sides[1].trim().split("\\s+");
		if (sides.length != 2 || values.length > 2) throw new IllegalArgumentException();
		int key = KeyEvent.class.getField(sides[0].trim()).getInt(null);
		if (values[0].equals("joy")) {
			joystick.put(key, Integer.parseInt(values[1], 8));
		} else {
			int code = Integer.parseInt(values[0], 8);
			codes.put(key, new int[] {code, values.length > 1 ? Integer.parseInt(values[1], 8) : code});
		}
	}

	/** @return the BK code of the key, or -1 when it is unmapped. */
	public int getMappedKey(int keyCode, boolean shift) {
		int[] pair = codes.get(keyCode);
		if (pair == null) return -1;
		return pair[shift ? 1 : 0];
	}

	/** Hands the joystick keys to the mapper. */
	public void transferJoystickMapping(JoystickMapper mapper) {
		joystick.forEach(mapper::mapKey);
	}
}
