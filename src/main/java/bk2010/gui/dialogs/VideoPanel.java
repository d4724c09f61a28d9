/*
 * A titled Video panel for a MachineConfiguration with toggles for full screen and frame mixing.
 * Its button opens a LauncherAdvancedDialog on the same configuration.
 */
package bk2010.gui.dialogs;

import bk2010.gui.helpers.OnOffBox;
import bk2010.preferences.MachineConfiguration;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class VideoPanel extends JPanel {
 MachineConfiguration cfg;

   public VideoPanel(MachineConfiguration selectedConfiguration) {
    cfg=selectedConfiguration;
    setBorder(BorderFactory.createTitledBorder(
      BorderFactory.createEtchedBorder(), "Video"));
    setLayout(new BoxLayout(this,  BoxLayout.Y_AXIS));
    add(new OnOffBox(selectedConfiguration.fullScreen));
    add(new OnOffBox(selectedConfiguration.mixFrames));
    AbstractAction videoModesAction = new AbstractAction() {
     @Override
     public void actionPerformed(ActionEvent e) {
      // Each click builds a new dialog on cfg, the object this panel was given, and disposes of it
      // once setVisible returns.
      LauncherAdvancedDialog dlg = new LauncherAdvancedDialog(cfg);
      dlg.setVisible(true);
      dlg.dispose();
     }
    };
    JButton jbModes = new JButton("Modes and colors ...");
    jbModes.addActionListener(videoModesAction);
    add(jbModes);
   }
  }
