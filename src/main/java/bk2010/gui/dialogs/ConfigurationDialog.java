package bk2010.gui.dialogs;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Modal dialog window for emulator configuration 
 */
public class ConfigurationDialog extends JDialog {
	
	/**
	 * Constructor
	 * @param title
	 */
	public ConfigurationDialog(String title) {
		// No owner frame; modal, so setVisible(true) blocks until the dialog is hidden.
		super((Frame)null, title, true);
	}
	
	/**
	 * Center component in the screen
	 */
	public void center() {
        Dimension winsize = getSize();
        Dimension scrsize = getToolkit().getScreenSize();
        // Needs the final size, so call after pack(); with a zero size the corner lands at screen
        // center.
        this.setLocation((scrsize.width - winsize.width) / 2, (scrsize.height - winsize.height) / 2);
	}
	
}
