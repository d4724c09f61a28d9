/*
 * Display labels indexed by the NOTHING, ALL and EDGES constants, which match their array
 * positions.
 */
package bk2010.preferences;

public final class InterpolationSelection {
	public static final String[] conditions = new String[] {
		"Nothing", "All",  "Pixel edges"
	};
	
	public static final int NOTHING = 0;
	public static final int ALL		= 1;
	public static final int EDGES	= 2;
}
