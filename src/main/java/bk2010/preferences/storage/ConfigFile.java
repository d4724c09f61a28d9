package bk2010.preferences.storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A settings file: Name=value lines, in the order read or added. Blank lines, lines starting
 * with ';' or '#' and lines without '=' are comments; they belong to the setting below them and
 * are written back with it. Names are looked up ignoring case.
 */
public class ConfigFile {
	private final Map<String, Setting> settings = new LinkedHashMap<>();
	/** Comment lines after the last setting. */
	private String tail = "";

	/**
	 * The setting of that name, or null when there is none.
	 */
	public Setting getSetting(String name) {
		return settings.get(name.toLowerCase(Locale.ROOT));
	}

	/**
	 * Replaces the setting of that name in its place, or adds it at the end.
	 */
	public void setSetting(Setting setting) {
		settings.put(setting.name.toLowerCase(Locale.ROOT), setting);
	}

	/**
	 * Sets a value; a setting already there keeps its name and comments.
	 */
	public void put(String name, String value) {
		Setting s = getSetting(name);
		setSetting(s == null ? new Setting(name, value, "") : new Setting(s.name, value, s.comments));
	}

	public static ConfigFile read(File file) throws IOException {
		ConfigFile cf = new ConfigFile();
		StringBuilder comments = new StringBuilder();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String t = line.trim();
			int eq = t.indexOf('=');
			if (t.isEmpty() || t.startsWith(";") || t.startsWith("#") || eq < 1) {
				comments.append(line).append('\n');
				continue;
			}
			cf.setSetting(new Setting(t.substring(0, eq).trim(), t.substring(eq + 1).trim(),
					comments.toString()));
			comments.setLength(0);
		}
		cf.tail = comments.toString();
		return cf;
	}

	public void write(File file) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Setting s : settings.values())
			sb.append(s.comments).append(s.name).append('=').append(s.value).append('\n');
		sb.append(tail);
		Files.writeString(file.toPath(), sb, StandardCharsets.UTF_8);
	}
}
