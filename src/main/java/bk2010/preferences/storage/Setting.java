package bk2010.preferences.storage;

public class Setting {
	public final String name, value, comments;
	public Setting(String name, String value, String comments) {
		this.name = name; this.value = value; this.comments = comments;
	}
}
