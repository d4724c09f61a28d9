/*
 * Pre-start launcher dialog built around one shared MachineConfiguration. It shows audio and tape
 * on top, the machine choice and video panel on the left, drives A and B in the centre, and
 * Start/Quit buttons below. The panels edit the configuration's members directly. The user's
 * decision is recorded only in doLaunch. invoke shows the dialog modally, disposes it, saves the
 * configuration to file whichever button was used, and returns the same object it was given.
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
 * Pre-start emulator configuration 
 */
public class LauncherHWConfigurationDialog extends ConfigurationDialog {
	
	private MachineConfiguration selectedConfiguration;

	/**
	 * Construct dialog from given preferences
	 * @param mc
	 */
	public LauncherHWConfigurationDialog(MachineConfiguration mc) {
		
		super("BK2010 Launcher");
		selectedConfiguration = mc;
		this.setIconImage(ResourceManager.getEmulatorIcon());

		// Create actions
		AbstractAction launchAction = new AbstractAction() {
						
			@Override
			public void actionPerformed(ActionEvent e) {
				// Tells the caller to start the emulator.
				selectedConfiguration.doLaunch = true;
				LauncherHWConfigurationDialog.this.setVisible(false);
			}
		};

		AbstractAction quitAction = new AbstractAction() {
						
			@Override
			public void actionPerformed(ActionEvent e) {
				// Quit or ESC clears the flag. Closing from the title bar runs neither action, so
				// doLaunch keeps its previous value.
				selectedConfiguration.doLaunch = false;
				LauncherHWConfigurationDialog.this.setVisible(false);
			}
		};
		
		// Assemble window
		add(new AudioAndTapePanel(selectedConfiguration), BorderLayout.NORTH);

		Box leftPanel = Box.createVerticalBox();
		leftPanel.add(new RadioButtonPanel(selectedConfiguration.machine));
		leftPanel.add(Box.createVerticalGlue());
		leftPanel.add(new VideoPanel(selectedConfiguration));
		add(leftPanel, BorderLayout.WEST);

		// OK/EXIT
		Box okExitpanel = Box.createHorizontalBox();
		okExitpanel.add(Box.createHorizontalGlue());
		JButton jbStart= new JButton("Start emulator");
		jbStart.addActionListener(launchAction);
		okExitpanel.add(jbStart);
		JButton jbExit = new JButton("Quit");
		jbExit.addActionListener(quitAction);
		okExitpanel.add(jbExit);
		okExitpanel.add(Box.createHorizontalGlue());
			
		// Assign button hotkeys - ENTER for launch, ESC for quit
		InputMap imap = okExitpanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Launch");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Quit");
		ActionMap amap = okExitpanel.getActionMap();
		amap.put("Launch", launchAction);
		amap.put("Quit", quitAction);
		add( okExitpanel, BorderLayout.SOUTH);
		
		// Disk drives
		Box rPanel = Box.createVerticalBox();
		// Each panel edits the configuration's own Disk object, with no copy or cancel as in
		// DiskChangeDialog.
		rPanel.add(new DiskMountPanel("Drive A:", selectedConfiguration.diskA));
		rPanel.add(new DiskMountPanel("Drive B:", selectedConfiguration.diskB));
		rPanel.add(Box.createVerticalGlue());
		add(rPanel, BorderLayout.CENTER);
		
		// Final actions
		pack();
		// Centering must follow pack(), since center() reads the packed size.
		this.center();
		jbStart.requestFocusInWindow();
	}

	/**
	 * Create Launcher Dialog with default configuration
	 */
	public LauncherHWConfigurationDialog() {
		// Uses a fresh default configuration; nothing is read from file here.
		this(new MachineConfiguration());
	}

	/**
	 * Send machine configuration to ui, edit and save it on exit 
	 * @param mc - machine configuration
	 * @return - changed configuration
	 */
	public static MachineConfiguration invoke(MachineConfiguration mc) {
		
        LauncherHWConfigurationDialog dlg = new LauncherHWConfigurationDialog(mc);
        dlg.setVisible(true);
		dlg.dispose();
		// Saved after both Start and Quit, so edits persist even when the user quits.
		dlg.selectedConfiguration.saveToFile();
		// The same object as mc; the caller checks doLaunch to decide whether to start.
		return dlg.selectedConfiguration;
	}

	/**
	 * Here to check saving works
	 * @param args
	 */
	public static void main(String[] args) {
		
		MachineConfiguration hwConf = new MachineConfiguration();
		// File settings are loaded first, so command-line arguments can override them.
		hwConf.readFromFile();
		hwConf.parseCommandLine(args);
		invoke(hwConf);
		System.exit(0);
	}
}
