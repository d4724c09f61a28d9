package bk2010.gui.dialogs;

import bk2010.gui.helpers.OnOffBox;
import bk2010.gui.helpers.RadioButtonPanel;
import bk2010.preferences.MachineConfiguration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Audio options
 *
 */
public class AudioAndTapePanel extends JPanel {

	MachineConfiguration cfg;

	/**
	 * Three columns side by side: AY with sound switches, Covox with fake tape, then the tape
	 * mounts.
	 */
	public AudioAndTapePanel(MachineConfiguration settings) {
		cfg = settings;

		setBorder( BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), "Audio & Tape") );

		//Lay out the panel in a horizintal box layout
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		// Place AY controls and general noises below
		Box ayBox = Box.createVerticalBox();
		// Controls are given the configuration's own option objects, not copies.
		ayBox.add(new RadioButtonPanel(cfg.AY));
		// Glue pushes the on/off boxes to the bottom of the column.
		ayBox.add(Box.createVerticalGlue());
		ayBox.add(new OnOffBox(cfg.filterSound));
		ayBox.add(new OnOffBox(cfg.noSound));
		add(ayBox);

		// Place Covox controls and emulated tape
		Box covoxBox = Box.createVerticalBox();
		covoxBox.add(new RadioButtonPanel(cfg.Covox));
		covoxBox.add(Box.createVerticalGlue());
		covoxBox.add(new OnOffBox(cfg.fakeTape));
		add(covoxBox);

		// Place tapes configuration controls
		Box tapesBox = Box.createVerticalBox();
		// settings and cfg are the same object here.
		tapesBox.add(new TapeMountPanel(settings.readTape));
		tapesBox.add(new TapeMountPanel(settings.writeTape));
		add(tapesBox);
	}
}
