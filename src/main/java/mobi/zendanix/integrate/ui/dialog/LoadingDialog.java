package mobi.zendanix.integrate.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * This is the small progress spinner shown while a request runs. Back and outside taps do not
 * close it. show and close may be called from any thread: both are posted to the main thread, in
 * the order they were called.
 */
public class LoadingDialog extends Dialog {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(context));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		post(true);
	}

	public void close() {
		post(false);
	}

	private void post(final boolean show) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// This fails when the activity is already gone; the request goes on without it.
				try {
					if (show) {
						LoadingDialog.super.show();
					} else if (isShowing()) {
						dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
