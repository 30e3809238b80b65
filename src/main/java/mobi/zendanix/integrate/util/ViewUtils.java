/*
 * Sets a view's background to a StateListDrawable built from per-state drawables.
 */
package mobi.zendanix.integrate.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 按状态切换的背景
 */
public class ViewUtils {

	/**
	 * 按下时显示pressed，其余显示normal
	 */
	public static void setImageBackground(View view, Drawable normal, Drawable pressed) {
		setStateBackground(view, normal, pressed, null);
	}

	/**
	 * 按下时显示pressed，获得焦点时显示focused，其余显示normal
	 */
	public static void setStateBackground(View view, Drawable normal, Drawable pressed, Drawable focused) {
		StateListDrawable drawable = new StateListDrawable();
		// The first matching state set wins, so pressed beats focused, and the empty set matches
		// every state and must stay last.
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[]{android.R.attr.state_focused}, focused);
		drawable.addState(new int[]{}, normal);
		view.setBackground(drawable);
	}
}
