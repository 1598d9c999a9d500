package com.garletix.video;

import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Test;

/** Runs in a JVM of its own, in which nothing loaded the library before. */
public class H264DecodecLoadTest
{
	@Test
	public void loadWithNoDirLoadsFromRoot()
	{
		H264DecodecLoad.load();
		H264Decode decode = new H264Decode();
		assertEquals(1, decode.initDecode());
		decode.cleanup();
	}
	
	@Test(expected = UnsatisfiedLinkError.class)
	public void loadFailsWhenDirCannotBeMade()
	{
		// pom.xml is a file, so no directory can be made beneath it.
		H264DecodecLoad.load(new File("pom.xml/lib").getAbsolutePath());
	}
}
