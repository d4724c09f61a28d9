package bk2010.recorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fixed 128-byte little-endian FLIC header. Bytes between the fields written here stay zero.
 */
public final class FlicHeader
{
	// in bytes
	static public final int size() { 
		return 128;
	};
	
	public FlicHeader(int width,int height,int aspectX,int aspectY,int frameTime) {
		this.width=width;
		this.height=height;
		this.aspectX=aspectX;
		this.aspectY=aspectY;
		this.frameTime=frameTime;
	}
	
	public final int width,height;
	public final int aspectX,aspectY;
	public final int frameTime;
	public int patchSize;
	public int patchFrames;
	public int patchOFrame1,patchOFrame2;
	
	public byte[] asBytes(boolean isClosed)
	{
		byte[] buf=new byte[size()];
		ByteBuffer bb=ByteBuffer.wrap(buf);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(this.patchSize); // Size of FLIC including this header
		// The type is always FLC, whatever frame chunks follow.
		bb.putShort(FlicEncoder.TYPE_FLC); // file type: FLC eventually
		bb.putShort((short)this.patchFrames); // Number of frames in the FLIC
		bb.putShort((short)this.width);  // Screen width
		bb.putShort((short)this.height);  // Screen height
		bb.putShort((short)8);  // screen bit depth - always 8, anachronism
		// 3 marks a file whose header has been finalised by close().
		bb.putShort((short)(isClosed ? 3 : 0)); // flags - special codec: 0 or 3 (file closed)
		// 20 ms per frame, i.e. 50 fps, when frameTime is not positive.
		bb.putInt(this.frameTime>0?this.frameTime:20); // speed - msec per frame
		bb.putShort((short)0); // Reserved
		bb.putInt(0); // creation time/date - unused
		bb.putInt(0); // creator tag
		bb.putInt(0); // update time/date - unused
		bb.putInt(0); // updater tag
		bb.putShort((short)this.aspectX); // aspect x
		bb.putShort((short)this.aspectY);  // aspect y
		bb.position(80);
		// Frames follow the header directly, so the first frame always starts at 128.
		bb.putInt(FlicHeader.size()); // first frame offset
		bb.putInt(this.patchOFrame2); // second frame offset
		return buf;
	}
}
