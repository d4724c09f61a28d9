/*
 * Shows the 64 KB address space as 4096 rows of eight octal words, read through the QBusProxy each
 * time a row is painted, so the view follows the current contents. As a Scrollable it is as tall
 * as all 4096 rows but asks its viewport for eight, scrolls a row per unit and eight per block,
 * and paints only the visible rows. setSelectedAddr and ensureVisible map an address to its row by
 * dropping the low four bits.
 */
package bk2010.gui.debugger.ui15;

import bk2010.gui.helpers.Tools;
import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * The whole 64 KB space, eight words a row in octal, e.g. "001000: 012700 000100 ...". A word
 * that cannot be read shows dashes. The row of the selected address is highlighted.
 */
public class MemoryView extends JComponent implements Scrollable {
	private static final long serialVersionUID = 1L;

	/** 16 bytes a row. */
	static final int TOTAL_ROWS = 4096;

	QBusProxy memory;
	QBusReadDTO dto = new QBusReadDTO();

	int preferredRows = 8;
	int pad = 2;
	int rowHeight;
	int preferredWidth;
	Dimension preferredSize;

	int selectedRow = -1;

	public MemoryView(QBusProxy memory) {
		this.memory = memory;

		setFont(Tools.monoFont);
		// "177777:" and eight " 177777"
		preferredWidth = Tools.fontWidth * (7 + 8 * 7) + pad + pad;
		rowHeight = Tools.fontHeight + pad + pad;
		preferredSize = new Dimension(preferredWidth, rowHeight * preferredRows);

		setMinimumSize(new Dimension(preferredWidth, rowHeight));
		// The full height of all 4096 rows, so that a scroll pane can reach every address; the
		// eight-row size is only what the viewport asks for.
		setPreferredSize(new Dimension(preferredWidth, rowHeight * TOTAL_ROWS));
	}

	public void setSelectedAddr(int addr) {
		// Sixteen bytes a row: address 001000 (512) falls in row 32.
		selectedRow = (addr & 0xFFFF) >> 4;
		repaint();
	}

	public void ensureVisible(int addr) {
		if (getParent() instanceof JViewport)
			scrollRectToVisible(new Rectangle(0, rowHeight * ((addr & 0xFFFF) >> 4), preferredWidth, rowHeight));
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return preferredSize;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? rowHeight : 0;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? rowHeight * preferredRows : 0;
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
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Rectangle vis = getVisibleRect();
		// Rounds up so a row cut off at the bottom is still painted, and stops at row 4095.
		int lastLine = Math.min((vis.y + vis.height + rowHeight - 1) / rowHeight, TOTAL_ROWS - 1);
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(vis.y / rowHeight, 0); i <= lastLine; i++) {
			int y = i * rowHeight;
			if (i == selectedRow) {
				g2.setColor(Color.GREEN);
				g2.fillRect(0, y, getWidth(), rowHeight);
			}
			g2.setColor(getForeground());
			int addr = i << 4;
			sb.setLength(0);
			sb.append(String.format("%06o:", addr));
			// Steps two bytes at a time through the row's eight words, read without fetch so they
			// count as data reads.
			for (int w = 0; w < 16; w += 2)
				sb.append(memory.readWord(addr + w, dto, false) ? String.format(" %06o", dto.value & 0xFFFF) : " ------");
			g2.drawString(sb.toString(), pad, y + pad + Tools.fontBase);
		}
		g2.dispose();
	}
}
