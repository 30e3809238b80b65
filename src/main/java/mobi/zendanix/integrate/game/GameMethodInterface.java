/*
 * Contract the SDK offers the game: one application-level init, hooks mirroring each Activity
 * lifecycle callback plus activity results and new intents, account, payment and exit actions,
 * role and coin reports, and version and channel queries; only signatures are fixed here, with no
 * call order declared.
 */
package mobi.zendanix.integrate.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * sdk对游戏提供的接口
 */
public interface GameMethodInterface {

	void applicationInit(Context application);

	void onCreate(Activity activity);

	void checkPreventAddiction(Activity activity, boolean real);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStart(Activity activity);

	void onRestart(Activity activity);

	void onConfigurationChanged(Activity activity, Configuration config);

	/**
	 * Passes on the results of screens started for result from the game's activity.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onNewIntent(Activity activity, Intent intent);

	void login(Activity activity);

	void pay(Activity activity, PayInfo payInfo);

	void logout(Activity activity);

	void exit(Activity activity);

	void showFloatButton(Activity activity, boolean isShow);

	void saveRoleInfo(Activity activity, RoleInfo roleInfo);

	void gainGameCoin(Activity activity, GameCoinInfo coinInfo);

	void consumeGameCoin(Activity activity, GameCoinInfo coinInfo);

	boolean checkGameCommunity(Activity activity, boolean isShowFloat);

	void getGameCommunity(Activity activity);

	String getChannelLabel();

	String getZendanixVersion();

	String getVersion();
}
