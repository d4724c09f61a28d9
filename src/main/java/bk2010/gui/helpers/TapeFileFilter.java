package bk2010.gui.helpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the BK tape files (.bin) and tape recordings (.wav) under the root folder, the folders
 * under it, and the folders above it so that it can be reached.
 */
public class TapeFileFilter extends FileFilter {
	private final Path root;

	public TapeFileFilter(File root) {
		this.root = canonical(root);
	}

	private static Path canonical(File f) {
		try {
			return f.getCanonicalFile().toPath();
		} catch (IOException e) {
			return f.getAbsoluteFile().toPath();
		}
	}

	@Override
	public boolean accept(File f) {
		Path path = canonical(f);
		if (f.isDirectory())
			return path.startsWith(root) || root.startsWith(path);
		String name = f.getName().toLowerCase();
		return path.startsWith(root) && (name.endsWith(".bin") || name.endsWith(".wav"));
	}

	@Override
	public String getDescription() { return "BK tape files (.bin, .wav)"; }
}
