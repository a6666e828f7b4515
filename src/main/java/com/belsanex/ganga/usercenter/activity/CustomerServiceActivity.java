/*
 * Fetches the game's customer service phone, QQ and email with a GameServiceRequest and lists them
 * as text rows inside game_service_bar. The request is started in onCreate. On a reply with code
 * 1, the callback stores the three values in static fields and calls initLayout. initLayout adds
 * one row for each non-empty value or, when all three are empty, two fallback rows from string
 * resources. A failed request or any other code is posted to mHandler and shown as a toast.
 */
package com.belsanex.ganga.usercenter.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.ganga.account.usercenter.ApiConstants;
import com.belsanex.ganga.account.usercenter.GameServiceEntity;
import com.belsanex.ganga.account.usercenter.GameServiceRequest;
import com.belsanex.ganga.account.usercenter.RequestCallback;
import com.belsanex.ganga.account.usercenter.UntypedRequest;
import com.belsanex.ganga.account.usercenter.ResourceUtil;

public class CustomerServiceActivity extends Activity {
	
	private static final int GET_GAME_INFO_ERROR = 1;
	private static final int NETWORK_ERROR = 2;
	/**
	 * These are static, so they are shared by every instance and keep the values of the last
	 * successful fetch for the life of the process. They start empty, which initLayout reads as
	 * having no contact of that kind.
	 */
	static String phone = "";
	static String qq = "";
	static String email = "";
	
	protected int getResourceId(String name){
		return ResourceUtil.getViewId(this, name);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this, "belsanex_customer_service"));
		// The content view is already set when the request starts, so game_service_bar can be
		// found whenever the reply arrives.
		getGameServiceInfo();
		ImageView back = (ImageView) findViewById(getResourceId("btn_back"));
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CustomerServiceActivity.this.finish();
			}
		});
	}
	/**
	 * Rows are only ever added, never removed, so each call appends to whatever the bar already
	 * holds.
	 */
	final void initLayout() {
		LinearLayout bar = (LinearLayout) findViewById(getResourceId("game_service_bar"));
		// The phone row gets top padding 10. The QQ and email rows use top padding 0, so they sit
		// close under the row before them.
		if (!phone.isEmpty()) {
			TextView row = new TextView(this);
			row.setText(ResourceUtil.getStringResource(this, "sf_game_phone") + phone);
			row.setTextColor(Color.BLACK);
			row.setTextSize(16.0F);
			row.setPadding(10, 10, 10, 10);
			bar.addView(row);
		}
		if (!qq.isEmpty()) {
			TextView row = new TextView(this);
			row.setText(ResourceUtil.getStringResource(this, "sf_game_qq") + qq);
			row.setTextColor(Color.BLACK);
			row.setTextSize(16.0F);
			row.setPadding(10, 0, 10, 10);
			bar.addView(row);
		}
		if (!email.isEmpty()) {
			TextView row = new TextView(this);
			row.setText(ResourceUtil.getStringResource(this, "sf_email") + email);
			row.setTextColor(Color.BLACK);
			row.setTextSize(16.0F);
			row.setPadding(10, 0, 10, 10);
			bar.addView(row);
		}
		// This fallback applies when the reply carried no contact at all: the generic service
		// phone and hours strings are shown instead.
		if ((phone.isEmpty()) && (qq.isEmpty()) && (email.isEmpty())) {
			TextView row = new TextView(this);
			row.setText(ResourceUtil.getStringResource(this, "sf_customer_service_phone"));
			row.setTextColor(Color.BLACK);
			row.setTextSize(16.0F);
			row.setPadding(10, 10, 10, 10);
			bar.addView(row);
			row = new TextView(this);
			row.setText(ResourceUtil.getStringResource(this, "sf_customer_service_time"));
			row.setTextColor(Color.BLACK);
			row.setTextSize(16.0F);
			row.setPadding(10, 10, 10, 10);
			bar.addView(row);
		}
	}
	
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_GAME_INFO_ERROR:
				Toast.makeText(CustomerServiceActivity.this, "获取游戏客服信息错误", Toast.LENGTH_LONG).show();
				break;
			case NETWORK_ERROR:
				Toast.makeText(CustomerServiceActivity.this, ResourceUtil.getStringResource(CustomerServiceActivity.this, "sf_network_error"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private void getGameServiceInfo() {
		UntypedRequest params = new UntypedRequest();
		params.put("", 2);
		GameServiceRequest request = new GameServiceRequest();
		request.send(this, 1, params, ApiConstants.GAME_SERVICE_API, ApiConstants.GAME_SERVICE_CMD, new RequestCallback() {
			public void RequestResult(boolean result, Object data) {
				// A false result means the request itself failed and is reported as NETWORK_ERROR.
				// Only a successful reply is cast to GameServiceEntity, and codes 0 and all other
				// codes except 1 give the same GET_GAME_INFO_ERROR.
				if (result) {
					GameServiceEntity info = (GameServiceEntity) data;
					if (info.getCode() == 1) {
						CustomerServiceActivity.phone = info.getPhone();
						CustomerServiceActivity.qq = info.getQq();
						CustomerServiceActivity.email = info.getEmail();
						CustomerServiceActivity.this.initLayout();
					} else if (info.getCode() == 0) {
						CustomerServiceActivity.this.mHandler.sendEmptyMessage(GET_GAME_INFO_ERROR);
					} else {
						CustomerServiceActivity.this.mHandler.sendEmptyMessage(GET_GAME_INFO_ERROR);
					}
				} else {
					CustomerServiceActivity.this.mHandler.sendEmptyMessage(NETWORK_ERROR);
				}
			}
		});
	}
}
