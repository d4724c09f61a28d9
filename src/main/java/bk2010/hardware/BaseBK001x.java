package bk2010.hardware;

import bk2010.gui.Palette;
import bk2010.gui.debugger.memscape.MemScapePanel;
import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.hardware.bus.registers.CPUTimer;
import bk2010.io.KeyMapper;
import bk2010.io.Mouse;
import bk2010.preferences.PathStrings;
import bk2010.util.BootLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The BK-0010's address space: RAM 000000-077777 (the screen at 040000-077777), ROM from 0100000
 * as its images are loaded, and the registers of the I/O page from 0177600.
 */
public class BaseBK001x implements QBusProxy {
	static final int ROM_START = 0100000, IO_START = 0177600;
	static final int KBD_STATUS = 0177660, KBD_DATA = 0177662, SCROLL = 0177664,
			PARALLEL = 0177714, SYSTEM = 0177716;
	/** Keyboard status: a code is ready; its interrupt is masked. */
	static final int KBD_READY = 0200, KBD_MASK = 0100;
	static final int SCROLL_RESET = 01330, SCROLL_FULL = 01000;

	public final CPUTimer timer = new CPUTimer();
	/** The MemScape window's panel that shows each bus access, or null. */
	public final MemScapePanel memScape;

	private final Mouse mouse;
	private KeyMapper keyMapper;
	private final byte[] mem = new byte[0200000];
	/** Which ROM words (from 0100000) an image has filled. */
	private final boolean[] romLoaded = new boolean[(IO_START - ROM_START) >> 1];

	private int kbdStatus, kbdData, scroll = SCROLL_RESET;
	private boolean keyInterrupt, keyHold;

	/**
	 * Builds the machine and loads the monitor's ROM.
	 * @param memScape whether a MemScape window shows the memory accesses
	 * @throws IOException when the monitor's image exists but cannot be read
	 */
	public BaseBK001x(Mouse mouse, boolean memScape) throws IOException {
		this.mouse = mouse;
		this.memScape = memScape ? MemScapePanel.createFramed() : null;
		loadRom("monitor.rom", ROM_START);
	}

	/**
	 * Sets the clock that the machine runs by.
	 * @param frequency the source's cycles per second; the timer counts in cycles and needs only
	 *        the source
	 */
	public void setTimeSource(TimeSource source, int frequency) {
		timer.setTimeSource(source);
	}

	/** The joystick's state is read through the parallel port along with the mouse's. */
	public void setKeyMapper(KeyMapper keyMapper) {
		this.keyMapper = keyMapper;
	}

	/**
	 * Loads a ROM image from the ROM folder. A missing image is told in the boot log and its area
	 * stays empty.
	 * @return false when the image is missing
	 * @throws IOException when the image exists but cannot be read
	 */
	public boolean loadRom(String fileName, int address) throws IOException {
		File file = new File(PathStrings.romsPath + fileName);
		if (!file.exists()) {
			BootLog.l("ROM image %s not found", file.getPath());
			return false;
		}
		byte[] image = Files.readAllBytes(file.toPath());
		// The I/O page hides whatever an image holds from 0177600 on.
		int length = Math.min(image.length, IO_START - address);
		System.arraycopy(image, 0, mem, address, length);
		for (int i = 0; i < length; i += 2) {
			romLoaded[(address - ROM_START + i) >> 1] = true;
		}
		return true;
	}

	private void notify(int address, int kind) {
		if (memScape != null) { memScape.display.memoryAccessNotification(address, kind, 0); }
	}

	@Override
	public boolean readWord(int address, QBusReadDTO dto, boolean fetch) {
		address &= 0177776;
		notify(address, fetch ? 2 : 0);
		if (address < ROM_START || (address < IO_START && romLoaded[(address - ROM_START) >> 1])) {
			dto.value = (mem[address] & 0377) | (mem[address + 1] & 0377) << 8;
			return true;
		}
		switch (address) {
		case KBD_STATUS:
			dto.value = kbdStatus;
			return true;
		case KBD_DATA:
			// Reading the code hands it over: nothing is ready any more.
			dto.value = kbdData & 0177;
			kbdStatus &= ~KBD_READY;
			keyInterrupt = false;
			return true;
		case SCROLL:
			dto.value = scroll;
			return true;
		case PARALLEL:
			dto.value = mouse.getIO() | (keyMapper != null ? keyMapper.getJoystickState() : 0);
			return true;
		case SYSTEM:
			// The start address 0100000 in the high byte; bit 6 clear while a key is held.
			dto.value = ROM_START | (keyHold ? 0 : 0100);
			return true;
		default:
			return timer.readWord(address, dto, fetch);
		}
	}

