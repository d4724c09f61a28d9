/*
 * A bordered panel that edits one Tape settings object, titled for input or output. It has a mount
 * toggle, a motor-control toggle that is forced off and disabled, and a read-only file name field.
 * A Browse button opens a tape-image chooser, and a file picked there is written into the
 * settings, turns mounting on and updates the field.
 */
package bk2010.gui.dialogs;

import bk2010.gui.helpers.OnOffBox;
import bk2010.gui.helpers.SlickTextField;
import bk2010.gui.helpers.TapeFileFilter;
import bk2010.preferences.PathStrings;
import bk2010.preferences.types.Tape;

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

public class TapeMountPanel extends JPanel {
 Tape tapeSettings;
 OnOffBox cbMount, cbMotor;
 SlickTextField jtfFileName;
 JFileChooser fileChooser;

 private void showSelectImageDialog() {
  // The chooser is created lazily once and then reused, so it keeps its state between Browse
  // clicks.
  if (fileChooser==null) {
   fileChooser = new JFileChooser(PathStrings.tapeImagesPath);
   //disable the "All files" option.
   fileChooser.setAcceptAllFileFilterUsed(false);
   fileChooser.setFileFilter(new
   TapeFileFilter(new File(PathStrings.tapeImagesPath)));
  }
  // Preselects the current tape file so that the dialog opens on it.
  if (tapeSettings.tapeFile!=null) {
   fileChooser.setSelectedFile(tapeSettings.tapeFile);
  }

  if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
   tapeSettings.tapeFile = fileChooser.getSelectedFile();
   // Picking a file turns mounting on, since choosing an image implies using it.
   cbMount.setSelected(true);
  }
  // Also runs after a cancel, when it rewrites the field with the unchanged current file.
  if (tapeSettings.tapeFile!=null)
   jtfFileName.setText(tapeSettings.tapeFile.getPath());
 }

 public TapeMountPanel(Tape tapeSettings) {
  this.tapeSettings = tapeSettings;
  setBorder(BorderFactory.createTitledBorder(
    BorderFactory.createEtchedBorder(), tapeSettings.isOutput ? "Tape output" : "Tape input"));
  setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  Box box = Box.createHorizontalBox();

  // mount selection panel
  box.add(cbMount=new OnOffBox(tapeSettings.useTape));
  box.add(cbMotor=new OnOffBox(tapeSettings.motorControl));
  // The motor toggle is always shown off and cannot be changed, whatever the value of
  // motorControl.
  cbMotor.setSelected(false);
  cbMotor.setEnabled(false);
  box.add(Box.createHorizontalGlue());
  add(box);
  box = Box.createHorizontalBox();
  // Starts empty when no tape file is set. The width comes from the length of the images path plus
  // 32, and the field is read-only, so only Browse can change the file.
  jtfFileName=new SlickTextField(tapeSettings.tapeFile==null ? "" : tapeSettings.tapeFile.getAbsolutePath(),PathStrings.tapeImagesPath.length()+32);
  jtfFileName.setEditable(false);
  box.add(jtfFileName);
  box.add(Box.createRigidArea(new Dimension(10,1)));
  JButton jbBrowse= new JButton("Browse");
  jbBrowse.addActionListener(new ActionListener() {
   @Override
   public void actionPerformed(ActionEvent e) {
    showSelectImageDialog();
   }
  });
  box.add(jbBrowse);
  add(box);
  }
}
