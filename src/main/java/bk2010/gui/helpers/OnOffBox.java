package bk2010.gui.helpers;

import bk2010.preferences.types.OnOff;

import javax.swing.JCheckBox;

public class OnOffBox extends JCheckBox {
	public OnOffBox(OnOff onOff) { super(onOff.name, onOff.getState()); }
}
