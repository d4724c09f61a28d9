package bk2010.hardware.smk;

import bk2010.Shutdownable;
import bk2010.util.BootLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Emulation of a hard disk attached to a raw image file
 */
public class HDD implements Shutdownable {

	public static final int SECTOR_LENGTH = 512;
	/**
	 * Word that readWord returns once a read has ended or failed; the state has already dropped to
	 * IDLE by then.
	 */
	static final short NODATA = (short)0xDEAD;
	
	RandomAccessFile hddImage;
	boolean readOnly = true;
	long totalSectors;
	byte[] rwBuffer = new byte[SECTOR_LENGTH];
	long sector;
	int offset;
	int sectorsLeft;
	HDState state = HDState.DISABLED;

	enum HDState { DISABLED, IDLE, READING, WRITING }

	/**
	 * Initializes the HDD object based on HDD image.
	 * @param image A file object of the HDD image or null if the HDD is disabled
	 */
	public HDD(File image) {
		// With no image the state stays DISABLED, so every operation returns false or 0.
		if (image == null) { return; }
		String path = image.getAbsolutePath();
		if (!image.exists()) {
			BootLog.l("Error: Unable to find HDD image %s", path);
			return;
		}
		if (!image.canRead()) {
			BootLog.l("Error: Cannot read HDD image %s", path);
			return;
		}
		readOnly = !image.canWrite();
		try {
			hddImage = new RandomAccessFile(image, readOnly? "r" : "rw");
			// A trailing partial sector is ignored, e.g. a 1,000,000 byte image gives 1953 sectors
			// and 64 spare bytes.
			totalSectors = hddImage.length() / SECTOR_LENGTH;
		} catch (FileNotFoundException e) {
			BootLog.l("Error: Cannot open HDD image %s", path);
			return;
		} catch (IOException e) {
			BootLog.l("Error: unexpected error while opening HDD image %s", path);
			return;
		}
		// OK, now we can read data.
		state = HDState.IDLE;
	}
	
	public boolean enabled() {
		return (state != HDState.DISABLED);
	}
	
	public long getSectorCount() {
		if (!enabled()) { return 0; }
		return totalSectors;
	}
	
	/**
	 * Start sequential read operation for the given sector & sector count.
	 */
	public boolean startRead(long startSector, int sectorCount) {
		if (!enabled()) { return false; }
		// Dropping to IDLE first means any failure below leaves no read in progress.
		state = HDState.IDLE;
		if (startSector >= totalSectors) { return false; }
		sector = startSector;
		try {
			hddImage.seek(startSector * SECTOR_LENGTH);
			hddImage.read(rwBuffer);
		} catch (IOException e) {
			return false;
		}
		// sectorsLeft counts sectors still to load after the one already in the buffer.
		sectorsLeft = sectorCount - 1;// We already loaded 1st sector
		offset = 0;
		state = HDState.READING;
		return true;
	}
	
	/**
	 * Read the word from the sector.
	 */
	public short readWord() {
		if (state != HDState.READING) { return -1; }
		failed:
		{
		if (offset >= SECTOR_LENGTH) {
			offset = 0;
			if (sectorsLeft-- <= 0) { break failed; }// All sectorCount sectors have been read
			++sector;
			// No seek is needed here: the file pointer already sits after the previous sector.
			if (sector >= totalSectors) { break failed; }// Sector overflow
			try {
				hddImage.read(rwBuffer);
			} catch (IOException e) {
				break failed;
			}
		}
		// Little-endian: bytes 0x34, 0x12 give the word 0x1234; the high byte's sign bits are cut
		// off by the cast.
		int acc = rwBuffer[offset++] & 0xFF;
		acc |= rwBuffer[offset++] << 8;
		return (short)acc;
		}// End of failed
		state = HDState.IDLE;
		return NODATA;
	}
	
	/**
	 * Start the sequential write operation for the given sector & sector count
	 */
	public boolean startWrite(long startSector, int sectorCount) {
		if (!enabled()) { return false; }
		// As in startRead, a failure below leaves the drive IDLE rather than WRITING.
		state = HDState.IDLE;
		if (startSector >= totalSectors) { return false; }
		sector = startSector;
		try {
			hddImage.seek(startSector * SECTOR_LENGTH);
		} catch (IOException e) {
			return false;
		}
		sectorsLeft = sectorCount;
		offset = 0;
		state = HDState.WRITING;
		return true;
	}

	/**
	 * Write data word to the next sector position. Writing will stop once
	 * all allocated sectors filled.
	 */
	public boolean writeWord(short data) {
		if (state != HDState.WRITING) { return false; }
		failed:
		{
		// A full buffer reaches the file only when the next word arrives.
		if (offset >= SECTOR_LENGTH) {
			try {
				hddImage.write(rwBuffer);
			} catch (IOException e) {
				break failed;
			}
			offset = 0;
			--sectorsLeft;
			// sectorsLeft starts at sectorCount, so with 2 sectors the second flush stops the
			// write and the incoming word is dropped.
			if (sectorsLeft <= 0) { break failed; }// No more sectors
			++sector;
			if (sector >= totalSectors) { break failed; }// Sector overflow
		}
		// Low byte first, matching the order readWord expects.
		rwBuffer[offset++] = (byte)(data);
		rwBuffer[offset++] = (byte)(data >> 8);
		return true;
		}// End of failed
		state = HDState.IDLE;
		return false;
	}
	
	
	@Override
	public void shutdown() {
		if (!enabled()) { return; }
		if (hddImage != null) {
			// Marking DISABLED before closing makes later calls return early instead of touching a
			// closed file.
			state = HDState.DISABLED;
			try {
				hddImage.close();
			} catch (IOException e) {
				// leave it alone
			}
			hddImage = null;
		}
	}

	
}
