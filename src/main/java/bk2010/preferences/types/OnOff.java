package bk2010.preferences.types;

import bk2010.preferences.storage.ConfigFile;
import bk2010.preferences.storage.Setting;
import bk2010.util.Log;

/**
 * A switch. Its name is the label of its check box; in a settings file it is the setting
 * prefix + name without spaces (see Setting.key), with the value "on" or "off".
 */
public class OnOff implements Cloneable {
	public final String name;
	boolean state;

	public OnOff(String name) { this.name = name; }

	public void setState(boolean state) { this.state = state; }

	public boolean getState() { return state; }

	public void saveTo(ConfigFile cf, String prefix) {
		cf.put(Setting.key(prefix, name), state ? "on" : "off");
	}

	/**
	 * A missing setting leaves the state as it is; a value other than on or off is logged and
	 * left out.
	 */
	public void readFrom(ConfigFile cf, String prefix) {
		Setting s = cf.getSetting(Setting.key(prefix, name));
		if (s == null)
			return;
		if (s.value.equalsIgnoreCase("on") || s.value.equalsIgnoreCase("off"))
			state = s.value.equalsIgnoreCase("on");
		else
			Log.warning(s.name + ": " + s.value + " is neither on nor off, skipped");
	}

	@Override
	public OnOff clone() { OnOff o = new OnOff(name); o.state = state; return o; }

	@Override
	public int hashCode() { return name.hashCode() * 2 + (state ? 1 : 0); }

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OnOff && ((OnOff) obj).name.equals(name) && ((OnOff) obj).state == state;
	}
}
