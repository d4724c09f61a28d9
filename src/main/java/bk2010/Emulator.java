package bk2010;

/**
 * The emulator's start.
 */
public class Emulator {
	public static void main(String[] args) {
	}
}
