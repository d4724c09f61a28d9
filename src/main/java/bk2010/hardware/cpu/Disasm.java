package bk2010.hardware.cpu;

public final class Disasm {
	public static String getRegName(int reg) { return "R" + reg; }
}
