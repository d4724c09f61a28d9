package bk2010.preferences.types;

import bk2010.preferences.storage.ConfigFile;
import bk2010.preferences.storage.Setting;

import java.io.File;

/**
 * A tape drive's settings: its file (null when none) and switches, kept and saved.
 */
public class Tape {
	public final boolean isOutput;
	public OnOff useTape = new OnOff("Use tape"), motorControl = new OnOff("Motor control");
	public File tapeFile;

	public Tape(boolean isOutput) { this.isOutput = isOutput; }

	/**
	 * The file is the setting prefix + "File"; an empty value stands for no file.
	 */
	public void saveTo(ConfigFile cf, String prefix) {
		cf.put(prefix + "File", tapeFile == null ? "" : tapeFile.getPath());
		useTape.saveTo(cf, prefix);
		motorControl.saveTo(cf, prefix);
	}

	public void readFrom(ConfigFile cf, String prefix) {
		Setting s = cf.getSetting(prefix + "File");
		if (s != null)
			tapeFile = s.value.isEmpty() ? null : new File(s.value);
		useTape.readFrom(cf, prefix);
		motorControl.readFrom(cf, prefix);
	}
}
