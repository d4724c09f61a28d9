package bk2010.hardware.cpu;

import bk2010.hardware.BaseBK001x;
import bk2010.hardware.TimeSource;
import bk2010.util.Profiler;

public class K1801VM1 implements TimeSource {
	public final BaseBK001x machine;
	public final int[] regs = new int[8];
	public int psw;
	public K1801VM1(BaseBK001x machine) { this.machine = machine; }
	public void reset() {}
	public void step() {}
	public void stopKey() {}
	public void setProfiler(Profiler profiler) {}
	@Override
	public long getCycles() { return 0; }
}
