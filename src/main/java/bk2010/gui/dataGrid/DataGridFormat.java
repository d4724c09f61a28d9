package bk2010.gui.dataGrid;

import java.util.Arrays;

/**
 * A wrapper class holding all the basic view-relevant information
 * about table size, its boundaries, contents of headers etc.
 * 
 */
public class DataGridFormat {
	
	/** Row count */
	protected int rows;
	/** Column count */
	protected int columns;
	/** Column default width */
	protected int[] columnWidths;
	/** Column names (column headers) */
	protected String[] columnNames;
	protected boolean isHeaderPresent;
	
	/**
	 * Constructs DataGridFormat with actual headers presented
	 * 
	 * @param rows count of rows
	 * @param columns count of columns
	 * @param columnWidths column widths
	 * @param columnNames column names
	 */
	public DataGridFormat(int rows, int columns, int[] columnWidths, String[] columnNames) {
		isHeaderPresent = true;
		this.rows = rows;
		this.columns = columns;
		// Stored by reference, so later changes to the caller's array show through.
		this.columnWidths = columnWidths;
		// Copies to exactly `columns` entries, truncating or padding with null. The padding then
		// becomes "".
		this.columnNames = Arrays.copyOf(columnNames, columns);
		fillColumnNames("");
	}
	
	/**
	 * Constructs DataGridFormat with content taken from model and phantom headers
	 * 
	 * @param rows count of rows
	 * @param columns count of columns
	 * @param columnWidths column widths
	 */
	public DataGridFormat(int rows, int columns, int[] columnWidths) {
		// isHeaderPresent stays false here, marking the header as phantom.
		this.rows = rows;
		this.columns = columns;
		this.columnWidths = columnWidths;
		this.columnNames = new String[columns];
		fillColumnNames("");
	}
	
	/**
	 * Only null slots are replaced. Needs columnNames to have at least `columns` entries.
	 */
	protected void fillColumnNames(String filler) {
		for(int i = 0; i < columns; i++)
			if (columnNames[i] == null)
				columnNames[i] = filler;
	}

	/**
	 * Returns actual row count
	 */
	public int getRows() {
		return rows;
	}

	/**
	 * Returns actual column count
	 */
	public int getColumns() {
		return columns;
	}
	
	/**
	 * Returns current column widths in an array
	 */
	public int[] getColumnWidths() {
		return columnWidths;
	}
	
	/**
	 * Returns table header
	 */
	public String[] getColumnNames() {
		return columnNames;
	}
	
	/**
	 * Modifies current row count
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}

	/**
	 * Modifies current column count
	 */
	public void setColumns(int columns) {
		// Does not resize columnNames or columnWidths; callers must keep them consistent.
		this.columns = columns;
	}
	
	/**
	 * Modifies current column widths in an array
	 */
	public void setColumnWidths(int[] columnWidths) {
		this.columnWidths = columnWidths;
	}
	
	/**
	 * Changes column header
	 * 
	 * @param columnNames new header
	 */
	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Queries if the table has header (true)
	 * or it is phantom (false)
	 */
	public boolean gotHeader() {
		return isHeaderPresent;
	}
	
	
}
