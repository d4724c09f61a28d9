/*
 * Paints the CPU register list onto an image larger than its preferred size. It checks that
 * something is drawn inside that size, nothing outside it, and that the tenth row is reached.
 */
package bk2010.gui.debugger.ui20;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bk2010.gui.helpers.Tools;
import bk2010.hardware.cpu.K1801VM1;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class LineListViewTest {
	@Test
	void registerListShowsEveryRowAtItsPreferredSize() {
		K1801VM1 cpu = new K1801VM1(null);
		// PSW 017 sets all four condition bits N, Z, V and C.
		cpu.psw = 017;
		LineListView view = new LineListView(new CPURegistersModel(cpu), true);
		Dimension size = view.getPreferredSize();
		view.setSize(size);
		// Painted with room to spare, so that what falls outside the preferred size shows.
		BufferedImage shot = new BufferedImage(size.width + 40, size.height + 40, BufferedImage.TYPE_INT_RGB);
		view.paintComponent(shot.getGraphics());
		int inside = 0, outside = 0, lastRow = 0;
		for (int y = 0; y < shot.getHeight(); y++)
			for (int x = 0; x < shot.getWidth(); x++)
				if (shot.getRGB(x, y) != 0xFF000000) {
					if (x < size.width && y < size.height) inside++;
					else outside++;
					// Rows are Tools.fontHeight tall below the border, so y from borderWidth plus
					// nine rows is the tenth row.
					if (y >= view.borderWidth + 9 * Tools.fontHeight) lastRow++;
				}
		assertTrue(inside > 0);
		assertEquals(0, outside);
		// The tenth row, the flag letters NZVC.
		assertTrue(lastRow > 0);
	}
}
