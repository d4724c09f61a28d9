package bk2010.preferences;

import bk2010.preferences.types.Choice;
import bk2010.preferences.types.Disk;
import bk2010.preferences.types.OnOff;
import bk2010.preferences.types.Tape;

public class MachineConfiguration {
	public boolean doLaunch;
	public Choice machine = new Choice("Machine", MachineBase.modes, 0);
	public Choice windowSize = new Choice("Window size", new String[] {"1024x768"}, 0);
	public Choice interpolation = new Choice("Interpolation", InterpolationSelection.conditions, 2);
	public Choice monoColor = new Choice("Screen mode", new String[] {"Color", "Monochrome"}, 0);
	public Choice AY = new Choice("AY", new String[] {"None", "AY"}, 0);
	public Choice Covox = new Choice("Covox", new String[] {"None", "Covox"}, 0);
	public OnOff fullScreen = new OnOff("Full screen"), mixFrames = new OnOff("Mix frames"),
			filterSound = new OnOff("Filter sound"), noSound = new OnOff("No sound"),
			fakeTape = new OnOff("Fake tape"), memScape = new OnOff("MemScape");
	public Tape readTape = new Tape(false), writeTape = new Tape(true);
	public Disk diskA = new Disk("a.img", false), diskB = new Disk("b.img", false);
	public void readFromFile() {}
	public void saveToFile() {}
	public void parseCommandLine(String[] args) {}
}
