package mobi.zendanix.sdk.pay.check.result;

/**
 * The pay check's answer. Mode 1 is the channel's own order flow; any other mode pays through
 * the screen named by payTarget.
 */
public class CheckResult {
	private final int mode;
	private final String subject;
	private final String payTarget;
	private final String payExtra;

	public CheckResult(int mode, String subject, String payTarget, String payExtra) {
		this.mode = mode;
		this.subject = subject;
		this.payTarget = payTarget;
		this.payExtra = payExtra;
	}

	public int getMode() {
		return mode;
	}

	public String getSubject() {
		return subject;
	}

	public String getPayTarget() {
		return payTarget;
	}

	public String getPayExtra() {
		return payExtra;
	}
}
