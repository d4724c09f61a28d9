package bk2010.preferences;

import java.io.File;

/**
 * Folders of the images, each ending in '/', relative to the working directory unless set
 * otherwise. The disk and tape image folders are made when the program starts, that is when this
 * class is first used.
 */
public final class PathStrings {
	public static String diskImagesPath = "disks/";
	public static String tapeImagesPath = "tapes/";
	/** Set by the RomsPath setting. */
	public static String romsPath = "roms/";

	static {
		new File(diskImagesPath).mkdirs();
		new File(tapeImagesPath).mkdirs();
	}
}
