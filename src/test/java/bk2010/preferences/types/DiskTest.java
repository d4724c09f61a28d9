/*
 * Checks that a cloned Disk changes independently of its source, that equality covers its
 * read-only flag, mount flag and image file, and that readFrom finds settings by prefix while
 * keeping the image when none is given.
 */
package bk2010.preferences.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bk2010.preferences.PathStrings;
import bk2010.preferences.storage.ConfigFile;
import bk2010.preferences.storage.Setting;

import java.io.File;

import org.junit.jupiter.api.Test;

class DiskTest {
	@Test
	void cloneChangesAloneAndEqualsComparesEverything() {
		Disk disk = new Disk("a.img", false);
		// Each field is changed on a fresh clone, so only that field differs in the comparison.
		Disk copy = disk.clone();
		assertEquals(disk, copy);
		assertEquals(disk.hashCode(), copy.hashCode());
		copy.readOnly.setState(true);
		assertFalse(disk.readOnly.getState());
		assertNotEquals(disk, copy);
		copy = disk.clone();
		copy.doMount.setState(false);
		assertTrue(disk.doMount.getState());
		assertNotEquals(disk, copy);
		copy = disk.clone();
		copy.imageFile = new File("b.img");
		assertNotEquals(disk, copy);
	}

	@Test
	void readFromKeepsTheImageWhenItsSettingIsMissingOrEmpty() {
		Disk disk = new Disk("a.img", false);
		ConfigFile cf = new ConfigFile();
		cf.setSetting(new Setting("DiskBReadOnly", "on", ""));
		cf.setSetting(new Setting("DiskBMount", "off", ""));
		disk.readFrom(cf, "DiskB");
		assertTrue(disk.readOnly.getState());
		assertFalse(disk.doMount.getState());
		// Without a DiskBImage setting the constructor's name stays, resolved under
		// diskImagesPath; an empty value below behaves the same.
		assertEquals(new File(PathStrings.diskImagesPath + "a.img"), disk.imageFile);
		cf.setSetting(new Setting("DiskBImage", "", ""));
		disk.readFrom(cf, "DiskB");
		assertEquals(new File(PathStrings.diskImagesPath + "a.img"), disk.imageFile);
		cf.setSetting(new Setting("DiskBImage", "c.img", ""));
		disk.readFrom(cf, "DiskB");
		// A non-empty value is used as given, not placed under diskImagesPath.
		assertEquals(new File("c.img"), disk.imageFile);
	}
}
