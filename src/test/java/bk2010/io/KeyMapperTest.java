/*
 * Drives KeyMapper with built key events to check the codes it queues for the machine, the
 * held-key flag, Shift, Ctrl, Alt and Caps Lock handling, and the joystick port bits, and checks
 * that KeyMap loads a keyboard ini file, warns on bad lines and hands joystick entries to a
 * JoystickMapper.
 */
package bk2010.io;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bk2010.preferences.KeyMap;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyMapperTest {
    private final KeyMapper mapper = new KeyMapper(new JoystickMapper());

    /**
     * Only the key code and modifier mask matter to the mapper here; the event carries no
     * character.
     */
    private static KeyEvent key(int code, int modifiers) {
        return new KeyEvent(new JPanel(), KEY_PRESSED, 0, modifiers, code, CHAR_UNDEFINED);
    }

    @Test
    void keyReachesTheMachineUntilReleased() {
        mapper.keyHit(key(VK_A, 0));
        assertTrue(mapper.pollKeyHold());
        assertEquals(0141, mapper.pollKey());
        // A hit is queued once, while the hold flag stays set until the key is released.
        assertEquals(-1, mapper.pollKey());
        mapper.keyRelease(key(VK_A, 0));
        assertFalse(mapper.pollKeyHold());
    }

    @Test
    void shiftCapsLockCtrlAndAltChangeLetters() {
        assertEquals(0101, mapper.translateKey(key(VK_A, SHIFT_DOWN_MASK)));
        assertEquals(010, mapper.translateKey(key(VK_LEFT, SHIFT_DOWN_MASK)));
        // Alt adds 0200 to the letter: 0141 + 0200 = 0341.
        assertEquals(0341, mapper.translateKey(key(VK_A, ALT_DOWN_MASK)));
        // Caps Lock gives no code but toggles a state the mapper keeps, so the next two letters
        // come out reversed: Z alone is upper case 0132, with Shift lower case 0172.
        assertEquals(-1, mapper.translateKey(key(VK_CAPS_LOCK, 0)));
        assertEquals(0132, mapper.translateKey(key(VK_Z, 0)));
        assertEquals(0172, mapper.translateKey(key(VK_Z, SHIFT_DOWN_MASK)));
        assertEquals(1, mapper.translateKey(key(VK_A, CTRL_DOWN_MASK)));
    }

    @Test
    void unmappedKeyGivesNothing() {
        mapper.keyHit(key(VK_F1, 0));
        assertEquals(-1, mapper.pollKey());
        assertFalse(mapper.pollKeyHold());
    }

    @Test
    void joystickKeysSetPortBitsInsteadOfKeys() {
        mapper.keyHit(key(VK_NUMPAD8, 0));
        mapper.keyHit(key(VK_NUMPAD0, 0));
        // NUMPAD8 sets bit 01 and NUMPAD0 bit 040, giving 041; releasing NUMPAD8 clears only its
        // own bit.
        assertEquals(041, mapper.getJoystickState());
        assertEquals(-1, mapper.pollKey());
        mapper.keyRelease(key(VK_NUMPAD8, 0));
        assertEquals(040, mapper.getJoystickState());
    }

    @Test
    void badLinesAndMissingFileLeaveKeysUnmapped(@TempDir Path dir) throws Exception {
        Path ini = dir.resolve("keyboard.ini");
        Files.writeString(ini, "# map\nVK_A = 0141 0101\nVK_B = 01x2\nVK_NOPE = 1\nVK_C\n"
                + "VK_D = joy\nVK_E = 1 2 3\nVK_F = joy 010\n");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Warnings go to System.err, so it is captured here and restored in the finally block even
        // if construction fails.
        System.setErr(new PrintStream(log, true));
        KeyMap map;
        try {
            map = new KeyMap(ini.toFile());
            assertEquals(-1, new KeyMap(new File(dir.toFile(), "none.ini")).getMappedKey(VK_A, false));
        } finally {
            System.setErr(err);
        }
        // Five malformed lines and the missing file give the six warnings.
        assertEquals(6, log.toString().lines().filter(l -> l.startsWith("Warning")).count());
        // With true the second code on the VK_A line is returned.
        assertEquals(0101, map.getMappedKey(VK_A, true));
        for (int code : new int[] {VK_B, VK_C, VK_D, VK_E, VK_F}) {
            assertEquals(-1, map.getMappedKey(code, false));
        }
        JoystickMapper joystick = new JoystickMapper();
        map.transferJoystickMapping(joystick);
        assertTrue(joystick.translateKey(key(VK_F, 0), true));
        assertFalse(joystick.translateKey(key(VK_A, 0), true));
        assertEquals(010, joystick.getJoystickState());
    }
}
