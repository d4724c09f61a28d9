package bk2010;

import bk2010.gui.dialogs.LauncherHWConfigurationDialog;
import bk2010.preferences.MachineConfiguration;

/**
 * The emulator's start: the settings file, then the command line over it, then the launcher.
 */
public class Emulator {
	public static void main(String[] args) {
		MachineConfiguration cfg = new MachineConfiguration();
		cfg.readFromFile();
		cfg.parseCommandLine(args);
		LauncherHWConfigurationDialog.invoke(cfg);
		if (!cfg.doLaunch) {
			// Quit, or the launcher closed through its frame.
			System.exit(0);
		}
		// Start: the machine is built from cfg and run here.
	}
}
