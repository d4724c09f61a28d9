package bk2010.gui.helpers;

import bk2010.preferences.types.Choice;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A panel titled with the choice's name, one radio button per name; choosing one writes the
 * choice.
 */
public class RadioButtonPanel extends JPanel {
	public RadioButtonPanel(Choice choice) {
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), choice.name));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < choice.choices.length; i++) {
			String name = choice.choices[i];
			JRadioButton button = new JRadioButton(name, i == choice.getIndex());
			button.addActionListener(e -> choice.select(name));
			group.add(button);
			add(button);
		}
	}
}