	/**
	 * Writes a word; false when nothing answers there (a ROM or an empty address).
	 */
	public boolean writeWord(int address, int value) {
		address &= 0177776;
		value &= 0177777;
		notify(address, 1);
		if (address < ROM_START) {
			mem[address] = (byte)value;
			mem[address + 1] = (byte)(value >> 8);
			return true;
		}
		switch (address) {
		case KBD_STATUS:
			kbdStatus = (kbdStatus & ~KBD_MASK) | (value & KBD_MASK);
			return true;
		case SCROLL:
			scroll = value & 01377;
			return true;
		case KBD_DATA:
		case PARALLEL:
		case SYSTEM:
			// Answers, but nothing here takes what is written.
			return true;
		default:
			return timer.writeWord(address, value);
		}
	}

	/**
	 * Writes a byte; an odd address is the word's high byte.
	 */
	public boolean writeByte(int address, int value) {
		if (address < ROM_START) {
			notify(address & 0177776, 1);
			mem[address] = (byte)value;
			return true;
		}
		// Read, modify and write back, as the processor's byte write cycle does.
		QBusReadDTO dto = new QBusReadDTO();
		int word = address & 0177776;
		if (!readWord(word, dto, false)) { return false; }
		int merged = (address & 1) != 0 ? (dto.value & 0377) | (value & 0377) << 8
				: (dto.value & 0177400) | (value & 0377);
		return writeWord(word, merged);
	}

	/** Puts the registers back to their power-on state. */
	public void reset() {
		kbdStatus = 0;
		keyInterrupt = false;
		scroll = SCROLL_RESET;
		timer.reset();
	}

	/** A code from the keyboard: ready in 0177662, with its interrupt requested. */
	public void putKey(int code) {
		kbdData = code & 0377;
		kbdStatus |= KBD_READY;
		keyInterrupt = true;
	}

	public void setKeyHold(boolean hold) {
		keyHold = hold;
	}

	/**
	 * @return the vector of the requested keyboard interrupt, 060 or 0274 for a code with bit 7,
	 *         or 0 when none is requested or the status masks it
	 */
	public int getInterruptVector() {
		if (!keyInterrupt || (kbdStatus & KBD_MASK) != 0) { return 0; }
		return (kbdData & 0200) != 0 ? 0274 : 060;
	}

	/** The CPU took the interrupt: the request drops, the code stays ready until read. */
	public void acknowledgeInterrupt() {
		keyInterrupt = false;
	}

	/**
	 * Draws screen memory into 512x256 Palette codes, the line that the scroll register names at
	 * the top. Monochrome takes a bit a pixel, colour two bits a pixel drawn 2 pixels wide; the
	 * lowest bits are leftmost. Without the full screen bit only the last 64 lines are shown.
	 */
	public void renderScreen(byte[] frame, boolean color) {
		final byte[] colors = { Palette.BK_BLACK, Palette.BK_BLUE, Palette.BK_GREEN, Palette.BK_RED };
		int top = ((scroll & 0377) - 0330) & 0377;
		int firstShown = (scroll & SCROLL_FULL) != 0 ? 0 : 192;
		Arrays.fill(frame, 0, firstShown * 512, Palette.BK_BLACK);
		for (int y = firstShown; y < 256; y++) {
			int src = 040000 + ((top + y) & 0377) * 64;
			int dst = y * 512;
			for (int x = 0; x < 64; x++) {
				int b = mem[src + x];
				for (int i = 0; i < 8; i++) {
					frame[dst++] = color ? colors[(b >> (i & 6)) & 3]
							: ((b >> i) & 1) != 0 ? Palette.BK_WHITE : Palette.BK_BLACK;
				}
			}
		}
	}
}
