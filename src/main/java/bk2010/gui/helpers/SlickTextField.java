package bk2010.gui.helpers;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A one-line text field that a box layout does not stretch taller than its text.
 */
public class SlickTextField extends JTextField {
	public SlickTextField(String text, int columns) { super(text, columns); }

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
	}
}
