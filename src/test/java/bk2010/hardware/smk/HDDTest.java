/*
 * Checks that HDD counts only whole 512-byte sectors of an image, reads little-endian 16-bit words
 * across consecutive sectors, and writes a finished sector back into the file.
 */
package bk2010.hardware.smk;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HDDTest {
	@TempDir
	Path dir;

	@Test
	void imageReadAndWrittenBack() throws Exception {
		Path image = dir.resolve("hdd.img");
		// Three whole sectors; the 100-byte tail is not a sector.
		byte[] data = new byte[3 * 512 + 100];
		data[0] = 0x34;
		data[1] = 0x12;
		Files.write(image, data);
		HDD hdd = new HDD(image.toFile());
		assertEquals(3, hdd.getSectorCount());
		// Sectors are numbered 0 to 2, so sector 3 is refused.
		assertFalse(hdd.startRead(3, 1));
		assertTrue(hdd.startWrite(1, 1));
		for (int i = 0; i < 256; i++) {
			assertTrue(hdd.writeWord((short)(i + 1)));
		}
		// The full sector reaches the file with the next word, which ends the write.
		assertFalse(hdd.writeWord((short)0));
		assertTrue(hdd.startRead(0, 2));
		assertEquals(0x1234, hdd.readWord());
		for (int i = 1; i < 256 + 256; i++) {
			// Sector 1 follows sector 0, so i = 256 reads the first word written there, 1.
			assertEquals(i < 256 ? 0 : i - 255, hdd.readWord());
		}
		assertEquals(HDD.NODATA, hdd.readWord());
		assertEquals(-1, hdd.readWord());
		hdd.shutdown();
		// Byte 512 is the low byte of the first word of sector 1.
		assertEquals(1, Files.readAllBytes(image)[512]);
	}
}
