/*
 * Decodes three 40x24 test frames and checks decoded I420 bytes at fixed offsets, then checks that
 * non-H.264 input and a cleaned-up decoder get negative returns.
 */
package com.garletix.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class H264DecodeTest
{
	static
	{
		// Runs once, before any test builds an H264Decode.
		H264DecodecLoad.load(new File("target/lib").getAbsolutePath());
	}
	
	static byte[] frame(int n) throws Exception
	{
		return Files.readAllBytes(Paths.get("src/test/resources/frame" + n + ".h264"));
	}
	
	@Test
	public void decodesFramesIntoI420() throws Exception
	{
		H264Decode decode = new H264Decode();
		assertEquals(1, decode.initDecode());
		// A 40x24 I420 picture is 960 luma bytes plus 480 chroma bytes, 1440 in all, which a full
		// decode returns.
		byte[] picture = new byte[40 * 24 * 3 / 2];
		// 40x24 frames, red beside blue twice, then blue beside red: the start of the second Y and U
		// rows shows the left colour, the last V the right one
		int[][] yuv = {{81, 90, 110}, {81, 90, 110}, {41, 240, 240}};
		for (int i = 0; i < 3; i++)
		{
			byte[] frame = frame(i + 1);
			assertEquals(picture.length, decode.decodeOneFrame(frame, frame.length, 40, 24, picture));
			assertEquals(1, decode.getDecodeResult());
			assertEquals(40, decode.getWidth());
			assertEquals(24, decode.getHeight());
			assertEquals(yuv[i][0], picture[40] & 255);
			// U starts at byte 960 and its rows are 20 wide, so adding 20 reaches the start of its
			// second row.
			assertEquals(yuv[i][1], picture[40 * 24 + 20] & 255);
			assertEquals(yuv[i][2], picture[picture.length - 1] & 255);
		}
		decode.cleanup();
	}
	
	@Test
	public void rejectsNoH264AndFreedDecoder() throws Exception
	{
		H264Decode decode = new H264Decode();
		decode.initDecode();
		byte[] frame = frame(1), text = "no H.264 here".getBytes(), picture = new byte[1440];
		// Decoding a good frame first means the 0 below comes from the rejected text, not from a
		// decoder that never ran.
		decode.decodeOneFrame(frame, frame.length, 40, 24, picture);
		assertTrue(decode.decodeOneFrame(text, text.length, 40, 24, picture) < 0);
		assertEquals(0, decode.getDecodeResult());
		decode.cleanup();
		// After cleanup, the same valid frame gets -1.
		assertEquals(-1, decode.decodeOneFrame(frame, frame.length, 40, 24, picture));
	}
}
