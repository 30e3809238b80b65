package mobi.zendanix.integrate.channel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the APK Signing Block, which sits right before the zip central directory:
 * size (uint64), id-value pairs (uint64 length, uint32 id, value), size again, "APK Sig Block 42".
 */
public class ChannelReader {
	private static final String BLOCK_MAGIC = "APK Sig Block 42";

	/** The value stored under id, as UTF-8 text; null when the block has no such id. */
	public static String readValue(File file, int id) throws Exception {
		byte[] value = readSigningBlock(file).get(id);
		return value == null ? null : new String(value, StandardCharsets.UTF_8);
	}

	/** Every id-value pair of the signing block; empty when the APK has none. */
	static Map<Integer, byte[]> readSigningBlock(File file) throws IOException {
		Map<Integer, byte[]> values = new HashMap<>();
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			long cdOffset = readEocd(f).getInt(16) & 0xffffffffL;
			if (cdOffset < 32) {
				return values;
			}
			ByteBuffer footer = read(f, cdOffset - 24, 24);
			if (!BLOCK_MAGIC.equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) {
				return values;
			}
			// the pairs lie between the leading size field and the trailing size and magic
			long size = footer.getLong(0);
			ByteBuffer pairs = read(f, cdOffset - size, (int) (size - 24));
			while (pairs.remaining() >= 12) {
				long length = pairs.getLong();
				int id = pairs.getInt();
				byte[] value = new byte[(int) length - 4];
				pairs.get(value);
				values.put(id, value);
			}
		}
		return values;
	}

	/** The end-of-central-directory record with its comment, little-endian from offset 0. */
	static ByteBuffer readEocd(RandomAccessFile f) throws IOException {
		long start = Math.max(0, f.length() - 22 - 0xffff);
		ByteBuffer tail = read(f, start, (int) (f.length() - start));
		for (int i = tail.capacity() - 22; i >= 0; i--) {
			if (tail.getInt(i) == 0x06054b50
					&& (tail.getShort(i + 20) & 0xffff) == tail.capacity() - i - 22) {
				tail.position(i);
				return tail.slice().order(ByteOrder.LITTLE_ENDIAN);
			}
		}
		throw new IOException("no zip end of central directory");
	}

	private static ByteBuffer read(RandomAccessFile f, long pos, int size) throws IOException {
		byte[] bytes = new byte[size];
		f.seek(pos);
		f.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}
}
