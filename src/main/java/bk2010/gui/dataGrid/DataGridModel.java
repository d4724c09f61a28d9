package bk2010.gui.dataGrid;

// Data grid data model - provides values for cells
public abstract class DataGridModel {
	
	/**
	 * Cell values are given as display strings; editability is decided per cell.
	 */
	public abstract boolean isEditable(int row, int column);
	public abstract String get(int row, int column);
	
	// Row rendering options
	public abstract int getRowTags(int row);
	
	
}
