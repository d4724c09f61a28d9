package bk2010.gui.helpers;

import bk2010.preferences.types.OnOff;

import javax.swing.JCheckBox;

/**
 * The check box of a switch: labelled with its name, and every change of the tick, by hand or by
 * setSelected, is written to the switch.
 */
public class OnOffBox extends JCheckBox {
	public OnOffBox(OnOff onOff) {
		super(onOff.name, onOff.getState());
		addItemListener(e -> onOff.setState(isSelected()));
	}
}
