package bk2010.hardware.cpu;

import bk2010.hardware.BaseBK001x;
import bk2010.hardware.TimeSource;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.util.Profiler;

/**
 * The K1801VM1 processor of the BK-0010: the PDP-11 basic instruction set with XOR, SOB, MARK,
 * SXT, MTPS and MFPS, executed on its machine's bus. Its clock is an approximate count of
 * cycles by instruction and addressing mode.
 */
public class K1801VM1 implements TimeSource {
	/** PSW bits. */
	static final int C = 01, V = 02, Z = 04, N = 010, T = 020, I = 0200;
	/** Extra cycles of each addressing mode. */
	private static final int[] MODE_CYCLES = { 0, 12, 12, 20, 12, 20, 20, 28 };
	private static final int TRAP_CYCLES = 48, IDLE_CYCLES = 8;

	/** Unwinds an instruction whose bus access nobody answered. */
	private static final class BusError extends RuntimeException {
		BusError() { super(null, null, false, false); }
	}
	private static final BusError BUS_ERROR = new BusError();

	public final BaseBK001x machine;
	public final int[] regs = new int[8];
	public int psw;

	private final QBusReadDTO dto = new QBusReadDTO();
	private Profiler profiler;
	private long cycles;
	/** Cycles of the step under way. */
	private int spent;
	private boolean halted, waiting, stopPending, noTrace;

	public K1801VM1(BaseBK001x machine) { this.machine = machine; }

	/** Power-on state: PC from the start address in 0177716's high byte, PSW 0340. */
	public void reset() {
		dto.value = 0;
		machine.readWord(0177716, dto, false);
		regs[7] = dto.value & 0177400;
		psw = 0340;
		halted = waiting = stopPending = false;
	}

	/** The STOP key: a trap through 004 at the next step. */
	public void stopKey() { stopPending = true; }

	/** Once set, gets record(PC, cycles) for each instruction. */
	public void setProfiler(Profiler profiler) { this.profiler = profiler; }

	@Override
	public long getCycles() { return cycles; }

	/**
	 * Executes one instruction, or takes a pending trap or interrupt, or idles a few cycles while
	 * WAITing or HALTed.
	 */
	public void step() {
		spent = 0;
		int vector = halted || stopPending ? 0 : machine.getInterruptVector();
		if (halted) {
			spent = IDLE_CYCLES;
		} else if (stopPending) {
			stopPending = false;
			trap(04);
		} else if (vector != 0 && (psw & I) == 0) {
			machine.acknowledgeInterrupt();
			trap(vector);
		} else if (waiting) {
			spent = IDLE_CYCLES;
		} else {
			int pc = regs[7];
			noTrace = false;
			try {
				execute(fetch());
			} catch (BusError e) {
				trap(04);
			}
			if (profiler != null)
				profiler.record(pc, spent);
			if ((psw & T) != 0 && !noTrace)
				trap(014);
		}
		cycles += spent;
	}

	/** Pushes PSW and PC and loads them from vector and vector+2. */
	private void trap(int vector) {
		spent += TRAP_CYCLES;
		waiting = false;
		try {
			push(psw);
			push(regs[7]);
			regs[7] = readWord(vector, false);
			psw = readWord(vector + 2, false) & 0377;
		} catch (BusError e) {
			// no stack or vector to trap through: the processor stops
			halted = true;
		}
	}

	private void execute(int op) {
		spent += 12;
		boolean b = (op & 0100000) != 0;
		switch (op & 070000) {
		case 0:
			if (b) executeByteGroup(op);
			else executeWordGroup(op);
			return;
		case 070000:
			if (b || (op & 07000) != 04000 && (op & 07000) != 07000) {
				trap(010);
			} else {
				int r = (op >> 6) & 7;
				if ((op & 07000) == 07000) {
					// SOB
					spent += 8;
					regs[r] = (regs[r] - 1) & 0177777;
					if (regs[r] != 0)
						regs[7] = (regs[7] - 2 * (op & 077)) & 0177777;
				} else {
					// XOR
					int loc = operand(op, false);
					int res = regs[r] ^ read(loc, false);
					cc(res, 0177777, false, (psw & C) != 0);
					write(loc, res, false);
				}
			}
			return;
		default:
			doubleOperand(op, b && (op & 070000) != 060000);
		}
	}

