/*
 * Draws a debugger stack window as text rows: a header, the stack address taken from CPU register
 * 6, then one row per memory word starting at that address. Row height and width come from the
 * shared monospaced font metrics in Tools, fixed once in the constructor. On each repaint the
 * number of data rows follows the current component height, so resizing shows more or fewer words.
 */
package bk2010.gui.debugger.ui15;

import bk2010.gui.helpers.Tools;
import bk2010.hardware.bus.QBusProxy;
import bk2010.hardware.bus.QBusReadDTO;
import bk2010.hardware.cpu.K1801VM1;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

public class StackView extends JComponent {

	private static final long serialVersionUID = 3230601056609591194L;

	// Data
	private K1801VM1 cpu;
	private QBusProxy memory;
	
	/**
	 * Caps the data rows; every height limit adds two rows for the header and the address caption.
	 */
	static int MAX_ROWS = 31;
	
	int rowHeight; // In pixels, fontHeight plus padding
	int baseOffset; // fontBase plus padding

	int pad = 2;
	
	int preferredRows = 10;
	
	public StackView(K1801VM1 cpu, QBusProxy memory) {
		this.cpu = cpu;
		this.memory = memory;
		setFont(Tools.monoFont);
		// Eleven characters fit the widest text, since "---Stack---" and "+NN: NNNNNN" are both 11
		// characters.
		int prefWidth = Tools.fontWidth * 11 + pad + pad;
		rowHeight = Tools.fontHeight + pad + pad;
		// Ten data rows plus header and caption give a preferred height of 12 rows.
		int prefHeight = rowHeight * (preferredRows + 2); 
		int maxHeight = rowHeight * (MAX_ROWS + 2);
		baseOffset = Tools.fontBase + pad;
		// Set sizes
		setMinimumSize(new Dimension(prefWidth, rowHeight * 3));
		setMaximumSize(new Dimension(prefWidth, maxHeight));
		setPreferredSize(new Dimension(prefWidth, prefHeight));
	}
	
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g2 = (Graphics2D)graphics.create();
		int startY = baseOffset;

		// Do the actual painting
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(getFont());
		
		QBusReadDTO dto = new QBusReadDTO();
		String buf;

		//	 Draw header line
		g2.drawString("---Stack---", pad, startY);
		startY += rowHeight;
		// Caption: points to SP
		int addr = (cpu.regs[6] & 0xfffe);
		buf = String.format(" At %06o", addr);
		g2.drawString(buf, pad, startY);		
		startY += rowHeight;
		// With a height of 300 and rowHeight 20 this gives 15 - 2 = 13 rows, never fewer than 1 or
		// more than 31.
		int rows = Math.min( Math.max(this.getHeight() / rowHeight - 2, 1), MAX_ROWS);
		// Draw data
		for (int index = 0; index < rows; ++index) {
			// Offsets step by 2 bytes per word; a failed read prints dashes instead of a value.
			if (!memory.readWord(addr + index * 2, dto, false)) {
				buf = String.format("+%02o: ------", index * 2);
			} else {
				buf = String.format("+%02o: %06o", index * 2, dto.value & 0xFFFF);
			}
			g2.drawString(buf, pad, startY);
			startY += rowHeight;
		}	
		// Disposes the copy made by create(), leaving the caller's Graphics settings unchanged.
		g2.dispose();
	}
}
