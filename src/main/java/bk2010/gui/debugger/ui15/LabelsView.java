/*
 * Draws a sorted label list as fixed-width rows of the form name = octal address, and turns a
 * double click on a row into an AddressCallback call with that row's address. refreshModel must
 * run after the model changes, because it recomputes the row count, name column width and
 * component sizes that painting and hit testing rely on. Only visible rows are formatted and
 * drawn. Names wider than the column are cut short and end in two dots.
 */
package bk2010.gui.debugger.ui15;

import bk2010.gui.helpers.Tools;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class LabelsView extends JComponent implements Scrollable {
    private static final long serialVersionUID = 1L;

    static final int MAX_ROWS = 25000;
    
    /**
     * May be null, in which case double clicks are ignored.
     */
    AddressCallback callback;
    
    LabelsModel model;

    int labelWidth = 10;
    String labelFormat = "%10s = %06o";
    /**
     * Copy of model.size() taken at the last refresh. Painting and clicks index the records only
     * below this count.
     */
    int dataRowCount = 0;
    
    int preferredColumns;
    int preferredRows = 10;
    
    int preferredWidth;
    Dimension preferredSize;
    Dimension totalSize;
    
    int pad = 2;
  
    int fontHeight;
    int rowHeight;
    int fontBaseline;
    
    int totalHeight;
 
    public LabelsView(LabelsModel model, AddressCallback callback) {
        this.callback = callback;
        this.model = model;

        setFont(Tools.monoFont);
        fontHeight = Tools.fontHeight;

        addMouseListener(new MouseListener() {
            @Override public void mouseReleased(MouseEvent e) {}
            @Override public void mousePressed(MouseEvent e) {}
            @Override public void mouseExited(MouseEvent e) {}
            @Override public void mouseEntered(MouseEvent e) {}
            @Override public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    postSelectionEvent(e.getY());
            }
        });

        // The forced refresh sets rowHeight, the sizes and preferredSize, which stay zero or null
        // until then.
        refreshModel(true);
    }
    
    public void refreshModel(boolean force) {
        dataRowCount = model.size();

        int labelChars = 10;
        final int maxChars = 20;
        // Column width is the longest name clamped to the range 10 to 20 characters. Names of 4
        // and 14 characters give 14, and a 30-character name gives 20.
        for (LabelsModel.LabelRecord label : model.records)
            labelChars = Math.min(maxChars, Math.max(labelChars, label.name.length()));
        
        // Sizes are recomputed when forced, when the clamped width changes, or when the stored
        // height no longer matches the row count. A reload with the same count and width therefore
        // only revalidates and repaints.
        if (force || labelChars != labelWidth || totalHeight != rowHeight * model.size()) {
            labelWidth = labelChars;
            // The doubled percent signs survive this outer format, so width 14 yields the pattern
            // "%14s = %06o".
            labelFormat = String.format("%%%ds = %%06o", labelWidth);
            
            // Three characters for " = " and six octal digits follow the name column. With width
            // 14, a row is 23 characters plus padding.
            preferredWidth = Tools.fontWidth * (labelWidth + 3 + 6) + pad + pad;
            rowHeight = Tools.fontHeight + pad + pad;
            totalHeight = rowHeight * model.size();
            fontBaseline = Tools.fontBase;
            
            int prefHeight = rowHeight * (preferredRows + 1);
            preferredSize = new Dimension(preferredWidth, prefHeight);
            totalSize = new Dimension(preferredWidth, totalHeight);
            
            setMinimumSize(new Dimension(preferredWidth, rowHeight * 3));
            setMaximumSize(totalSize);
            setPreferredSize(totalSize);
        }
            
        revalidate();
        repaint();
    }
    
    void postSelectionEvent(int y) {
        // y is in the view's own coordinates, scrolling included.
        int selectedLine = Math.max(y / rowHeight, 0);
        if (callback != null && selectedLine < dataRowCount)
            callback.selectAddress(model.records.get(selectedLine).address);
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
        // An empty model gives lastLine -1, so nothing is drawn.
        int lastLine = Math.min((vis.y + vis.height + rowHeight - 1) / rowHeight, dataRowCount - 1);
        if (lastLine < firstLine) {
            g2.dispose();
            return;
        }
        
        for (int i = firstLine; i <= lastLine; i++) {
            int y = i * rowHeight + pad;
            
            LabelsModel.LabelRecord record = model.records.get(i);
            
            String name = record.name;
            if (name.length() > labelWidth)
                name = name.substring(0, labelWidth - 2) + "..";
            String text = String.format(labelFormat, name, record.address);
            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.drawString(text, 0, y + fontBaseline);
        }
        g2.dispose();
    }
}
