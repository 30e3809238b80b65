/*
 * Holds one public version string constant.
 */
package mobi.zendanix.integrate.game.method;

public class SDKConstants {
	public static final String VERSIONS = "1.0.15";
}
