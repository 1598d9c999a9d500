/*
 * Wraps a native H.264 decoder addressed by an int handle. initDecode must run first to get the
 * handle from Create; decodeOneFrame, the getters and cleanup then pass that handle to the native
 * side. Creation, decoding and cleanup share one lock.
 */
package com.garletix.video;

public class H264Decode
{
	private int H264DecodeHandle = 0;
	private Object mutex = new Object();
	
	public H264Decode()
	{
		
	}
	
	public static native int Create();
	public static native void Destroy(int nHandle);
	public static native int DecodeOneFrame(int nHandle,byte[] pFrameData,int nDataSize,byte[] pJavaBuffer);
	public static native int GetResult(int nHandle);
	public static native int GetWidth(int nHandle);
	public static native int GetHeight(int nHandle);
	
	public int initDecode()
	{
		synchronized(mutex)
		{
			H264DecodeHandle = Create();
		}
		
		// A zero handle means Create failed, so 0 is returned; any other handle yields 1.
		if (H264DecodeHandle == 0)
			return 0;
		else
			return 1;
	}
	
	public void cleanup()
	{
		synchronized(mutex)
		{
			Destroy(H264DecodeHandle);
		}
	}
	
	public int decodeOneFrame(byte[] pFrameData,int nDataSize,int nWidth,int nHeight,byte[] pJavaBuffer)
	{
		synchronized(mutex)
		{
			return DecodeOneFrame(H264DecodeHandle,pFrameData,nDataSize,pJavaBuffer);
		}
	}
	
	public int getDecodeResult()
	{
		return GetResult(H264DecodeHandle);
	}
	
	public int getWidth()
	{
		return GetWidth(H264DecodeHandle);
	}
	
	public int getHeight()
	{
		return GetHeight(H264DecodeHandle);
	}
}
