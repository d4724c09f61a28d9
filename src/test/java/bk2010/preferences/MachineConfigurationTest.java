/*
 * Checks that MachineConfiguration falls back to defaults when its ini file is absent, reads
 * hand-edited values, keeps comment lines and their order when saving over an existing file, and
 * stores disk, tape, screen and ROM path settings; and that command-line options override the
 * file.
 */
package bk2010.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MachineConfigurationTest {
	@TempDir
	Path dir;

	@AfterEach
	void restoreRoms() {
		// romsPath is static and one test changes it, so it is reset after each test.
		PathStrings.romsPath = "roms/";
	}

	MachineConfiguration config() {
		MachineConfiguration cfg = new MachineConfiguration();
		cfg.settingsFile = dir.resolve("bk2010.ini").toFile();
		// The file does not exist yet in a fresh temp dir, so the first call yields defaults.
		cfg.readFromFile();
		return cfg;
	}

	@Test
	void settingsAreWrittenAndReadBackWithTheirComments() throws Exception {
		MachineConfiguration cfg = config();
		assertEquals("BK0010 + BASIC", cfg.machine.getSelected());
		assertEquals("1024x768", cfg.windowSize.getSelected());
		assertFalse(cfg.memScape.getState());
		cfg.saveToFile();

		Path ini = cfg.settingsFile.toPath();
		// Adds a comment, spaces around the equals sign, an upper-case ON and a trailing comment
		// to show how loosely the file is read.
		String text = Files.readString(ini).replace("Machine=BK0010 + BASIC", "; my machine\nMachine = BK0011M + DISK")
				.replace("MemScape=off", "MemScape=ON") + "\n# last line\n";
		Files.writeString(ini, text);
		cfg = config();
		assertEquals(3, cfg.machine.getIndex());
		assertTrue(cfg.memScape.getState());

		cfg.monoColor.select("Monochrome");
		cfg.diskB.readOnly.setState(true);
		cfg.diskB.imageFile = new File("/images/game.img");
		cfg.writeTape.tapeFile = new File("out.bin");
		PathStrings.romsPath = "/opt/bk";
		cfg.saveToFile();
		String saved = Files.readString(ini);
		// The comment stays in place while the edited line is rewritten in the form Machine=value.
		assertTrue(saved.startsWith("; my machine\nMachine=BK0011M + DISK\n"), saved);
		assertTrue(saved.endsWith("\n# last line\n"), saved);

		// Reset before reloading, so the check below proves the value came from the file, with a
		// slash added after /opt/bk.
		PathStrings.romsPath = "roms/";
		cfg = config();
		assertEquals("Monochrome", cfg.monoColor.getSelected());
		assertTrue(cfg.diskB.readOnly.getState());
		assertEquals(new File("/images/game.img"), cfg.diskB.imageFile);
		assertEquals(new File("out.bin"), cfg.writeTape.tapeFile);
		assertNull(cfg.readTape.tapeFile);
		assertEquals("/opt/bk/", PathStrings.romsPath);
	}

	@Test
	void commandLineWinsOverTheFileAndSkipsWhatItDoesNotKnow() throws Exception {
		Files.writeString(dir.resolve("bk2010.ini"), "Machine=BK0010 + DISK\nFullScreen=on\nAY=AY\n");
		MachineConfiguration cfg = config();
		// An unknown option and a word with no dash are skipped; -machine and monochrome match
		// regardless of case, -AY Beeper leaves the AY read from the file, and -Covox with nothing
		// after it ends at None.
		cfg.parseCommandLine(new String[] {"-machine", "BK0011M + HDD (SMK512)", "-Bogus", "on",
				"-FullScreen", "off", "-AY", "Beeper", "stray", "-DiskAMount", "off", "-MemScape", "on",
				"-ReadTapeFile", "in.wav", "-ScreenMode", "monochrome", "-Covox"});
		assertEquals(4, cfg.machine.getIndex());
		assertFalse(cfg.fullScreen.getState());
		assertEquals("AY", cfg.AY.getSelected());
		assertFalse(cfg.diskA.doMount.getState());
		assertTrue(cfg.memScape.getState());
		assertEquals(new File("in.wav"), cfg.readTape.tapeFile);
		assertEquals("Monochrome", cfg.monoColor.getSelected());
		assertEquals("None", cfg.Covox.getSelected());
	}
}
