package bk2010.gui.helpers;

import javax.swing.JTextField;

public class SlickTextField extends JTextField {
	public SlickTextField(String text, int columns) { super(text, columns); }
}
