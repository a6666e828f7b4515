/* A plain stand-in for the billing service's recharge screen (the maker's pay centre is not rebuilt). */
package com.belsanex.ganga.yijiepay.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.ganga.yijiepay.YijiePayCenter;
import com.belsanex.ganga.yijiepay.YijiePayInfo;

/**
 * Shows the pending recharge and lets the user confirm it by Alipay or WeChat. {@link #activity} is
 * the open instance, which the caller closes when the answer has arrived.
 */
public class CurrencyRechargeActivity extends Activity {
	public static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		YijiePayInfo info = YijiePayCenter.getPendingInfo();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		TextView text = new TextView(this);
		text.setTextColor(Color.BLACK);
		text.setTextSize(18);
		if (info != null) {
			text.setText("充值" + info.getVCName() + "\n账号：" + info.getAccountName() + "\n余额：" + info.getBalance()
					+ "\n金额：" + info.getMoney() / 100f + "元（1元=" + info.getRechargeRate() + info.getVCName() + "）");
		}
		layout.addView(text);
		layout.addView(payButton("支付宝支付", YijiePayCenter.PAYTYPE_ALIPAY));
		layout.addView(payButton("微信支付", YijiePayCenter.PAYTYPE_WECHAT));
		setContentView(layout);
	}

	private Button payButton(String label, final int paytype) {
		Button button = new Button(this);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YijiePayCenter.completeRecharge(paytype);
			}
		});
		return button;
	}
}
