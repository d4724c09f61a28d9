package bk2010.hardware.bus.registers;

import bk2010.hardware.TimeSource;
import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;

/**
 * The K1801VM1's timer: reload value 0177706, counter 0177710, control 0177712.
 * The counter is worked out from the TimeSource's cycles when it is read, so it stands still
 * while its source does.
 */
public class CPUTimer implements QBusProxy {
	static final int WRAP = 02, EXPENABLE = 04, ONESHOT = 010, RUN = 020, DIV16 = 040, DIV4 = 0100,
			EXPIRED = 0200;

	private TimeSource source = () -> 0;
	private int reload, counter, control;
	/** Cycles of the source already counted into the counter. */
	private long lastCycles;

	public CPUTimer() {}

	public void setTimeSource(TimeSource source) {
		this.source = source;
		lastCycles = source.getCycles();
	}

	/**
	 * Counts down the ticks elapsed since the last update: one every 128 cycles, 16 times slower
	 * with DIV16 and 4 times with DIV4.
	 */
	private void update() {
		long now = source.getCycles();
		if ((control & RUN) == 0) {
			lastCycles = now;
			return;
		}
		int divider = 128 * ((control & DIV16) != 0 ? 16 : 1) * ((control & DIV4) != 0 ? 4 : 1);
		long ticks = (now - lastCycles) / divider;
		lastCycles += ticks * divider;
		// Ticks to the next zero; from 0 it goes round through 0177777.
		int first = (counter == 0) ? 0200000 : counter;
		if (ticks < first) {
			counter = (int)(counter - ticks) & 0177777;
			return;
		}
		ticks -= first;
		if ((control & EXPENABLE) != 0) { control |= EXPIRED; }
		// Without WRAP the counter starts again from the reload value.
		int start = (control & WRAP) != 0 ? 0 : reload;
		if ((control & ONESHOT) != 0) {
			control &= ~RUN;
			counter = start;
			return;
		}
		int period = (start == 0) ? 0200000 : start;
		counter = (int)(start - ticks % period) & 0177777;
	}

	@Override
	public boolean readWord(int address, QBusReadDTO dto, boolean fetch) {
		update();
		switch (address & 0177776) {
		case 0177706: dto.value = reload; return true;
		case 0177710: dto.value = counter; return true;
		case 0177712: dto.value = control; return true;
		default: return false;
		}
	}

	/**
	 * Writes a register; setting RUN loads the counter from the reload value. The counter is
	 * read only: a write to it is ignored.
	 */
	public boolean writeWord(int address, int value) {
		update();
		switch (address & 0177776) {
		case 0177706:
			reload = value & 0177777;
			return true;
		case 0177710:
			return true;
		case 0177712:
			if ((control & RUN) == 0 && (value & RUN) != 0) { counter = reload; }
			control = value & 0377;
			return true;
		default:
			return false;
		}
	}

	public void reset() {
		update();
		reload = counter = control = 0;
	}
}
