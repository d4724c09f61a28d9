/*
 * Records a stream of paletted frames to a FLIC file through FlicEncoder, optionally enlarging
 * each frame first. The first frame is black and carries the palette. Each later frame is sent as
 * black, as a copy of the last or as a byte-run image, depending on what verifyIdentity reports.
 */
package bk2010.recorder;

import bk2010.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class VideoRecorder implements Closeable {
	
	FlicEncoder fenc;
	byte[] upscaled;
	int srcWidth,srcHeight;
	boolean upscale;
	
	public VideoRecorder(String fileName,int width,int height,byte[] palette,boolean doUpscale)
	{
		if (fileName==null)
			fileName="default.flc";
		Log.l("Recording video to %s",fileName);
		srcWidth=width;
		srcHeight=height;
		this.upscale=doUpscale;
		int aspectX=1;
		int aspectY=1;
		// Upscaling by 2 across and 3 down gives aspect 1:1; without it frames keep their size and
		// the header declares 2:3 instead.
		if (doUpscale)
		{
			width*=2;
			height*=3;
			upscaled=new byte[width*height];
		}
		else
		{
			aspectX=2;
			aspectY=3;
		}
		fenc=new FlicEncoder(fileName,width,height,aspectX,aspectY,20);
		fenc.encodeBlackFrame(palette); // sync palette
	}
	
	/**
	 * Each source line is doubled across into one row, then that row is copied into the next two;
	 * a 256-pixel line fills three 512-byte rows.
	 */
	private void upscaleFrame(byte[] raw)
	{
		int src=0;
		int dst=0;
		for (int y=0;y<srcHeight;y++)
		{ // upscale x2 to current target
	    	int dp=dst;
			for (int i=0;i<srcWidth;i++)
			{
				byte b=raw[src++];
				upscaled[dp++]=b; upscaled[dp++]=b;
			}
			// two times current target
			System.arraycopy(upscaled,dst,upscaled,dp,srcWidth*2); dp+=srcWidth*2;
			System.arraycopy(upscaled,dst,upscaled,dp,srcWidth*2); dst=dp+srcWidth*2;
		}
	}
	
	public void encodeFrame(byte[] raw)
	{
		byte[] outputFrame;
		if (upscale)
		{
			this.upscaleFrame(raw);
			outputFrame=upscaled;
		}
		else
			outputFrame=raw;
    	int special=fenc.verifyIdentity(outputFrame);
    	if (special==0) // black frame
    		fenc.encodeBlackFrame(null);
    	else if (special<0) // duplicate frame
    		fenc.encodeCopyFrame(null);
    	else
    		fenc.encodeRLEFrame(outputFrame,null);
	}
	
	@Override
	public void close() throws IOException {
		fenc.close();
	}
}
