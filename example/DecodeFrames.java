/*
 * Loads the native H.264 library, sets up one decoder, decodes each argument file into one shared
 * picture buffer, prints the return code, result and size for each file, then frees the decoder.
 */
import com.garletix.video.H264Decode;
import com.garletix.video.H264DecodecLoad;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Decodes each file named on the command line as one H.264 frame and prints what came out. */
public class DecodeFrames
{
	public static void main(String[] args) throws Exception
	{
		H264DecodecLoad.load(new File(System.getProperty("java.io.tmpdir"), "h264lib").getAbsolutePath());
		H264Decode decode = new H264Decode();
		if (decode.initDecode() == 0)
		{
			System.out.println("initDecode failed");
			return;
		}
		// Sized for one 1920x1088 I420 picture: 2,088,960 luma bytes plus half that for chroma,
		// 3,133,440 in all.
		byte[] picture = new byte[1920 * 1088 * 3 / 2];
		for (String name : args)
		{
			byte[] frame = Files.readAllBytes(Paths.get(name));
			int ret = decode.decodeOneFrame(frame, frame.length, 1920, 1088, picture);
			System.out.println(name + ": return " + ret + ", result " + decode.getDecodeResult()
				+ ", " + decode.getWidth() + "x" + decode.getHeight());
		}
		decode.cleanup();
	}
}
