/*
 * Exposes the channel chain as a singleton. getInstance creates it on first call and ignores the
 * context on later calls.
 */
package mobi.zendanix.integrate.game.method;

import android.content.Context;

import mobi.zendanix.integrate.game.DefaultGameMethod;

public class GameMethod extends PayCheckGameMethod {

	private GameMethod(Context context) {
		super(context);
	}

	public static DefaultGameMethod getInstance(Context context) {
		if (instance == null) {
			instance = new GameMethod(context);
		}
		return instance;
	}

}
