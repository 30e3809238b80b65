package mobi.zendanix.integrate.channel;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel JSON of a v1-signed APK, kept in the zip comment at the end of the file.
 */
public class ChannelV1Reader {

	public static String readChannelInfo(File file) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			ByteBuffer eocd = ChannelReader.readEocd(f);
			return new String(eocd.array(), eocd.arrayOffset() + 22, eocd.capacity() - 22,
					StandardCharsets.UTF_8);
		}
	}
}
