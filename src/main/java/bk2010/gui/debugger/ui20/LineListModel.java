/*
 * Supplies text lines and their expected width in characters to a view.
 */
package bk2010.gui.debugger.ui20;

public interface LineListModel {
	int size();
	int getExpectedWidth();
	String get(int index); 
}
