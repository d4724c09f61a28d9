/*
 * Writes an 8-bit paletted animation in the FLIC layout to a file, one frame per encode call. The
 * constructor writes the 128-byte header from FlicHeader at once. Each frame is built in
 * encodeBuffer as a frame chunk holding nested sub-chunks, whose sizes are patched through a stack
 * of start offsets, and finishChunks writes the frame whole. nextFrame records the frame count and
 * offsets in the header, and close seeks back to rewrite the header with the final values.
 * frameBuffer holds the last shown image so verifyIdentity can choose a black or copy frame.
 */
package bk2010.recorder;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class FlicEncoder implements Closeable
{
	static public final short TYPE_FLI=(short)0xAF11;
	static public final short TYPE_FLC=(short)0xAF12; // FLC == FLI + delta
	
	static public final short CHUNK_FRAME = (short)0xF1FA;
	
	public static final short CHUNK_PAL256=0x0004;
	public static final short CHUNK_PAL64=0x000b;
	public static final short CHUNK_FRAME_BLACK=0x000d;
	public static final short CHUNK_FRAME_RAW=0x0010;
	public static final short CHUNK_FRAME_RLE=0x000f;
	public static final short CHUNK_FRAME_DELTA_FLI=0x000c;
	public static final short CHUNK_FRAME_DELTA_FLC=0x0007;
	
	protected RandomAccessFile flic;
	/**
	 * Set on an open or write failure and after close; the flicWrite methods, nextFrame and close
	 * return early once it is set.
	 */
	boolean disabled=false;
	
	final FlicHeader header;
	final int width,height;
	final int area;
	final byte[] frameBuffer;
	final byte[] encodeBuffer;
	int bufPos=0;
	
    protected int frameCounter=0;
    protected int byteCounter=0;
    
    /**
     * Start offsets of the open chunks; chunkSP indexes the innermost one and is -1 when none is
     * open.
     */
    int[] chunkStack=new int[10];
    int chunkSP=-1;
    
    /**
     * Starts new FLI file. After creating this file, you may immediately call
     * any of encode...Frame() methods.
     * @param fileName - file to write to
     * @param width - logical screen width
     * @param height - logical screen height
     * @param frameTime - frame time, if less than 1 assumed 50fps
     */
	public FlicEncoder(String fileName,int width,int height,int aspectX,int aspectY,int frameTime)
	{
		this.width=width;
		this.height=height;
		this.area=width*height;
		this.frameBuffer=new byte[area];
		// The largest frame is a byte-run one with no runs: per line its packet byte, the pixels and
		// a count byte for every 127 of them. The 2000 bytes beyond hold the chunk headers and the
		// palette.
		this.encodeBuffer=new byte[height*(1+width+(width+126)/127)+2000];
		// Final fields must be assigned on every path, so an unopenable file leaves a disabled
		// encoder with no header; its encode methods write nothing.
		try {
			this.flic = new RandomAccessFile(fileName,"rw");
		} catch (FileNotFoundException e) {
			this.disabled=true;
			this.header=null;
			return;
		}
		this.header=new FlicHeader(width,height,aspectX,aspectY,frameTime);
		writeHeader(false);
	}
	
	/**
	 * Closes the file at most once; errors from closing are ignored because nothing more will be
	 * written.
	 */
	protected void disable()
	{
		if (this.disabled)
			return;
		this.disabled=true;
		if (this.flic!=null)
		{
			try {
				this.flic.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * A failed write disables the encoder instead of throwing, so the chained calls that follow do
	 * nothing.
	 */
	public FlicEncoder flicWriteByte(int b)
	{
		if (this.disabled)
			return this;
		try {
			this.flic.write(b);
		} catch (IOException e) {
			disable();
		}
		return this;
	}
	
	public FlicEncoder flicWriteBytes(byte[] data)
	{
		if (this.disabled)
			return this;
		try {
			this.flic.write(data);
		} catch (IOException e) {
			disable();
		}
		return this;
	}
	
	public FlicEncoder flicWriteBytes(byte[] data,int offset,int length)
	{
		if (this.disabled)
			return this;
		try {
			this.flic.write(data,offset,length);
		} catch (IOException e) {
			disable();
		}
		return this;
	}
	
	
	void writeByte(int b)
	{
		this.encodeBuffer[this.bufPos++]=(byte)b;
	}
	
	/**
	 * Little-endian, as the FLIC layout stores numbers: 0x1234 goes out as 0x34, 0x12.
	 */
	void writeShort(final int s)
	{
		this.encodeBuffer[this.bufPos++]=(byte)s;
		this.encodeBuffer[this.bufPos++]=(byte)(s>>8);
	}
	
	void writeInt(final int i)
	{
		this.encodeBuffer[this.bufPos++]=(byte)i;
		this.encodeBuffer[this.bufPos++]=(byte)(i>>8);
		this.encodeBuffer[this.bufPos++]=(byte)(i>>16);
		this.encodeBuffer[this.bufPos++]=(byte)(i>>24);
	}
	
	void writeBytes(byte[] data,int offset,int count)
	{
		System.arraycopy(data,offset,this.encodeBuffer,this.bufPos,count);
		this.bufPos+=count;
	}
	
	/**
	 * Reserves the 4-byte size and writes the 2-byte type, so every chunk header is 6 bytes and
	 * the contents follow it directly.
	 */
	boolean startChunk(int chunkType) {
		if (chunkSP>=this.chunkStack.length)
			return false;
		this.chunkSP++;
		this.chunkStack[this.chunkSP]=this.bufPos;
		this.bufPos+=4; // size is patched in endChunk()
		writeShort(chunkType);
		return true;
	}
	
	/**
	 * Writes end minus start into the reserved slot, so the size includes the 6-byte header; a
	 * palette chunk comes to 6+2+1+1+768 = 778.
	 */
	boolean endChunk() {
		if (this.chunkSP<0)
			return false;
		int end=this.bufPos;
		this.bufPos=this.chunkStack[this.chunkSP--];
		writeInt(end-this.bufPos);
		this.bufPos=end;
		return true;
	}
		
	private void writeHeader(boolean isClosed)
	{
		flicWriteBytes(this.header.asBytes(isClosed));
	}
	
	/**
	 * Must run before any sub-chunk starts, because it resets bufPos and opens the frame chunk
	 * whose 16-byte header the sub-chunks follow.
	 */
	private void nextFrame(int subChunks)
	{
        if (this.disabled)
            return;
        try {
            // The pointer is where this frame will begin, which is also the file length written so
            // far, hence patchSize.
            this.byteCounter=(int)this.flic.getFilePointer();
        } catch (IOException e) {
            disable();
        }
        this.header.patchSize=this.byteCounter;
        // Only the first two frame offsets are kept; the header stores the second.
        switch (++this.frameCounter)
        {
        case 1:
            this.header.patchOFrame1=this.byteCounter;
            break;
        case 2:
            this.header.patchOFrame2=this.byteCounter;
            break;
        }
        this.header.patchFrames=this.frameCounter;
        this.bufPos=0;
        startChunk(CHUNK_FRAME);
        this.writeShort(subChunks); // nchunks
        this.writeShort(0); // delay
        this.writeShort(0); // reserved
        this.writeShort(0); // w
        this.writeShort(0); // h
	}
	
	/**
	 * Closes every open chunk, innermost first, so the frame chunk's size covers its sub-chunks; a
	 * black frame with a palette comes to 16+778+6 = 800 bytes.
	 */
	private void finishChunks()
	{
        while (this.chunkSP>=0)
            endChunk();
        flicWriteBytes(this.encodeBuffer,0,this.bufPos);
        this.bufPos=0;
	}
	
	protected void encodePalette(byte[] palette)
	{
        if (startChunk(CHUNK_PAL256))
        {
            writeShort(1); // 1 packet
            writeByte(0); // 0 skip
            // In this chunk a count of 0 stands for all 256 entries, so this one packet sets the
            // whole palette from 768 bytes of red, green and blue.
            writeByte(0); // "256 color entries" - WHAT ?!
            writeBytes(palette,0,768);
            endChunk();
        }
	}

    public void encodeBlackFrame(byte[] palette)
    {
        // Zeroing frameBuffer keeps it equal to the shown image, so the next verifyIdentity
        // compares against black.
        Arrays.fill(this.frameBuffer,(byte)0);
        if (palette!=null)
        {
            // The count passed to nextFrame must match the sub-chunks that follow: two with a
            // palette, one without.
            nextFrame(2);
            encodePalette(palette);
        }
        else
            nextFrame(1);
        if (startChunk(CHUNK_FRAME_BLACK))
            endChunk();
        finishChunks();
    }
    
    public void encodeCopyFrame(byte[] palette)
    {
        if (palette!=null)
        {
            nextFrame(2);
            encodePalette(palette);
        }
        else
            nextFrame(1);
        // frameBuffer is left as it is because the shown image does not change.
        if (startChunk(CHUNK_FRAME_DELTA_FLC))
        {
            writeShort(0); // zero packets = all lines identical to previous
            endChunk();
        }
        finishChunks();
    }
    
    public void encodeRawFrame(byte[] frame,byte[] palette)
    {
        System.arraycopy(frame,0,this.frameBuffer,0,this.area);
        if (palette!=null)
        {
            nextFrame(2);
            encodePalette(palette);
        }
        else
            nextFrame(1);
        if (startChunk(CHUNK_FRAME_RAW))
        {
            // Stores the pixels as they are, one byte each, row by row; frame must hold at least
            // width*height bytes.
            writeBytes(frame,0,this.area);
            endChunk();
        }
        finishChunks();
    }
    
    public void encodeRLEFrame(byte[] frame,byte[] palette)
    {
        System.arraycopy(frame,0,this.frameBuffer,0,this.area);
        if (palette!=null)
        {
            nextFrame(2);
            encodePalette(palette);
        }
        else
            nextFrame(1);
        if (startChunk(CHUNK_FRAME_RLE))
        {
            for (int line=0;line<this.height;line++)
            {
                int lofs=line*this.width;
                int pos=0;
                int rawBytes=0;
                writeByte(0); // 0 packets in this line
                while (pos<this.width)
                {
                    // A run starts only when b and the next two pixels match and at least one more
                    // pixel follows them, so a run can begin no later than four pixels from the
                    // line end. Otherwise b is held back as a literal.
                    byte b=frame[lofs+pos++];
                    if (	(pos+2>=this.width) ||
                            (b!=frame[lofs+pos]) ||
                            (b!=frame[lofs+pos+1]) )
                    {
                        rawBytes++;
                        continue;
                    }
                    // Before a run, the held literals go out in packets of at most 127: a negative
                    // count, then the bytes, which sit just before b at pos-1.
                    while (rawBytes>0)
                    {
                        int count=(rawBytes>127) ? 127 : rawBytes;
                        writeByte(-count);
                        while ((count--)>0)
                            writeByte(frame[lofs+pos-(rawBytes--)-1]);
                    }
                    // A run packet is a positive count of at most 127 followed by one value; the
                    // three matched pixels start the count.
                    int count=3;
                	pos+=2;
                    while (	(pos<this.width) &&
                            (count<127) &&
                            (frame[lofs+pos]==b))
                    {
                        pos++;
                        count++;
                    }
                    writeByte(count);
                    writeByte(b);
                }
                while (rawBytes>0)
                {
                    int count=(rawBytes>127) ? 127 : rawBytes;
                    writeByte(-count);
                    while ((count--)>0)
                        writeByte(frame[lofs+pos-(rawBytes--)]);
                }
            }
            endChunk();
        }
        finishChunks();
    }
    
    /**
     * Writes the same byte-run chunk as encodeRLEFrame.
     */
    public void encodeDeltaFrame(byte[] frame,byte[] palette)
    {
        // Kept as the shown image, so the next verifyIdentity compares against it.
        System.arraycopy(frame,0,this.frameBuffer,0,this.area);
        if (palette!=null)
        {
            nextFrame(2);
            encodePalette(palette);
        }
        else
            nextFrame(1);
        // A byte-run chunk holds the whole image, so it decodes without the previous frame.
        if (startChunk(CHUNK_FRAME_RLE))
        {
            for (int line=0;line<this.height;line++)
            {
                int lofs=line*this.width;
                int pos=0;
                int rawBytes=0;
                writeByte(0); // 0 packets in this line
                while (pos<this.width)
                {
                    byte b=frame[lofs+pos++];
                    if (	(pos+2>=this.width) ||
                            (b!=frame[lofs+pos]) ||
                            (b!=frame[lofs+pos+1]) )
                    {
                        rawBytes++;
                        continue;
                    }
                    while (rawBytes>0)
                    {
                        int count=(rawBytes>127) ? 127 : rawBytes;
                        writeByte(-count);
                        while ((count--)>0)
                            writeByte(frame[lofs+pos-(rawBytes--)-1]);
                    }
                    int count=3;
                	pos+=2;
                    while (	(pos<this.width) &&
                            (count<127) &&
                            (frame[lofs+pos]==b))
                    {
                        pos++;
                        count++;
                    }
                    writeByte(count);
                    writeByte(b);
                }
                while (rawBytes>0)
                {
                    int count=(rawBytes>127) ? 127 : rawBytes;
                    writeByte(-count);
                    while ((count--)>0)
                        writeByte(frame[lofs+pos-(rawBytes--)]);
                }
            }
            endChunk();
        }
        finishChunks();
    }
    
    /**
     * Compares internal frame buffer with given.
     * @param frame - to compare with buffer
     * @return > 0 if frames are different, < 0 if frames are identical, = 0 if frame is empty
     */
    public int verifyIdentity(byte[] frame)
    {
    	// black ORs the new pixels together and copy ORs their differences from frameBuffer; once
    	// both are nonzero the result is settled and the scan stops. An all-zero frame returns 0
    	// even when it matches frameBuffer. frameBuffer is not updated here.
    	int black=0;
    	int copy=0;
    	for (int i=0;i<area;i++)
    	{
    		int b1=this.frameBuffer[i];
    		int b2=frame[i];
    		black|=b2;
    		copy|=(b1^b2);
    		if ((black!=0) && (copy!=0))
    			return 1;
    	}
    	if (black==0)
    		return 0;
    	if (copy==0)
    		return -1;
    	return 1;
    }
	
	@Override
	public void close()
	{
   if (disabled)
          return;
		try {
      // patchSize becomes the full file length and the header is rewritten with closed flags; it
      // is the same 128 bytes, so no frame data is overwritten.
      this.byteCounter=(int)this.flic.getFilePointer();
      this.header.patchSize=this.byteCounter;
      this.header.patchFrames=this.frameCounter;
      this.flic.seek(0);
      writeHeader(true);
		} catch (IOException e)
		{
			disable();
			return;
		}
		try {
			this.flic.close();
		} catch (IOException e) {
		}
		// Marks the encoder closed so a second close or a later encode writes nothing.
		disabled=true;
	}
}
