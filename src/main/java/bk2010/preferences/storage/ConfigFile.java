package bk2010.preferences.storage;

public class ConfigFile {
	public Setting getSetting(String name) { return null; }
	public void setSetting(Setting setting) {}
}
