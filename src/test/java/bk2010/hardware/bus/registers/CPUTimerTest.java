/*
 * Drives the timer registers against a clock the test sets by hand. 0177706 takes the reload
 * value, 0177710 reads the count and 0177712 is the control register. start installs the clock
 * before the writes, so counting begins at the cycles value current then.
 */
package bk2010.hardware.bus.registers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import bk2010.hardware.BaseBK001x;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.io.Mouse;

import org.junit.jupiter.api.Test;

class CPUTimerTest {
	long cycles;
	final CPUTimer timer = new CPUTimer();

	int read(int address) {
		QBusReadDTO dto = new QBusReadDTO();
		timer.readWord(address, dto, false);
		return dto.value;
	}

	void start(int reload, int control) {
		timer.setTimeSource(() -> cycles);
		timer.writeWord(0177706, reload);
		timer.writeWord(0177712, control);
	}

	@Test
	void machineTimerStandsStillWithFrozenClock() throws Exception {
		BaseBK001x machine = new BaseBK001x(new Mouse(), false);
		// The time source always returns 0, so the count stays at its reload value of 10.
		machine.setTimeSource(() -> 0, 1000000);
		machine.writeWord(0177706, 10);
		machine.writeWord(0177712, 020);
		QBusReadDTO dto = new QBusReadDTO();
		machine.readWord(0177710, dto, false);
		assertEquals(10, dto.value);
	}

	@Test
	void countsDownAndReloads() {
		start(5, 024);
		// One count is 128 cycles, so 3 × 128 + 127 cycles are three whole counts and 5 falls to
		// 2.
		cycles = 3 * 128 + 127;
		assertEquals(2, read(0177710));
		assertEquals(024, read(0177712));
		cycles = 5 * 128 + 7 * 128;
		assertEquals(3, read(0177710));
		// After passing zero the control register gains 0200 and counting goes on from the reload
		// value.
		assertEquals(0224, read(0177712));
		// Stopped, it keeps its count; restarted, it starts again from the reload value.
		timer.writeWord(0177712, 0);
		cycles += 1000;
		assertEquals(3, read(0177710));
		timer.writeWord(0177712, 0160);
		cycles += 128 * 16 * 4 * 2;
		assertEquals(3, read(0177710));
	}

	@Test
	void oneShotAndWrap() {
		start(4, 034);
		cycles = 128 * 100;
		assertEquals(4, read(0177710));
		// In this mode the count stays at the reload value 4 after expiring, with 0200 set.
		assertEquals(0214, read(0177712));
		start(4, 022);
		cycles += 128 * 6;
		// Counting past zero in this mode wraps: 4 − 6 is −2, read as 0177776, with no 0200 flag.
		assertEquals(0177776, read(0177710));
		assertEquals(022, read(0177712));
		timer.reset();
		assertEquals(0, read(0177712));
	}
}
