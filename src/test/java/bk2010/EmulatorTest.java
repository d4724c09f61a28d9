package bk2010;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import bk2010.gui.Palette;
import bk2010.io.KeyMapper;
import bk2010.preferences.MachineConfiguration;
import bk2010.preferences.PathStrings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmulatorTest {
	@TempDir
	Path dir;
	MachineConfiguration cfg = new MachineConfiguration();
	Emulator emulator;

	@BeforeEach
	void build() throws Exception {
		// No ROM images: the machine has its RAM and registers alone.
		PathStrings.romsPath = dir.toString() + "/";
		emulator = new Emulator(cfg);
		emulator.outputFolder = dir.toFile();
	}

	void load(int address, int... words) {
		for (int word : words) {
			emulator.machine.writeWord(address, word);
			address += 2;
		}
	}

	/** The first pixels of a frame row. */
	byte[] row(int row, int pixels) {
		return Arrays.copyOfRange(emulator.frame, row * Emulator.FRAME_WIDTH, row * Emulator.FRAME_WIDTH + pixels);
	}

	@Test
	void frameLoopRunsProgramAndRendersScreen() {
		final byte K = Palette.BK_BLACK, W = Palette.BK_WHITE, R = Palette.BK_RED, B = Palette.BK_BLUE;
		// MOV #36,@#40000; BR .
		load(01000, 012737, 036, 040000, 000777);
		emulator.cpu.regs[7] = 01000;
		cfg.monoColor.select("Monochrome");
		emulator.runFrame();
		assertArrayEquals(new byte[] {K, W, W, W, W, K, K, K}, row(0, 8));

		// Colour: two bits a pixel from the low end, each two pixels wide: 036 gives green, red, blue.
		cfg.monoColor.select("Color");
		emulator.runFrame();
		assertArrayEquals(new byte[] {Palette.BK_GREEN, Palette.BK_GREEN, R, R, B, B, K, K}, row(0, 8));

		// Scrolled by one line, the line at 040000 is the frame's last row.
		load(0177664, 01331);
		emulator.runFrame();
		assertArrayEquals(new byte[] {K, K, K, K}, row(0, 4));
		assertArrayEquals(new byte[] {Palette.BK_GREEN, Palette.BK_GREEN, R, R}, row(255, 4));
	}

	@Test
	void recordingReadsBackFromFlic() throws Exception {
		for (int a = 040000; a < 040400; a += 2)
			load(a, a * 7 & 0xFFFF);
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT_SMALL);
		emulator.runFrame();
		byte[] recorded = emulator.frame.clone();
		emulator.runFrame();
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT_SMALL);

		byte[] file = Files.readAllBytes(dir.resolve("clip000.flc"));
		ByteBuffer bb = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(file.length, bb.getInt(0));
		assertEquals((short) 0xAF12, bb.getShort(4));
		// The black frame with the palette, the recorded frame and its copy.
		assertEquals(3, bb.getShort(6));
		assertEquals(512, bb.getShort(8));
		assertEquals(256, bb.getShort(10));
		assertEquals(3, bb.getShort(14));
		assertEquals(2, bb.getShort(38));
		assertEquals(3, bb.getShort(40));

		// The second frame: its frame chunk's 16 bytes, then one byte-run chunk.
		int chunk = bb.getInt(84) + 16;
		assertEquals(0x000F, bb.getShort(chunk + 4));
		byte[] decoded = new byte[recorded.length];
		int in = chunk + 6;
		for (int line = 0; line < 256; line++) {
			in++; // the packet count is not used
			int out = line * 512;
			while (out < (line + 1) * 512) {
				int count = file[in++];
				if (count > 0) {
					Arrays.fill(decoded, out, out + count, file[in++]);
					out += count;
				} else {
					System.arraycopy(file, in, decoded, out, -count);
					in -= count;
					out -= count;
				}
			}
		}
		assertArrayEquals(recorded, decoded);
	}

	@Test
	void screenshotsAreFourByThreeOrFrameSized() throws Exception {
		load(040000, 0177777);
		cfg.monoColor.select("Monochrome");
		emulator.runFrame();
		emulator.handleEvents(KeyMapper.EVT_SCREENSHOT);
		emulator.handleEvents(KeyMapper.EVT_SCREENSHOT_SMALL);
		BufferedImage large = ImageIO.read(new File(dir.toFile(), "screenshot000.png"));
		BufferedImage small = ImageIO.read(new File(dir.toFile(), "screenshot001.png"));
		assertEquals(1024, large.getWidth());
		assertEquals(768, large.getHeight());
		assertEquals(512, small.getWidth());
		assertEquals(256, small.getHeight());
		assertEquals(0xFFFFFF, small.getRGB(15, 0) & 0xFFFFFF);
		assertEquals(0, small.getRGB(16, 0) & 0xFFFFFF);
	}
}
