package bk2010.preferences.types;

import bk2010.preferences.storage.ConfigFile;
import bk2010.preferences.storage.Setting;
import bk2010.util.Log;

/**
 * One name chosen out of a list. Its name titles its RadioButtonPanel; in a settings file it is
 * the setting prefix + name without spaces (see Setting.key), with the chosen name as value.
 */
public class Choice {
	public final String name;
	public final String[] choices;
	private int selected;

	public Choice(String name, String[] choices, int selected) { this.name = name; this.choices = choices; this.selected = selected; }

	/** The chosen name. */
	public String getSelected() { return choices[selected]; }

	/** The index of the chosen name in choices. */
	public int getIndex() { return selected; }

	/**
	 * Chooses a name of the list, ignoring case; false, and nothing changed, when it is not in
	 * the list.
	 */
	public boolean select(String choice) {
		for (int i = 0; i < choices.length; i++)
			if (choices[i].equalsIgnoreCase(choice)) {
				selected = i;
				return true;
			}
		return false;
	}

	public void saveTo(ConfigFile cf, String prefix) {
		cf.put(Setting.key(prefix, name), getSelected());
	}

	/**
	 * A missing setting leaves the choice as it is; a name not in the list is logged and left out.
	 */
	public void readFrom(ConfigFile cf, String prefix) {
		Setting s = cf.getSetting(Setting.key(prefix, name));
		if (s != null && !select(s.value))
			Log.warning(s.name + ": " + s.value + " is not one of " + String.join(", ", choices) + ", skipped");
	}
}
