/*
 * Loads label map files into a LabelsPanel and checks its list of labels. A double click on a
 * scrolled list reports the address of the label under the pointer. A list loaded after the panel
 * is built gets a preferred height of exactly one row per label.
 */
package bk2010.gui.debugger.ui15;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class LabelsViewTest {
    @Test
    void doubleClickOnScrolledListSelectsThatLabel() throws Exception {
        StringBuilder map = new StringBuilder();
        // Both line forms: "NAME = addr" and "addr NAME"
        for (int i = 0; i < 40; i++)
            map.append(i % 2 == 0 ? String.format("ENTRY_POINT%d = %o%n", i, 01000 + 2 * i)
                    : String.format("%o ENTRY_POINT%d%n", 01000 + 2 * i, i));
        Path file = Files.createTempFile("labels", ".map");
        Files.writeString(file, map);
        List<Integer> got = new ArrayList<>();
        LabelsPanel panel = new LabelsPanel(got::add);
        panel.loadLabels(file.toString());
        Files.delete(file);

        LabelsView view = panel.labelsView;
        int row = view.rowHeight;
        // No window is shown, so the layout is done by hand for the scroll pane and its viewport
        // to get sizes.
        panel.setSize(300, 10 * row);
        panel.doLayout();
        JScrollPane scroll = (JScrollPane) panel.getComponent(0);
        scroll.doLayout();
        scroll.getViewport().doLayout();
        scroll.getViewport().setViewPosition(new Point(0, 20 * row));
        // The view is scrolled to row 20, and y = 23 rows + 3 in view coordinates lies inside row
        // 23. The click count is 2, so label 23's address, 01000 + 2 × 23, must be the only one
        // reported.
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 23 * row + 3, 2, false));
        assertFalse(got.isEmpty());
        for (int address : got)
            assertEquals(01000 + 2 * 23, address);
    }

    @Test
    void shortLabelsLoadedLaterAreAllScrollable() throws Exception {
        Path file = Files.createTempFile("labels", ".map");
        Files.writeString(file, "START = 1000\n1002 LOOP\nEND = 1004\n");
        LabelsPanel panel = new LabelsPanel(null);
        panel.loadLabels(file.toString());
        Files.delete(file);
        // Three labels give a preferred height of three rows.
        assertEquals(3 * panel.labelsView.rowHeight, panel.labelsView.getPreferredSize().height);
    }
}
