package bk2010.gui.helpers;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class TapeFileFilter extends FileFilter {
	public TapeFileFilter(File root) {}
	@Override
	public boolean accept(File f) { return true; }
	@Override
	public String getDescription() { return "BK tape files"; }
}
