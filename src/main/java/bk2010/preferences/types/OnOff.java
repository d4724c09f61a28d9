package bk2010.preferences.types;

import bk2010.preferences.storage.ConfigFile;

public class OnOff implements Cloneable {
	public final String name;
	boolean state;
	public OnOff(String name) { this.name = name; }
	public void setState(boolean state) { this.state = state; }
	public boolean getState() { return state; }
	public void saveTo(ConfigFile cf, String prefix) {}
	public void readFrom(ConfigFile cf, String prefix) {}
	@Override
	public OnOff clone() { OnOff o = new OnOff(name); o.state = state; return o; }
}
