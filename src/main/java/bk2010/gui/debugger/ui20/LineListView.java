package bk2010.gui.debugger.ui20;

import bk2010.gui.helpers.Tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * Draw lines of text provided by a LineListModel
 */
public class LineListView extends JComponent {

	private static final long serialVersionUID = 4601997466733459172L;

	// Data
	protected LineListModel model;

	protected boolean fixedWidth;
	protected int lineHeight;
	protected int preferredWidth;
	protected int borderWidth = 2;

	/**
	 * Create LineListView
	 * 
	 * @param model
	 */
	public LineListView(LineListModel model, boolean fixedWidth) {
		setFont(Tools.monoFont);
		this.setFocusable(false);
		this.model = model;
		this.fixedWidth = fixedWidth;
		lineHeight = Tools.fontHeight;
		// Characters times font width gives pixels, e.g. 11 chars at 8 px is 88, and the border on
		// each side; fixed at construction.
		preferredWidth = model.getExpectedWidth() * Tools.fontWidth + 2 * borderWidth;
	}
	
	
	/**
	 * Preferred height is based on model size
	 */
	public Dimension getPreferredSize() {
		// Tall enough for every model row, with the border above and below.
		return new Dimension(preferredWidth, lineHeight * model.size() + 2 * borderWidth);
	}

	public Dimension getMaximumSize() {
		// 999 rows serves as an effectively unlimited height.
		return new Dimension(preferredWidth, lineHeight * 999);
	}

	public Dimension getMinimumSize() {
		return new Dimension(preferredWidth, lineHeight);
	}

	protected void paintComponent(Graphics graphics) {
		int yPos = Tools.fontBase;
		int yStep = Tools.fontHeight;

		Graphics2D g2 = (Graphics2D)graphics.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(getFont());

		int visibleLines = this.model.size();
		// Draws only whole lines that fit inside the border, e.g. height 100, border 2, lineHeight
		// 16 gives 96 / 16 = 6 lines.
		visibleLines = Math.min(visibleLines, (this.getHeight() - 2 * borderWidth) /lineHeight);
		for(int i = 0; i < visibleLines; ++i) {
			String str = model.get(i);
			// An empty line still takes its row height, so later rows keep their positions.
			if (str.isEmpty()) {
				yPos += yStep;
			} else {
				g2.drawString(str, borderWidth, borderWidth + yPos);				
				yPos += yStep;
			}
		}
		g2.dispose();
	}	
}
