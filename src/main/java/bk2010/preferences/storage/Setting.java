package bk2010.preferences.storage;

/**
 * One line of a settings file, Name=value, with the comment lines written above it.
 */
public class Setting {
	public final String name, value;
	/**
	 * The lines above the setting, each with its line feed; empty when there are none.
	 */
	public final String comments;

	public Setting(String name, String value, String comments) {
		this.name = name; this.value = value; this.comments = comments;
	}

	/**
	 * The setting name of a labelled option: prefix, then the label's words capitalized and
	 * joined, so "Read only" with prefix "DiskA" is "DiskAReadOnly".
	 */
	public static String key(String prefix, String label) {
		StringBuilder sb = new StringBuilder(prefix);
		for (String word : label.split(" +"))
			if (!word.isEmpty())
				sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		return sb.toString();
	}
}
