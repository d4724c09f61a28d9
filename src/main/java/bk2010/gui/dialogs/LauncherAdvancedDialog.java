/*
 * Modal dialog for the video options of a MachineConfiguration: radio groups for window size on
 * the left, interpolation and mono colour in the centre. It has a single action, which only hides
 * the window, and no cancel path. invoke returns nothing, so whatever the radio panels change in
 * the passed configuration is the result. The caller keeps the object it passed in.
 */
package bk2010.gui.dialogs;

import bk2010.gui.helpers.RadioButtonPanel;
import bk2010.preferences.MachineConfiguration;
import bk2010.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Emulator launcher - advanced options panel
 *
 */
public class LauncherAdvancedDialog extends ConfigurationDialog {

	/**
	 * The caller's own object, not a copy, so edits land in it directly.
	 */
	MachineConfiguration selectedConfiguration;
	
	/**
	 * Create Launcher Advanced Dialog
	 * @param mc - target machine configuration to edit
	 */
	public LauncherAdvancedDialog(MachineConfiguration mc) {
		
		super("Video settings");
		selectedConfiguration = mc;
		this.setIconImage(ResourceManager.getEmulatorIcon());
		
		// Create actions
		AbstractAction okAction = new AbstractAction() {
						
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding the window is what makes the modal setVisible(true) in invoke return.
				LauncherAdvancedDialog.this.setVisible(false);
			}
		};
		
		// Assemble window
		add(new RadioButtonPanel(selectedConfiguration.windowSize), BorderLayout.WEST);

		Box centerPanel = Box.createVerticalBox();
		centerPanel.add(new RadioButtonPanel(selectedConfiguration.interpolation));
		centerPanel.add(Box.createVerticalGlue());
		centerPanel.add(new RadioButtonPanel(selectedConfiguration.monoColor));
		
		add(centerPanel, BorderLayout.CENTER);

		// OK
		Box okPanel = Box.createHorizontalBox();
		okPanel.add(Box.createHorizontalGlue());
		JButton jbOk = new JButton("OK");
		jbOk.addActionListener(okAction);
		okPanel.add(jbOk);
		okPanel.add(Box.createHorizontalGlue());

		// Assign button hotkeys - both ENTER and ESC close with ok
		InputMap imap = okPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
		// ESC maps to the same OK action as ENTER, since there is nothing to cancel.
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "OK");
		ActionMap amap = okPanel.getActionMap();
		amap.put("OK", okAction);
		add( okPanel, BorderLayout.SOUTH);

		pack();
	    // Centering must follow pack(), because center() uses the packed size.
	    center();
		jbOk.requestFocusInWindow();
	}
	/**
	 * Backend
	 * @param mc
	 */
	public static void invoke(MachineConfiguration mc) {
		
        LauncherAdvancedDialog dlg = new LauncherAdvancedDialog(mc);
        // Blocks until the OK action hides the dialog, then dispose() releases the window.
        dlg.setVisible(true);
		dlg.dispose();
	}

	/**
	 * Test launcher
	 * @param args
	 */
	public static void main(String[] args) {

		// Manual test with a default configuration, which is not saved.
		invoke(new MachineConfiguration());
		System.exit(0);
	}
}
