/*
 * Joins a LabelsModel and its LabelsView in a vertically scrolling pane; double-clicking a label
 * passes its address to the given AddressCallback. loadLabels reads a map file into the model and
 * refreshes the view whether or not the read succeeded, then returns the read's result. The test
 * main passes a null callback, which the view tolerates, and loads test.map from the working
 * directory.
 */
package bk2010.gui.debugger.ui15;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class LabelsPanel extends JPanel{

	private static final long serialVersionUID = 1L;

	LabelsModel labelsModel = new LabelsModel();
	LabelsView labelsView;
	Border labelsBorder;
	
	public LabelsPanel(AddressCallback callback) {
		super(new BorderLayout());
		
		labelsView = new LabelsView(labelsModel, callback);
		
		JScrollPane labelsScroll = new JScrollPane(labelsView, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        labelsScroll.setBorder(BorderFactory.createLoweredBevelBorder());
        add(labelsScroll);
	}
	
	public boolean loadLabels(String fileName) {
		boolean result = labelsModel.readFromFile(fileName);
		// With false, the layout is rebuilt only if the name column width or the label count changed.
		labelsView.refreshModel(false);
		return result;
	}
	

    public static void main(String[] args) throws IOException {
        JFrame fr = new JFrame("Labels test");
        fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    
        LabelsPanel lp = new LabelsPanel(null);
        
        fr.add(lp);
        lp.loadLabels("test.map");
        
        fr.pack();
        fr.setVisible(true);
    }
}
