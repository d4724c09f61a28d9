/*
 * Edits a Disk object in place. Two check boxes are built from its doMount and readOnly, a
 * non-editable text field shows the image path, and a Browse button opens a file chooser. Picking
 * a file writes imageFile straight into the same Disk and ticks the mount box, so callers that
 * pass a copy, like DiskChangeDialog, see the edit only through that copy.
 */
package bk2010.gui.dialogs;

import bk2010.gui.helpers.DiskImageFileFilter;
import bk2010.gui.helpers.OnOffBox;
import bk2010.gui.helpers.SlickTextField;
import bk2010.preferences.PathStrings;
import bk2010.preferences.types.Disk;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Mount disk dialog panel 
 *
 */
public class DiskMountPanel extends JPanel {
	
	Disk diskSettings;
	OnOffBox cbMount;
	OnOffBox cbReadOnly;
	SlickTextField jtfFileName;
	JFileChooser fileChooser;

	
	/**
	 * Show dialog for select new file name from files list
	 */
	private void showSelectImageDialog() {
		
		// Created on the first Browse and then kept, so later calls reuse the same chooser and its
		// filter.
		if (this.fileChooser == null) {
			this.fileChooser = new JFileChooser(PathStrings.diskImagesPath);
			// Only the disk-image filter is offered, rooted at diskImagesPath.
			this.fileChooser.setAcceptAllFileFilterUsed(false);
			this.fileChooser.setFileFilter(new DiskImageFileFilter(new File(PathStrings.diskImagesPath)));
		}
		// Preselects the current image so the chooser opens on it.
		if (diskSettings.imageFile != null) {
			this.fileChooser.setSelectedFile(diskSettings.imageFile);
		}
		// On cancel, imageFile and the mount box stay as they were.
		if (this.fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			diskSettings.imageFile = this.fileChooser.getSelectedFile();
			// Choosing an image implies mounting it, so the mount check box is ticked.
			cbMount.setSelected(true);
		}
		// The field is refreshed even after a cancel. While imageFile is still null, the field
		// keeps its old text.
		if (diskSettings.imageFile != null) {
			jtfFileName.setText(diskSettings.imageFile.getPath());
		}
	}

	/**
	 * Create panel
	 * @param title - drive name
	 * @param theDiskSettings - disk drive configuration
	 */
	public DiskMountPanel(String title, Disk theDiskSettings) {
		diskSettings = theDiskSettings;
		setBorder( BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), title) );
		//Lay out the panel.
		this.setLayout( new BoxLayout(this, BoxLayout.Y_AXIS));
		
		// Row 1: 2 check-boxes: mounted, read-only 
		Box box = Box.createHorizontalBox();
		box.add(cbMount = new OnOffBox(diskSettings.doMount));
		box.add(cbReadOnly = new OnOffBox(diskSettings.readOnly));
		box.add(Box.createHorizontalGlue());
		add(box);
		
		// Row 2: text field & button
		box = Box.createHorizontalBox();
		// Starts with the absolute path, or empty when there is no image. The column count is the
		// images path length plus 32.
		jtfFileName = new SlickTextField(theDiskSettings.imageFile == null ? "" :  theDiskSettings.imageFile.getAbsolutePath(), PathStrings.diskImagesPath.length()+32);
		// Not editable, so the path changes only through Browse.
		jtfFileName.setEditable(false);
		box.add(jtfFileName);
		box.add(Box.createRigidArea(new Dimension(10,1)));
		
		JButton jbBrowse = new JButton("Browse");
		jbBrowse.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				showSelectImageDialog();				
			}});
		box.add(jbBrowse);
		add(box);
	}
}
