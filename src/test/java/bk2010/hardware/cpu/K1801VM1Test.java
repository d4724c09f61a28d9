package bk2010.hardware.cpu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bk2010.gui.Palette;
import bk2010.hardware.BaseBK001x;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.io.Mouse;
import bk2010.preferences.PathStrings;
import bk2010.util.Profiler;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class K1801VM1Test {
	private BaseBK001x machine;
	private K1801VM1 cpu;

	/** Each vector v leads to a handler at 02000+v with PSW 0: RTT for 014, RTI for the rest. */
	@BeforeEach
	void setUp() throws Exception {
		machine = new BaseBK001x(new Mouse(), false);
		cpu = new K1801VM1(machine);
		for (int v : new int[] { 04, 010, 014, 020, 030, 034, 060, 0274 }) {
			machine.writeWord(v, 02000 + v);
			machine.writeWord(v + 2, 0);
			machine.writeWord(02000 + v, v == 014 ? 6 : 2);
		}
		cpu.regs[6] = 01000;
	}

	private void load(int... words) {
		for (int i = 0; i < words.length; i++)
			machine.writeWord(01000 + 2 * i, words[i]);
		cpu.regs[7] = 01000;
	}

	private int peek(int address) {
		QBusReadDTO dto = new QBusReadDTO();
		machine.readWord(address, dto, false);
		return dto.value;
	}

	private void steps(int n) {
		while (n-- > 0)
			cpu.step();
	}

	/** Executes op with R0, R1 and PSW given; checks R1 and the condition codes. */
	private void check(int op, int r0, int r1, int psw, int result, int flags) {
		load(op);
		cpu.regs[0] = r0;
		cpu.regs[1] = r1;
		cpu.psw = psw;
		cpu.step();
		assertEquals(String.format("%06o %02o", result, flags),
				String.format("%06o %02o", cpu.regs[1], cpu.psw & 017), String.format("op %06o", op));
	}

	@Test
	void arithmeticSetsFlags() {
		check(060001, 077777, 1, 0, 0100000, 012); // ADD overflows
		check(060001, 0177777, 1, 0, 0, 05); // ADD carries
		check(0160001, 1, 0, 0, 0177777, 011); // SUB borrows
		check(0160001, 1, 0100000, 0, 077777, 02); // SUB overflows
		check(020001, 1, 2, 0, 2, 011); // CMP R0,R1
		check(005401, 0, 0100000, 0, 0100000, 013); // NEG
		check(005201, 0, 077777, 01, 0100000, 013); // INC keeps C
		check(005301, 0, 0, 0, 0177777, 010); // DEC
		check(005501, 0, 0177777, 01, 0, 05); // ADC
		check(005601, 0, 0, 01, 0177777, 011); // SBC
		check(005101, 0, 0, 0, 0177777, 011); // COM
		check(006001, 0, 1, 01, 0100000, 011); // ROR through C
		check(006101, 0, 0100000, 0, 0, 07); // ROL
		check(006301, 0, 040000, 0, 0100000, 012); // ASL
		check(006201, 0, 0100001, 0, 0140000, 011); // ASR
		check(074001, 0177777, 0177777, 01, 0, 05); // XOR
		check(005701, 0, 0100000, 017, 0100000, 010); // TST
		check(000261, 0, 5, 0, 5, 01); // SEC
	}

	@Test
	void byteOperationsAndSignExtension() {
		check(0110001, 0200, 0, 0, 0177600, 010); // MOVB to a register extends the sign
		check(0105201, 0, 0577, 0, 0600, 012); // INCB keeps the high byte
		check(0120001, 0177401, 2, 0, 2, 011); // CMPB
		check(000301, 0, 0100400, 0, 0201, 010); // SWAB: flags of the low byte
		check(006701, 0, 5, 010, 0177777, 010); // SXT
		check(0106701, 0, 0, 0200, 0177600, 010); // MFPS
		check(0105001, 0, 0177777, 0, 0177400, 04); // CLRB
		// MOVB (R0)+,R1 reads the odd byte and steps R0 by 1; MOVB R1,@#02005 writes a high byte
		machine.writeWord(02000, 0100777);
		machine.writeWord(02004, 0111);
		load(0112001, 0110137, 02005, 0112601);
		cpu.regs[0] = 02001;
		cpu.step();
		assertEquals(0177601, cpu.regs[1]);
		assertEquals(02002, cpu.regs[0]);
		steps(2);
		assertEquals(0100511, peek(02004));
		assertEquals(01002, cpu.regs[6]); // MOVB (SP)+ steps SP by 2
		load(0106427, 017);
		cpu.psw = 0360;
		cpu.step();
		assertEquals(037, peek(cpu.regs[6] + 2)); // MTPS keeps T, which traps
	}

	@Test
	void addressingModes() {
		int[] data = { 02010, 02012, 0444, 02014, 0111, 0222, 0555 };
		for (int i = 0; i < data.length; i++)
			machine.writeWord(02000 + 2 * i, data[i]);
		load(012700, 02000, // MOV #2000,R0
				013001, // MOV @(R0)+,R1
				012002, // MOV (R0)+,R2
				015003, // MOV @-(R0),R3
				016004, 4, // MOV 4(R0),R4
				017005, 4, // MOV @4(R0),R5
				013710, 02004, // MOV @#2004,(R0)
				010167, 0764, // MOV R1,2016
				005077, 0742); // CLR @2000
		steps(9);
		assertEquals(List.of(02002, 0111, 02012, 0222, 02014, 0555),
				List.of(cpu.regs[0], cpu.regs[1], cpu.regs[2], cpu.regs[3], cpu.regs[4], cpu.regs[5]));
		assertEquals(0444, peek(02002));
		assertEquals(0111, peek(02016));
		assertEquals(0, peek(02010));
		assertEquals(01036, cpu.regs[7]);
	}

	@Test
	void branchesFollowTheConditionCodes() {
		int[][] cases = { // op, PSW, PC after
				{ 000402, 0, 01006 }, { 001002, 04, 01002 }, { 001002, 0, 01006 }, { 001402, 04, 01006 },
				{ 002002, 012, 01006 }, { 002002, 010, 01002 }, { 002402, 010, 01006 },
				{ 003002, 0, 01006 }, { 003002, 04, 01002 }, { 003402, 010, 01006 },
				{ 0100002, 010, 01002 }, { 0100402, 010, 01006 }, { 0101002, 01, 01002 }, { 0101002, 0, 01006 },
				{ 0101402, 04, 01006 }, { 0102002, 02, 01002 }, { 0102402, 02, 01006 },
				{ 0103002, 01, 01002 }, { 0103402, 01, 01006 }, { 000777, 0, 01000 } };
		for (int[] c : cases) {
			load(c[0]);
			cpu.psw = c[1];
			cpu.step();
			assertEquals(c[2], cpu.regs[7], String.format("%06o psw %o", c[0], c[1]));
		}
	}

	@Test
	void jsrRtsMarkSob() {
		load(012705, 0555, // MOV #555,R5
				010546, // MOV R5,-(SP)
				012746, 0111, // MOV #111,-(SP)
				012746, 006401, // MOV #MARK 1,-(SP)
				010605, // MOV SP,R5
				004767, 014, // JSR PC,1040
				012700, 3, // MOV #3,R0
				077001); // SOB R0,.
		machine.writeWord(01040, 000205); // RTS R5
		steps(6);
		assertEquals(01040, cpu.regs[7]);
		assertEquals(01024, peek(cpu.regs[6]));
		steps(2); // RTS R5 runs MARK 1 from the stack
		assertEquals(01024, cpu.regs[7]);
		assertEquals(0555, cpu.regs[5]);
		assertEquals(01000, cpu.regs[6]);
		steps(4);
		assertEquals(0, cpu.regs[0]);
		assertEquals(01032, cpu.regs[7]);
	}

	@Test
	void trapsAndReturns() {
		load(0104005, 0104405, 000004, 000003, 070000, 000240, 000240);
		cpu.psw = 017;
		int[] vectors = { 030, 034, 020, 014, 010 };
		for (int i = 0; i < vectors.length; i++) {
			cpu.step();
			assertEquals(02000 + vectors[i], cpu.regs[7]);
			assertEquals(01002 + 2 * i, peek(cpu.regs[6]));
			assertEquals(017, peek(cpu.regs[6] + 2));
			assertEquals(0, cpu.psw);
			cpu.step();
			assertEquals(01002 + 2 * i, cpu.regs[7]);
			assertEquals(017, cpu.psw);
		}
		// the T bit traps after each instruction; RTT returns without a trap
		cpu.psw = 020;
		cpu.step();
		assertEquals(02014, cpu.regs[7]);
		cpu.step();
		assertEquals(01014, cpu.regs[7]);
		cpu.step();
		assertEquals(02014, cpu.regs[7]);
		assertEquals(01016, peek(cpu.regs[6]));
	}

	@Test
	void interruptWaitsForPriorityThenTaken() {
		load(000240, 0106427, 0, 000001, 000240);
		cpu.psw = 0200;
		machine.putKey(0101);
		cpu.step();
		assertEquals(01002, cpu.regs[7]); // held back by PSW bit 7
		cpu.step();
		cpu.step();
		assertEquals(02060, cpu.regs[7]);
		assertEquals(01006, peek(cpu.regs[6]));
		steps(2); // RTI, WAIT
		long idle = cpu.getCycles();
		steps(3);
		assertEquals(01010, cpu.regs[7]);
		assertTrue(cpu.getCycles() > idle);
		machine.putKey(0201);
		cpu.step();
		assertEquals(02274, cpu.regs[7]);
		assertEquals(01010, peek(cpu.regs[6]));
	}

	@Test
	void busErrorsTrapThrough4() {
		load(013700, 1, // MOV @#1,R0
				010037, 0100000, // MOV R0,@#100000 (ROM)
				000240);
		cpu.step();
		assertEquals(02004, cpu.regs[7]);
		cpu.step();
		cpu.step();
		assertEquals(02004, cpu.regs[7]);
		assertEquals(01010, peek(cpu.regs[6]));
		cpu.step();
		cpu.stopKey();
		cpu.step();
		assertEquals(02004, cpu.regs[7]);
		// no stack to trap through: it halts until reset
		cpu.regs[6] = 1;
		cpu.step();
		cpu.step();
		assertEquals(02006, cpu.regs[7]);
		cpu.reset();
		assertEquals(0100000, cpu.regs[7]);
		assertEquals(0340, cpu.psw);
	}

	@Test
	void standInMonitorShowsKeysOnScreen() throws Exception {
		String roms = PathStrings.romsPath;
		PathStrings.romsPath = "stubs/";
		try {
			machine = new BaseBK001x(new Mouse(), false);
		} finally {
			PathStrings.romsPath = roms;
		}
		cpu = new K1801VM1(machine);
		List<Integer> pcs = new ArrayList<>();
		long[] recorded = { 0 };
		cpu.setProfiler(new Profiler() {
			@Override
			public void record(int address, long cycles) {
				pcs.add(address);
				recorded[0] += cycles;
			}
		});
		cpu.reset();
		steps(200);
		assertEquals(0177777, peek(040076)); // the top line
		machine.putKey(0101);
		steps(500);
		assertEquals(0, peek(040100)); // a blank line, then the key's row
		assertEquals(0101, peek(040200));
		assertEquals(0101, peek(040476));
		byte[] frame = new byte[512 * 256];
		machine.renderScreen(frame, false);
		assertEquals(List.of(Palette.BK_WHITE, Palette.BK_BLACK, Palette.BK_WHITE, Palette.BK_BLACK),
				List.of(frame[511], frame[512], frame[2 * 512], frame[2 * 512 + 1]));
		assertEquals(0100000, pcs.get(0));
		assertEquals(700, pcs.size());
		assertEquals(recorded[0], cpu.getCycles());
	}
}
