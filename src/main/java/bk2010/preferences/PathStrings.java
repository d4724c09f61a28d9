package bk2010.preferences;

public final class PathStrings {
	public static String diskImagesPath = "disks/";
	public static String tapeImagesPath = "tapes/";
	public static String romsPath = "roms/";
}
