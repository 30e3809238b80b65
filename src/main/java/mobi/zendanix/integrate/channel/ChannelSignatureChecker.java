package mobi.zendanix.integrate.channel;

import java.io.File;

/**
 * Tells whether an APK is signed with the v2 scheme, that is, whether its signing block holds
 * the v2 signature (id 0x7109871a).
 */
public class ChannelSignatureChecker {
	private static final int V2_SIGNATURE_ID = 0x7109871a;

	public static boolean hasV2Signature(File file) throws Exception {
		return ChannelReader.readSigningBlock(file).containsKey(V2_SIGNATURE_ID);
	}
}
