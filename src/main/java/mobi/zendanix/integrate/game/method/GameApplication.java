/*
 * Application entry point that drives the shared GameMethod singleton: pre-init when the base
 * context attaches, then full init in onCreate.
 */
package mobi.zendanix.integrate.game.method;

import android.app.Application;
import android.content.Context;

public class GameApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		GameMethod.getInstance(base).applicationPreInit(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		GameMethod.getInstance(this).applicationInit(this);
	}
}
