package bk2010.hardware.bus;

/**
 * Something on the bus that answers word reads.
 */
public interface QBusProxy {
	/**
	 * Reads the word at address into dto.value.
	 * @param fetch true for an instruction fetch
	 * @return false when nothing answers at that address
	 */
	boolean readWord(int address, QBusReadDTO dto, boolean fetch);
}
