/*
 * Scrollable list with one row per 16-bit word of the address space, 32768 rows in all, where row
 * i shows the model's disassembly for address i*2. Only rows inside the visible rectangle are
 * drawn, and the selected row gets a green background. The full height is the preferred size so a
 * scroll pane can reach every word, while getPreferredScrollableViewportSize asks for a 30-row
 * viewport.
 */
package bk2010.gui.debugger.ui15;

import bk2010.gui.helpers.Tools;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class DisasmView extends JComponent implements Scrollable {
	private static final long serialVersionUID = -5391332494503602378L;

	static final int TOTAL_MEMWORDS = 32768;
	
	DisasmModel disasmModel;
	
	int preferredColumns;
	int preferredRows = 30;
	
	int preferredWidth;
	Dimension preferredSize;
	Dimension totalSize;
	
	int pad = 2;
	
	int fontHeight;
	int rowHeight;
	int fontBaseline;
	
	int totalHeight;
 
	int selectedRow = 3;
	
	public DisasmView(DisasmModel disasmModel) {
		this.disasmModel = disasmModel;
		
		preferredColumns = disasmModel.getMaxWidth();
		
		setFont(Tools.monoFont);
	    fontHeight = Tools.fontHeight;
	    
	    preferredWidth = Tools.fontWidth * preferredColumns + pad + pad;
	    rowHeight = fontHeight + pad + pad;
	    totalHeight = rowHeight * TOTAL_MEMWORDS;
	    fontBaseline = Tools.fontBase;
	    
	    int prefHeight = rowHeight * preferredRows;
	    preferredSize = new Dimension(preferredWidth, prefHeight);
	    totalSize = new Dimension(preferredWidth, totalHeight);
	    
	    setMinimumSize(new Dimension(preferredWidth, rowHeight));
	    setMaximumSize(totalSize);
	    // The preferred size is the full 32768-row height; preferredSize is used only as the
	    // viewport hint.
	    setPreferredSize(totalSize);
	}
	
	public void ensureVisible(int addr) {
	    // Clearing bit 0 maps an odd address to its word, so 0x1001 and 0x1000 both target row
	    // 2048. The rectangle is half of preferredRows tall, so the row is brought in together
	    // with up to 15 following rows. Without a JViewport parent nothing happens.
	    addr = addr & 0xFFFE;

	    Container parent = getParent();
	    if (!(parent instanceof JViewport))
	        return;
	    
	    scrollRectToVisible(new Rectangle(
	        0, rowHeight * (addr >> 1),
	        preferredWidth, rowHeight * preferredRows / 2));
	}
	
	public void setSelectedAddr(int addr) {
	    // The row index is the word number, so selecting an odd address highlights its even word.
	    // Until this is first called, the initial selectedRow of 3 marks address 6.
	    selectedRow = (addr & 0xFFFF) >> 1;
	    repaint();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return preferredSize;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation != SwingConstants.VERTICAL)
			return 0;
		return rowHeight;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		if (orientation != SwingConstants.VERTICAL)
			return 0;
		return rowHeight * 10;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}	
	

	@Override
	protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        Rectangle vis = getVisibleRect();
		int firstLine = Math.max(vis.y / rowHeight, 0);
		// Rounding up includes a partly shown last row. For vis.y 100, height 200 and row height
		// 20, rows 5 through 15 are drawn, and the last row is never beyond 32767.
		int lastLine = Math.min((vis.y + vis.height + rowHeight - 1) / rowHeight, TOTAL_MEMWORDS - 1);
		if (lastLine < firstLine) {
		    g2.dispose();
		    return;
		}
		
		for (int i = firstLine; i <= lastLine; i++) {
		    int y = i * rowHeight + pad;
		    
		    if (i == selectedRow) {
		        Color oldColor = g2.getColor();
		        g2.setColor(Color.GREEN);
		        g2.fillRect(0, y - pad, getWidth(), rowHeight);
		        g2.setColor(oldColor);
		    }
		    
		    String disasm = disasmModel.getDisasm(i * 2);
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    g2.drawString(disasm, 0, y + fontBaseline);
		    
		}
		g2.dispose();
	}
}
