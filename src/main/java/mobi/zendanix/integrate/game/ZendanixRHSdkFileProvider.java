/*
 * Empty subclass of AndroidFileProvider; all of its behavior is inherited.
 */
package mobi.zendanix.integrate.game;

import mobi.zendanix.support.AndroidFileProvider;

public class ZendanixRHSdkFileProvider extends AndroidFileProvider {
	public ZendanixRHSdkFileProvider() {
	}
}
