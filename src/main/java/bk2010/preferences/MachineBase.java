/*
 * Display labels for the selectable machine configurations, in list order.
 */
package bk2010.preferences;

public final class MachineBase {
	public static final String[] modes = new String[] {
		"BK0010 + BASIC", "BK0010 + DISK", "BK0010 + BASIC + DISK", "BK0011M + DISK",
		"BK0011M + HDD (SMK512)"
	};
	
}
