/*
 * Builds the base machine from a four-byte monitor image in a temporary ROM folder. It checks the
 * address map, the keyboard registers and interrupt vectors, the mouse on the parallel port and
 * the memory-map display. The ROM path is a static shared with every other machine. Each test sets
 * it before building, and the after-each step puts the default back.
 */
package bk2010.hardware;

import static org.junit.jupiter.api.Assertions.*;

import bk2010.hardware.bus.QBusReadDTO;
import bk2010.hardware.cpu.K1801VM1;
import bk2010.io.Mouse;
import bk2010.preferences.PathStrings;
import bk2010.util.BootLog;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BaseBK001xTest {
	@TempDir
	Path roms;
	final QBusReadDTO dto = new QBusReadDTO();

	int read(BaseBK001x m, int address) {
		// Fails the test if the word is unreadable, naming the octal address.
		assertTrue(m.readWord(address, dto, false), Integer.toOctalString(address));
		return dto.value;
	}

	@AfterEach
	void defaultRoms() {
		PathStrings.romsPath = "roms/";
	}

	BaseBK001x machine() throws Exception {
		return machine(new Mouse(), false);
	}

	BaseBK001x machine(Mouse mouse, boolean memScape) throws Exception {
		PathStrings.romsPath = roms + "/";
		// Bytes 0x34 0x12 read little-endian as the word 0x1234 at 0100000; the image ends at
		// 0100003.
		Files.write(roms.resolve("monitor.rom"), new byte[] { 0x34, 0x12, 0, 0 });
		return new BaseBK001x(mouse, memScape);
	}

	@Test
	void addressMap() throws Exception {
		BaseBK001x m = machine();
		// An odd word address writes the word at 040000. The byte write to 040003 sets the high
		// byte of 040002, which then reads 0177400.
		assertTrue(m.writeWord(040001, 0123456));
		assertTrue(m.writeByte(040003, 0377));
		assertEquals(0123456, read(m, 040000));
		assertEquals(0177400, read(m, 040002));
		assertEquals(0x1234, read(m, 0100000));
		assertFalse(m.writeWord(0100000, 0));
		assertFalse(m.writeByte(0100001, 0));
		assertEquals(0x1234, read(m, 0100000));
		// Beyond the 4-byte image, and the basic image is missing.
		assertFalse(m.readWord(0100004, dto, false));
		// The size before the failed load is the index of the line it logs naming the missing
		// file.
		int logged = BootLog.getHistory().size();
		assertFalse(m.loadRom("basic.rom", 0120000));
		assertTrue(BootLog.getHistory().getLine(logged).contains("basic.rom"));
		assertFalse(m.readWord(0120000, dto, false));
		assertFalse(m.readWord(0177600, dto, false));
		assertFalse(m.writeWord(0177600, 0));
		assertEquals(0100100, read(m, 0177716));
		// Clearing the high byte of 0177664 leaves 0330 of its 01330, and reset brings back 01330.
		assertTrue(m.writeByte(0177665, 0));
		assertEquals(0330, read(m, 0177664));
		assertTrue(m.writeByte(0177664, 0));
		assertEquals(0, read(m, 0177664));
		m.reset();
		assertEquals(01330, read(m, 0177664));
	}

	@Test
	void keyboardHandshake() throws Exception {
		BaseBK001x m = machine();
		assertEquals(0, m.getInterruptVector());
		m.putKey(0101);
		assertEquals(060, m.getInterruptVector());
		m.acknowledgeInterrupt();
		assertEquals(0, m.getInterruptVector());
		// The status register shows 0200 while a key waits, and reading the data register clears
		// it.
		assertEquals(0200, read(m, 0177660));
		assertEquals(0101, read(m, 0177662));
		assertEquals(0, read(m, 0177660));
		// Masked, the request waits until bit 6 is cleared; a code with bit 7 has its own vector.
		assertTrue(m.writeWord(0177660, 0100));
		m.putKey(0212);
		assertEquals(0, m.getInterruptVector());
		m.reset();
		assertEquals(0, m.getInterruptVector());
		m.writeWord(0177660, 0100);
		m.putKey(0212);
		m.writeWord(0177660, 0);
		// Unmasking lets the held request through. Code 0212 has bit 7, so its vector is 0274, and
		// the data register gives 0212 without that bit, 012.
		assertEquals(0274, m.getInterruptVector());
		assertEquals(012, read(m, 0177662));
		assertEquals(0, m.getInterruptVector());
		m.setKeyHold(true);
		// With a key held, 0177716 loses bit 6 of its 0100100 and reads 0100000.
		assertEquals(0100000, read(m, 0177716));
	}

	@Test
	void mouseReachesParallelPort() throws Exception {
		Mouse mouse = new Mouse();
		BaseBK001x m = machine(mouse, false);
		mouse.processMove(10, -10);
		mouse.updateButtons(1);
		assertEquals(Mouse.X_PLUS | Mouse.Y_MINUS | Mouse.LEFT_BUTTON, read(m, 0177714));
		mouse.consumeMove();
		mouse.consumeMove();
		mouse.updateButtons(0);
		assertEquals(0, read(m, 0177714));
	}

	@Test
	void runningMachineLightsMemScape() throws Exception {
		BaseBK001x m = machine(new Mouse(), true);
		// MOV @#2000,@#3000
		m.writeWord(01000, 013737);
		m.writeWord(01002, 02000);
		m.writeWord(01004, 03000);
		K1801VM1 cpu = new K1801VM1(m);
		cpu.regs[7] = 01000;
		cpu.step();
		BufferedImage shot = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		m.memScape.display.setSize(256, 256);
		m.memScape.display.paint(shot.getGraphics());
		// A pixel a byte, 256 a row: the fetch blue, the read green, the write red.
		assertEquals(0x40A0FF, shot.getRGB(0, 02) & 0xFFFFFF);
		assertEquals(0x00E000, shot.getRGB(0, 04) & 0xFFFFFF);
		assertEquals(0xFF2020, shot.getRGB(0, 06) & 0xFFFFFF);
	}
}