	/** MOV, CMP, BIT, BIC, BIS, ADD and their byte forms, SUB. */
	private void doubleOperand(int op, boolean b) {
		int mask = b ? 0377 : 0177777, sign = b ? 0200 : 0100000;
		boolean c = (psw & C) != 0;
		int src = read(operand(op >> 6, b), b);
		int loc = operand(op, b);
		int kind = (op >> 12) & 017;
		if ((kind & 7) == 1) {
			cc(src, mask, false, c);
			if (b && loc < 0)
				regs[~loc] = (byte) src & 0177777;
			else
				write(loc, src, b);
			return;
		}
		int dst = read(loc, b), res;
		switch (kind & 7) {
		case 2:
			res = (src - dst) & mask;
			cc(res, mask, ((src ^ dst) & (src ^ res) & sign) != 0, src < dst);
			return;
		case 3:
			cc(src & dst, mask, false, c);
			return;
		case 4:
			res = dst & ~src;
			cc(res, mask, false, c);
			break;
		case 5:
			res = dst | src;
			cc(res, mask, false, c);
			break;
		default:
			if (kind == 6) {
				res = src + dst;
				cc(res, mask, (~(src ^ dst) & (src ^ res) & sign) != 0, res > mask);
			} else {
				res = dst - src;
				cc(res, mask, ((src ^ dst) & (dst ^ res) & sign) != 0, dst < src);
			}
		}
		write(loc, res, b);
	}

	private void executeWordGroup(int op) {
		if (op < 010) {
			executeControl(op);
		} else if (op >= 0400 && op < 04000) {
			branch(op, op >> 8);
		} else if ((op & 0177700) == 0100 || (op & 0177000) == 04000) {
			// JMP, JSR
			spent += (op & 0177000) == 04000 ? 16 : 0;
			int loc = operand(op, false);
			if (loc < 0) {
				trap(010);
			} else if (op >= 04000) {
				int r = (op >> 6) & 7;
				push(regs[r]);
				regs[r] = regs[7];
				regs[7] = loc;
			} else {
				regs[7] = loc;
			}
		} else if ((op & 0177770) == 0200) {
			// RTS
			spent += 12;
			int r = op & 7;
			regs[7] = regs[r];
			regs[r] = pop();
		} else if ((op & 0177740) == 0240) {
			// condition code operators, NOP
			psw = (op & 020) != 0 ? psw | (op & 017) : psw & ~(op & 017);
		} else if ((op & 0177700) == 0300) {
			// SWAB
			int loc = operand(op, false);
			int d = read(loc, false);
			int res = ((d >> 8) | (d << 8)) & 0177777;
			cc(res, 0377, false, false);
			write(loc, res, false);
		} else if ((op & 0177700) == 06400) {
			// MARK
			spent += 20;
			regs[6] = (regs[7] + 2 * (op & 077)) & 0177777;
			regs[7] = regs[5];
			regs[5] = pop();
		} else if ((op & 0177700) == 06700) {
			// SXT
			int res = (psw & N) != 0 ? 0177777 : 0;
			cc(res, 0177777, false, (psw & C) != 0);
			write(operand(op, false), res, false);
		} else if (op >= 05000 && op < 06400) {
			singleOperand(op, false);
		} else {
			trap(010);
		}
	}

	private void executeByteGroup(int op) {
		if (op < 0104000) {
			branch(op, 010 | ((op >> 8) & 7));
		} else if (op < 0105000) {
			// EMT, TRAP
			trap(op < 0104400 ? 030 : 034);
		} else if (op < 0106400) {
			singleOperand(op, true);
		} else if ((op & 0177700) == 0106400) {
			// MTPS: T stays as it is
			psw = (psw & T) | (read(operand(op, true), true) & 0357);
		} else if ((op & 0177700) == 0106700) {
			// MFPS
			int loc = operand(op, true), value = psw & 0377;
			cc(value, 0377, false, (psw & C) != 0);
			if (loc < 0)
				regs[~loc] = (byte) value & 0177777;
			else
				write(loc, value, true);
		} else {
			trap(010);
		}
	}

	/** HALT, WAIT, RTI, BPT, IOT, RESET, RTT. */
	private void executeControl(int op) {
		switch (op) {
		case 0:
			halted = true;
			break;
		case 1:
			waiting = true;
			break;
		case 2:
		case 6:
			spent += 20;
			regs[7] = pop();
			psw = pop() & 0377;
			noTrace = op == 6;
			break;
		case 3:
			trap(014);
			break;
		case 4:
			trap(020);
			break;
		case 5:
			spent += 100;
			machine.reset();
			break;
		default:
			trap(010);
		}
	}

