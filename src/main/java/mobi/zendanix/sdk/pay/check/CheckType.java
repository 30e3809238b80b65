package mobi.zendanix.sdk.pay.check;

/**
 * What PayChecker asks the server about; sent as "check_type".
 */
public enum CheckType {
	CHECK_PACKAGE
}
