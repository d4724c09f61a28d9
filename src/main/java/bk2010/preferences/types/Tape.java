package bk2010.preferences.types;

import java.io.File;

public class Tape {
	public final boolean isOutput;
	public OnOff useTape = new OnOff("Use tape"), motorControl = new OnOff("Motor control");
	public File tapeFile;
	public Tape(boolean isOutput) { this.isOutput = isOutput; }
}
