package bk2010.gui.helpers;

import bk2010.preferences.types.Choice;

import javax.swing.JPanel;

public class RadioButtonPanel extends JPanel {
	public RadioButtonPanel(Choice choice) {}
}
