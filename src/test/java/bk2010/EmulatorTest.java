/*
 * Builds a whole emulator without ROM images, writes words straight into its memory, sets the
 * program counter and runs frames. The tests then check the rendered frame bytes, and the FLIC
 * clips and PNG screenshots written to a temporary folder. A clip is read back through its header
 * fields and a byte-run decoder of its second frame. That decoded frame is compared with the frame
 * copied while recording.
 */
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

	/**
	 * The ROM path points at the empty temporary folder, so no image loads. The output folder is
	 * the same folder, where clips and screenshots are written.
	 */
	@BeforeEach
	void build() throws Exception {
		// No ROM images: the machine has its RAM and registers alone.
		PathStrings.romsPath = dir.toString() + "/";
		emulator = new Emulator(cfg);
		emulator.outputFolder = dir.toFile();
	}

	/**
	 * Writes consecutive words two bytes apart starting at address, so a program can be laid out
	 * word by word.
	 */
	void load(int address, int... words) {
		for (int word : words) {
			emulator.machine.writeWord(address, word);
			address += 2;
		}
	}

	/** The first pixels of a frame row. */
	byte[] row(int row, int pixels) {
		// Frame rows are FRAME_WIDTH bytes apart, so row r starts at r * FRAME_WIDTH.
		return Arrays.copyOfRange(emulator.frame, row * Emulator.FRAME_WIDTH, row * Emulator.FRAME_WIDTH + pixels);
	}

	@Test
	void frameLoopRunsProgramAndRendersScreen() {
		// The first screen word 036 is binary 11110, read one pixel per bit from the low end in
		// monochrome. This gives black, four whites, then black.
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
		// Fills the first 128 screen words with a varied pattern, so the recorded frame is not
		// blank.
		for (int a = 040000; a < 040400; a += 2)
			load(a, a * 7 & 0xFFFF);
		// The first clip event starts recording and the second, after two frames, stops it and
		// writes clip000.flc.
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT_SMALL);
		emulator.runFrame();
		byte[] recorded = emulator.frame.clone();
		emulator.runFrame();
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT_SMALL);

		byte[] file = Files.readAllBytes(dir.resolve("clip000.flc"));
		ByteBuffer bb = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		// Header offsets as in FLIC: 0 is the file size, 4 the type, 6 the frame count, 8 and 10
		// the size, 14 the flags, 38 and 40 the pixel aspect. Here 2 by 3 shows 512 by 256 as 4:3,
		// since 512 × 2 : 256 × 3 is 1024 : 768.
		assertEquals(file.length, bb.getInt(0));
		assertEquals((short) 0xAF12, bb.getShort(4));
		// The black frame with the palette, the recorded frame and its copy.
		assertEquals(3, bb.getShort(6));
		assertEquals(512, bb.getShort(8));
		assertEquals(256, bb.getShort(10));
		assertEquals(3, bb.getShort(14));
		assertEquals(2, bb.getShort(38));
		assertEquals(3, bb.getShort(40));

		// The decoded second frame must equal the frame copied right after the first recorded
		// frame ran.
		assertArrayEquals(recorded, secondFrame(file, 512, 256));
	}

	@Test
	void largeRecordingOfAlternatingPixelsReadsBack() throws Exception {
		// 052525 leaves no run of three equal bytes in a line: the largest byte-run frame.
		for (int a = 040000; a < 0100000; a += 2)
			load(a, 052525);
		cfg.monoColor.select("Monochrome");
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT);
		emulator.runFrame();
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT);

		byte[] file = Files.readAllBytes(dir.resolve("clip000.flc"));
		ByteBuffer bb = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(file.length, bb.getInt(0));
		assertEquals(2, bb.getShort(6));
		assertEquals(1024, bb.getShort(8));
		assertEquals(768, bb.getShort(10));
		byte[] expected = new byte[1024 * 768];
		for (int i = 0; i < expected.length; i++)
			expected[i] = (i & 2) == 0 ? Palette.BK_WHITE : Palette.BK_BLACK;
		assertArrayEquals(expected, secondFrame(file, 1024, 768));
	}

	@Test
	void recordingThatCannotBeWrittenLeavesTheMachineRunning() {
		// The output folder does not exist, so writing the clip fails.
		emulator.outputFolder = dir.resolve("missing").toFile();
		load(01000, 000777);
		emulator.cpu.regs[7] = 01000;
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT_SMALL);
		emulator.runFrame();
		emulator.handleEvents(KeyMapper.EVT_CLIPSHOT_SMALL);
		// After the failed write the BR . loop still holds PC at 01000.
		assertEquals(01000, emulator.cpu.regs[7]);
	}

	/** The second frame of a clip: its frame chunk's 16 bytes, then one byte-run chunk. */
	static byte[] secondFrame(byte[] file, int width, int height) {
		ByteBuffer bb = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
		// The int at offset 84 is the offset of the second frame; adding its 16-byte frame chunk
		// header reaches the first subchunk.
		int chunk = bb.getInt(84) + 16;
		// Subchunk type 15 is the byte-run chunk.
		assertEquals(0x000F, bb.getShort(chunk + 4));
		byte[] decoded = new byte[width * height];
		int in = chunk + 6;
		for (int line = 0; line < height; line++) {
			in++; // the packet count is not used
			int out = line * width;
			while (out < (line + 1) * width) {
				// The count is a signed byte: a positive count repeats the next byte that many
				// times. A negative count copies that many literal bytes; for example, -3 copies
				// three bytes and moves both in and out on by 3.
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
		return decoded;
	}

	@Test
	void mixFramesShowsThisFrameMixedWithTheOneBefore() {
		final byte K = Palette.BK_BLACK, W = Palette.BK_WHITE;
		byte[] mix = Palette.getBKColorMixLUT();
		cfg.mixFrames.setState(true);
		cfg.monoColor.select("Monochrome");
		load(040000, 0177777);
		emulator.runFrame();
		assertEquals(mix[W + 256 * K], emulator.frame[0]);
		// The first word cleared and the next set: each pixel mixes this frame with the one before.
		load(040000, 0, 0177777);
		emulator.runFrame();
		assertEquals(mix[K + 256 * W], emulator.frame[0]);
		// In monochrome a word holds 16 pixels, so frame[16] is the first pixel of the second
		// word. That word is white now and was black before; frame[32] was black in both frames.
		assertEquals(mix[W + 256 * K], emulator.frame[16]);
		assertEquals(K, emulator.frame[32]);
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
		// The first word 0177777 makes pixels 0 to 15 white, so pixel 16 is black.
		assertEquals(0xFFFFFF, small.getRGB(15, 0) & 0xFFFFFF);
		assertEquals(0, small.getRGB(16, 0) & 0xFFFFFF);
	}
}
