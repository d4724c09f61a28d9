package bk2010.gui.dialogs;

import bk2010.preferences.types.Disk;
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
 * Change disk image dialog
 *
 */
public class DiskChangeDialog extends ConfigurationDialog {

	Disk diskCfg;
	Disk editableCfg;
	
	/**
	 * Change disk drive settings
	 * @param diskName - drive name
	 * @param dc - configuration to change
	 */
	public DiskChangeDialog(String diskName, Disk dc) {
		super("Change disk settings");
		this.setIconImage(ResourceManager.getEmulatorIcon());

		// Keep cfg reference
		diskCfg = dc;
		// The mount panel edits this clone, so Cancel leaves dc untouched.
		editableCfg = dc.clone();
		
		// Create actions
		AbstractAction okAction = new AbstractAction() {
						
			@Override
			public void actionPerformed(ActionEvent e) {
				// Update only on change
				if (!diskCfg.equals(editableCfg)) {
					// Swaps in the edited clone; dc itself is never modified, so callers must use
					// the returned Disk.
					diskCfg = editableCfg;
				}
				DiskChangeDialog.this.setVisible(false);
			}
		};

		AbstractAction cancelAction = new AbstractAction() {
						
			@Override
			public void actionPerformed(ActionEvent e) {
				// Leaves diskCfg as the original, so invoke returns dc.
				DiskChangeDialog.this.setVisible(false);
			}
		};
		
		// Assemble window
		add( new DiskMountPanel(diskName, editableCfg), BorderLayout.CENTER);
		
		// OK/EXIT
		Box okCancelPanel = Box.createHorizontalBox();
		okCancelPanel.add(Box.createHorizontalGlue());
		JButton jbOk = new JButton("OK");
		jbOk.addActionListener(okAction);
		okCancelPanel.add(jbOk);
		JButton jbCancel = new JButton("Cancel");
		jbCancel.addActionListener(cancelAction);
		okCancelPanel.add(jbCancel);
		okCancelPanel.add(Box.createHorizontalGlue());
			
		// Assign button hotkeys - ENTER for ok, ESC for cancel
		InputMap imap = okCancelPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "OK");
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Cancel");
		ActionMap amap = okCancelPanel.getActionMap();
		amap.put("OK", okAction);
		amap.put("Cancel", cancelAction);
		add( okCancelPanel, BorderLayout.SOUTH);
		
		// Final actions
		pack();
		center();
		jbOk.requestFocusInWindow();
	}
	
	/**
	 * Show disk change dialog
	 * @param diskName name of changeable disk
	 * @param dc - disk configuration
	 * @return - changed disk configuration
	 */
	public static Disk invoke(String diskName, Disk dc) {
		
		DiskChangeDialog dlg = new DiskChangeDialog(diskName, dc);
        // Modal: returns only after OK, Cancel or closing the window hides the dialog.
        dlg.setVisible(true);
        // Read after hiding, once OK may have replaced the reference.
        Disk ndc = dlg.diskCfg;
		dlg.dispose();
        return ndc;
	}
	
	/**
	 * Test launcher
	 * @param args
	 */
	public static void main(String[] args) {
		
		Disk dc = DiskChangeDialog.invoke("Test disk", new Disk("test.img", false));
		System.out.println(dc.imageFile.toString());
		System.exit(0);
	}
}
