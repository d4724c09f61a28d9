/*
 * Checks that the on/off box and radio-button panel write back to their preference objects. It
 * also checks which files and folders the tape and disk file filters accept around their root
 * folder.
 */
package bk2010.gui.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bk2010.preferences.types.Choice;
import bk2010.preferences.types.OnOff;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WidgetsTest {
	@TempDir
	Path dir;

	@Test
	void onOffBoxWritesItsSwitch() {
		OnOff mount = new OnOff("Mount");
		OnOffBox box = new OnOffBox(mount);
		assertEquals("Mount", box.getText());
		// Clicking and setSelected both reach the switch, turning it on and then off.
		box.doClick();
		assertTrue(mount.getState());
		box.setSelected(false);
		assertFalse(mount.getState());
	}

	@Test
	void radioButtonPanelWritesItsChoice() {
		Choice mode = new Choice("Screen mode", new String[] {"Color", "Monochrome"}, 0);
		RadioButtonPanel panel = new RadioButtonPanel(mode);
		((JRadioButton) panel.getComponent(1)).doClick();
		assertEquals("Monochrome", mode.getSelected());
	}

	@Test
	void tapeFilterShowsTapesUnderItsRoot() throws Exception {
		Path root = Files.createDirectories(dir.resolve("tapes"));
		Path sub = Files.createDirectories(root.resolve("games"));
		Path other = Files.createDirectories(dir.resolve("tapes2"));
		TapeFileFilter filter = new TapeFileFilter(root.toFile());
		for (Path p : new Path[] {root.resolve("a.bin"), sub.resolve("b.WAV"), root.resolve("c.txt"),
				other.resolve("d.bin")})
			Files.createFile(p);
		// Files with a tape extension are accepted in any letter case inside the root or a
		// subfolder, while a .txt file is refused.
		assertTrue(filter.accept(root.resolve("a.bin").toFile()));
		assertTrue(filter.accept(sub.resolve("b.WAV").toFile()));
		assertFalse(filter.accept(root.resolve("c.txt").toFile()));
		// A tape file in the sibling tapes2 folder is refused, even though its path starts with
		// the root's text.
		assertFalse(filter.accept(other.resolve("d.bin").toFile()));
		assertTrue(filter.accept(sub.toFile()));
		// Folders under the root and the ancestor that leads to it are accepted, so the chooser
		// can move toward the root; a sibling folder is not.
		assertTrue(filter.accept(dir.toFile()));
		assertFalse(filter.accept(other.toFile()));
		// A path through ".." that ends inside the root is accepted.
		assertTrue(filter.accept(new File(root.toFile(), "../tapes/a.bin")));
	}

	@Test
	void diskFilterRefusesFoldersBesideItsRoot() throws Exception {
		Path root = Files.createDirectories(dir.resolve("disks"));
		Path sibling = Files.createDirectories(dir.resolve("disks2"));
		Path prefix = Files.createDirectories(dir.resolve("dis"));
		Files.createFile(root.resolve("x.img"));
		Files.createFile(sibling.resolve("y.img"));
		DiskImageFileFilter filter = new DiskImageFileFilter(root.toFile());
		assertTrue(filter.accept(root.resolve("x.img").toFile()));
		assertTrue(filter.accept(dir.toFile()));
		assertFalse(filter.accept(sibling.toFile()));
		assertFalse(filter.accept(sibling.resolve("y.img").toFile()));
		// Both disks2 and dis share leading letters with disks, yet are refused. A name that
		// merely starts like the root does not count as part of it.
		assertFalse(filter.accept(prefix.toFile()));
	}
}
