package bk2010.preferences;

import bk2010.preferences.storage.ConfigFile;
import bk2010.preferences.storage.Setting;
import bk2010.preferences.types.Choice;
import bk2010.preferences.types.Disk;
import bk2010.preferences.types.OnOff;
import bk2010.preferences.types.Tape;
import bk2010.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Every setting of the launcher and its dialogs, kept in the settings file bk2010.ini in the
 * working directory. A choice or switch is the setting named after its label without spaces
 * (Machine, WindowSize, ScreenMode, FullScreen, MemScape, ...); tapes and disks add their
 * prefix (ReadTapeFile, DiskAImage, DiskAReadOnly, ...); RomsPath is the ROM folder.
 */
public class MachineConfiguration {
	static final String ROMS_PATH = "RomsPath";

	/** Set by the launcher's Start, cleared by its Quit. */
	public boolean doLaunch;
	public Choice machine = new Choice("Machine", MachineBase.modes, 0);
	/** WIDTHxHEIGHT of the window. */
	public Choice windowSize = new Choice("Window size",
			new String[] {"640x480", "800x600", "1024x768", "1280x960", "1600x1200"}, 2);
	public Choice interpolation = new Choice("Interpolation", InterpolationSelection.conditions, 2);
	public Choice monoColor = new Choice("Screen mode", new String[] {"Color", "Monochrome"}, 0);
	public Choice AY = new Choice("AY", new String[] {"None", "AY"}, 0);
	public Choice Covox = new Choice("Covox", new String[] {"None", "Covox"}, 0);
	public OnOff fullScreen = new OnOff("Full screen"), mixFrames = new OnOff("Mix frames"),
			filterSound = new OnOff("Filter sound"), noSound = new OnOff("No sound"),
			fakeTape = new OnOff("Fake tape"), memScape = new OnOff("MemScape");
	public Tape readTape = new Tape(false), writeTape = new Tape(true);
	public Disk diskA = new Disk("a.img", false), diskB = new Disk("b.img", false);

	File settingsFile = new File("bk2010.ini");
	/** The file as read, so that saving keeps its comments. */
	private ConfigFile file = new ConfigFile();

	private Choice[] choices() {
		return new Choice[] {machine, windowSize, interpolation, monoColor, AY, Covox};
	}

	private OnOff[] switches() {
		return new OnOff[] {fullScreen, mixFrames, filterSound, noSound, fakeTape, memScape};
	}

	void saveTo(ConfigFile cf) {
		for (Choice c : choices())
			c.saveTo(cf, "");
		for (OnOff o : switches())
			o.saveTo(cf, "");
		readTape.saveTo(cf, "ReadTape");
		writeTape.saveTo(cf, "WriteTape");
		diskA.saveTo(cf, "DiskA");
		diskB.saveTo(cf, "DiskB");
		cf.put(ROMS_PATH, PathStrings.romsPath);
	}

	/**
	 * Settings missing from cf are left as they are.
	 */
	void readFrom(ConfigFile cf) {
		for (Choice c : choices())
			c.readFrom(cf, "");
		for (OnOff o : switches())
			o.readFrom(cf, "");
		readTape.readFrom(cf, "ReadTape");
		writeTape.readFrom(cf, "WriteTape");
		diskA.readFrom(cf, "DiskA");
		diskB.readFrom(cf, "DiskB");
		Setting roms = cf.getSetting(ROMS_PATH);
		if (roms != null && !roms.value.isEmpty())
			PathStrings.romsPath = roms.value.endsWith("/") ? roms.value : roms.value + "/";
	}

	/**
	 * Reads the settings file; without one the settings stay as they are.
	 */
	public void readFromFile() {
		if (!settingsFile.exists())
			return;
		try {
			file = ConfigFile.read(settingsFile);
			readFrom(file);
		} catch (IOException e) {
			Log.error("Cannot read %s: %s", settingsFile, e);
		}
	}

	/**
	 * Writes every setting to the settings file, with the comments it had.
	 */
	public void saveToFile() {
		saveTo(file);
		try {
			file.write(settingsFile);
		} catch (IOException e) {
			Log.error("Cannot write %s: %s", settingsFile, e);
		}
	}

	/**
	 * Takes "-Name value" pairs, Name a setting of the settings file (case ignored); they win over
	 * the file. Anything else is logged and skipped.
	 */
	public void parseCommandLine(String[] args) {
		ConfigFile known = new ConfigFile(), given = new ConfigFile();
		saveTo(known);
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.startsWith("-") && i + 1 < args.length) {
				String value = args[++i];
				if (known.getSetting(arg.substring(1)) != null) {
					given.setSetting(new Setting(arg.substring(1), value, ""));
					continue;
				}
			}
			Log.warning("Command line: " + arg + " is not -Name value with a setting's name, skipped");
		}
		readFrom(given);
	}
}