	/** CLR, COM, INC, DEC, NEG, ADC, SBC, TST, ROR, ROL, ASR, ASL and their byte forms. */
	private void singleOperand(int op, boolean b) {
		int mask = b ? 0377 : 0177777, sign = b ? 0200 : 0100000;
		boolean c = (psw & C) != 0;
		int kind = (op >> 6) & 077;
		int loc = operand(op, b);
		// CLR does not read, so it leaves read-sensitive registers alone
		int d = kind == 050 ? 0 : read(loc, b);
		int ci = c ? 1 : 0, res;
		boolean nc;
		switch (kind) {
		case 050:
			res = 0;
			cc(res, mask, false, false);
			break;
		case 051:
			res = ~d;
			cc(res, mask, false, true);
			break;
		case 052:
			res = d + 1;
			cc(res, mask, d == sign - 1, c);
			break;
		case 053:
			res = d - 1;
			cc(res, mask, d == sign, c);
			break;
		case 054:
			res = -d & mask;
			cc(res, mask, res == sign, res != 0);
			break;
		case 055:
			res = d + ci;
			cc(res, mask, c && d == sign - 1, c && d == mask);
			break;
		case 056:
			res = d - ci;
			cc(res, mask, c && d == sign, c && d == 0);
			break;
		case 057:
			cc(d, mask, false, false);
			return;
		default:
			// shifts and rotates: V is N xor the new C
			if (kind == 060 || kind == 062) {
				res = (d >> 1) | (kind == 060 ? (c ? sign : 0) : d & sign);
				nc = (d & 1) != 0;
			} else {
				res = ((d << 1) | (kind == 061 ? ci : 0)) & mask;
				nc = (d & sign) != 0;
			}
			cc(res, mask, ((res & sign) != 0) ^ nc, nc);
		}
		write(loc, res, b);
	}

	/** Branch number cond: 1..7 BR..BLE, 010..017 BPL..BCS. */
	private void branch(int op, int cond) {
		boolean n = (psw & N) != 0, z = (psw & Z) != 0, v = (psw & V) != 0, c = (psw & C) != 0;
		boolean take;
		switch (cond & 016) {
		case 0: take = true; break;
		case 2: take = !z; break;
		case 4: take = n == v; break;
		case 6: take = !z && n == v; break;
		case 010: take = !n; break;
		case 012: take = !c && !z; break;
		case 014: take = !v; break;
		default: take = !c;
		}
		// odd numbers but BR are the opposite of the even one before them
		if ((cond & 1) != 0 && cond != 1)
			take = !take;
		spent += 4;
		if (take)
			regs[7] = (regs[7] + 2 * (byte) op) & 0177777;
	}

	/** Sets N and Z from res within mask, and V and C as given. */
	private void cc(int res, int mask, boolean v, boolean c) {
		int f = (res & mask) == 0 ? Z : 0;
		if ((res & (mask ^ (mask >> 1))) != 0)
			f |= N;
		if (v)
			f |= V;
		if (c)
			f |= C;
		psw = (psw & ~017) | f;
	}

	/**
	 * Works out the operand of the low 6 bits of spec: its address, or ~register for mode 0.
	 * Autoincrement and autodecrement step by 1 for bytes, except on SP and PC.
	 */
	private int operand(int spec, boolean b) {
		int mode = (spec >> 3) & 7, r = spec & 7;
		spent += MODE_CYCLES[mode];
		int step = b && r < 6 && (mode & 1) == 0 ? 1 : 2;
		int addr;
		switch (mode) {
		case 0:
			return ~r;
		case 1:
			return regs[r];
		case 2:
		case 3:
			addr = regs[r];
			regs[r] = (addr + step) & 0177777;
			break;
		case 4:
		case 5:
			addr = regs[r] = (regs[r] - step) & 0177777;
			break;
		default:
			int x = fetch();
			addr = (regs[r] + x) & 0177777;
		}
		// modes 3, 5 and 7 are deferred: the operand's address is in memory
		return (mode & 1) != 0 ? readWord(addr, false) : addr;
	}

	private int read(int loc, boolean b) {
		if (loc < 0)
			return b ? regs[~loc] & 0377 : regs[~loc];
		if (!b)
			return readWord(loc, false);
		int w = readWord(loc & ~1, false);
		return (loc & 1) != 0 ? w >> 8 : w & 0377;
	}

	private void write(int loc, int value, boolean b) {
		if (loc < 0) {
			int r = ~loc;
			regs[r] = b ? (regs[r] & 0177400) | (value & 0377) : value & 0177777;
		} else if (b ? !machine.writeByte(loc, value & 0377)
				: (loc & 1) != 0 || !machine.writeWord(loc, value & 0177777)) {
			throw BUS_ERROR;
		}
	}

	private int readWord(int addr, boolean fetch) {
		if ((addr & 1) != 0 || !machine.readWord(addr, dto, fetch))
			throw BUS_ERROR;
		return dto.value & 0177777;
	}

	private int fetch() {
		int w = readWord(regs[7], true);
		regs[7] = (regs[7] + 2) & 0177777;
		return w;
	}

	private void push(int value) {
		regs[6] = (regs[6] - 2) & 0177777;
		write(regs[6], value, false);
	}

	private int pop() {
		int w = readWord(regs[6], false);
		regs[6] = (regs[6] + 2) & 0177777;
		return w;
	}
}
