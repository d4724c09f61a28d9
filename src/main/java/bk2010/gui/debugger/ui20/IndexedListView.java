package bk2010.gui.debugger.ui20;

import bk2010.gui.helpers.Tools;

import javax.swing.JComponent;

/**
 * Display a list of strings, with index column
 *
 */
public class IndexedListView extends JComponent {

	private static final long serialVersionUID = 8380573683934575431L;

	// Configure what to show
	protected int rowHeight; // Copy of font height
	protected int charWidth; // Copy of font width
	protected int indexChars = 8;
	protected String ivSeparator = ": ";
	
	/**
	 * Metrics are copied from Tools once here and do not follow a later setFont call.
	 */
	public IndexedListView() {
		setFont(Tools.monoFont);
		rowHeight = Tools.fontHeight;
		charWidth = Tools.fontWidth;
	}
	
	
}
