package bk2010.hardware.bus;

/**
 * Carries the word that a bus read returns.
 */
public class QBusReadDTO {
	public int value;
}
