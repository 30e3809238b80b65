package mobi.zendanix.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import mobi.zendanix.sdk.pay.check.PayLauncher;

/**
 * Stand-in for the billing service's pay screen (the pay check's pay_target). It takes no
 * payment: it shows the amount of the request and answers "not paid" whichever way it is left.
 */
public class StandInPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String amount = "";
		try {
			amount = new JSONObject(getIntent().getStringExtra(PayLauncher.EXTRA_REQUEST)).optString("amount");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent data = new Intent();
		data.putExtra(PayLauncher.RESULT_STATUS, "failed");
		data.putExtra(PayLauncher.RESULT_CODE_KEY, -1);
		data.putExtra(PayLauncher.RESULT_MSG, "未支付");
		setResult(PayLauncher.RESULT_CODE, data);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView text = new TextView(this);
		text.setText("支付金额：" + amount + "\n（模拟支付页，不会扣款）");
		layout.addView(text);
		Button back = new Button(this);
		back.setText("返回游戏");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(back);
		setContentView(layout);
	}
}
