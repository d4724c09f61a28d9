package bk2010.preferences.types;

public class Choice {
	public final String name;
	public final String[] choices;
	public int selected;
	public Choice(String name, String[] choices, int selected) { this.name = name; this.choices = choices; this.selected = selected; }
}
