/*
 * Main user center screen. It shows the nickname and user name, and its bars open the details,
 * account binding, change password, customer service and recharge record screens. On start it asks
 * YijiePayCenter whether virtual currency is open and reads the recharge rate, consume rate and
 * currency name; the recharge bars are shown only when the currency is open. It also requests user
 * info to fill the name fields. A recharge checks the balance before starting a virtual coin
 * purchase. Switching account and a successful password change both close the screen, mark the
 * user as logged out and send code 7 to SFUserCenter's listener.
 */
package com.belsanex.ganga.usercenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;
import com.belsanex.ganga.yijiepay.YijiePayCenter;
import com.belsanex.ganga.yijiepay.YijiePayInfo;
import com.belsanex.ganga.yijiepay.activity.CurrencyRechargeActivity;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.account.usercenter.CustomAlertDialog;
import com.belsanex.ganga.account.usercenter.CustomAlertDialogBuilder;
import com.belsanex.ganga.account.usercenter.RequestCallback;
import com.belsanex.ganga.account.usercenter.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {
	public TextView mNickName = null;
	public TextView mUserName = null;
	/**
	 * These are filled by the getVCOpenInfo callback. Until it arrives both rates are 0, and
	 * rechargeVirtualcoin refuses to start while either rate is 0.
	 */
	public int vcOpen = 0;
	public long rechargeRate = 0;
	public long consumeRate = 0;
	public String vcName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = View.inflate(this, ResourceUtil.getLayoutId(this, "belsanex_usercenter"), null);
		setContentView(layout);
		
		mNickName = (TextView) ResourceUtil.findViewByName(this, layout, "nickname");
		mUserName = (TextView) ResourceUtil.findViewByName(this, layout, "username");
		
		ResourceUtil.findViewByName(this, layout, "btn_back").setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserCenterActivity.this.finish();
			}
		});
		
		ResourceUtil.findViewByName(this, layout, "user_info_bar").setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserCenterActivity.this.startActivity(new Intent(UserCenterActivity.this, UserDetailsActivity.class));
			}
		});
		ResourceUtil.findViewByName(this, layout, "account_binding_bar").setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserCenterActivity.this.startActivity(new Intent(UserCenterActivity.this, AccountBindingActivity.class));
			}
		});
		ResourceUtil.findViewByName(this, layout, "modify_passwd_bar").setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Started for a result so that onActivityResult can see CHANGE_PWD_SUCCESS;
				// request code 0 is not checked there.
				UserCenterActivity.this.startActivityForResult(new Intent(UserCenterActivity.this, ChangePasswordActivity.class), 0);
			}
		});
		ResourceUtil.findViewByName(this, layout, "customer_service_bar").setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				UserCenterActivity.this.startActivity(new Intent(UserCenterActivity.this, CustomerServiceActivity.class));
			}
		});
		final RelativeLayout rechargeBar = (RelativeLayout)ResourceUtil.findViewByName(this, layout, "recharge_bar");
		rechargeBar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rechargeVirtualcoin();
			}
		});
		final RelativeLayout rechargeRecord = (RelativeLayout)ResourceUtil.findViewByName(this, layout, "recharge_record_bar");
		rechargeRecord.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(UserCenterActivity.this, RechargeRecordActivity.class));
			}
		});
		Button logout = (Button)ResourceUtil.findViewByName(this, layout, "btn_switch_user");
		logout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchAccount();
			}
		});
		// When CryptoConfig disables account switching, the button is hidden but keeps its place
		// in the layout.
		if (!CryptoConfig.isSwitchAccountEnabled()) {
			logout.setVisibility(View.INVISIBLE);
		}
		YijiePayCenter.getVCOpenInfo(UserCenterActivity.this,new YijiePayListener() {@Override
		public void onCallBack(final int result, final String info) {
			UserCenterActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Result 10 marks the currency as open, but the JSON is parsed whatever the
					// result is.
					if(result == 10){
						vcOpen = 1;
					}
					try {
						JSONObject json = new JSONObject(info);
						if(json.has("rechargerate")){
							// Both values are scaled with long division: a rechargerate of "2500"
							// gives 2, and any raw value below 1000 gives 0. consumerate is
							// divided by 100 the same way, and a zero in either rate blocks
							// recharging.
							rechargeRate = Long.parseLong(json.getString("rechargerate"))/1000;
						}if(json.has("consumerate")){
							consumeRate = Long.parseLong(json.getString("consumerate"))/100;
						}if(json.has("currency")){
							vcName = json.getString("currency");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// This is the only place the recharge bars are made visible, and only when the
					// result was 10.
					if(vcOpen!=0){
						rechargeBar.setVisibility(View.VISIBLE);
						rechargeRecord.setVisibility(View.VISIBLE);
					}
				}
			});
			
		}
	});
		
	// The user info request starts right after the currency query is sent, without waiting for its
	// reply.
	updateUserinfo();
	}
	
	public void rechargeVirtualcoin(){
		if(rechargeRate!=0&&consumeRate!=0){
			YijiePayCenter.getBalance(UserCenterActivity.this, UserInfo.getUserId()+"", new YijiePayListener() {
				@Override
				public void onCallBack(int code, String info) {
						// Code 9 means info holds the balance, parsed as a long. Any other code
						// shows the failure toast and starts no purchase.
						if(code == 9 ){
							// The order is filled from UserInfo and from the values cached by the
							// getVCOpenInfo callback. consumeRate is only checked above and is not
							// passed on.
							YijiePayInfo payInfo = new YijiePayInfo();
							payInfo.setMoney(100);
							payInfo.setAccountName(UserInfo.getUserName());
							payInfo.setUserId(UserInfo.getUserId() + "");
							payInfo.setAppUser(UserInfo.getExtend());
							payInfo.setBalance(Long.parseLong(info));
							payInfo.setRechargeRate(rechargeRate);
							payInfo.setVCName(vcName);
							YijiePayCenter.rechargeVirtualcoin(UserCenterActivity.this, payInfo, new YijiePayListener() {
								@Override
								public void onCallBack(int code, String info) {
									if(code == 2){
										Toast.makeText(UserCenterActivity.this,ResourceUtil.getStringResource(UserCenterActivity.this, "sf_vc_recharge_success"), Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(UserCenterActivity.this,ResourceUtil.getStringResource(UserCenterActivity.this, "sf_vc_recharge_fail"), Toast.LENGTH_LONG).show();
									}
									// Whether or not the recharge succeeded, the static
									// CurrencyRechargeActivity.activity is closed if it is not
									// already finishing.
									if (!CurrencyRechargeActivity.activity.isFinishing()) {
										CurrencyRechargeActivity.activity.finish();
									}
								}
							});
						
						}else{
							Toast.makeText(UserCenterActivity.this,ResourceUtil.getStringResource(UserCenterActivity.this, "sf_vc_recharge_fail"), Toast.LENGTH_LONG).show();
						}
					}
				});
		}else{
			Toast.makeText(this,ResourceUtil.getStringResource(this, "sf_vc_recharge_no_rate"), Toast.LENGTH_LONG).show();
		}
	}
	
	private void updateUserinfo()
	{
		ResourceUtil.getInstance().requestUserInfo(this,
				new RequestCallback() {
					// On success the name fields are filled from UserInfo's getters; body is not
					// read.
					public void RequestResult(boolean result, Object body) {
						if (result) {
							UserCenterActivity.this.mNickName.setText(UserInfo.getNickName());
							UserCenterActivity.this.mUserName.setText(UserInfo.getUserName());
						} else {
							Toast.makeText(UserCenterActivity.this, ResourceUtil.getStringResource(UserCenterActivity.this, "sf_get_userinfo_error"), Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	final void switchAccount() {
		CustomAlertDialogBuilder newalert = new CustomAlertDialogBuilder(this);
		newalert.message = ResourceUtil.getStringResource(this, "sf_logout_alert");
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Closes this screen, clears the logged-in flag and reports code 7 to the
				// SFUserCenter listener. This is the same sequence onActivityResult runs after a
				// password change.
				UserCenterActivity.this.finish();
				CryptoConfig.setLoggedIn(false);
				SFUserCenter.instance().getListener().onCallBack(7, null);
			}
		};
		// The OK label comes from the platform's built-in string; no negative text or listener is
		// set on the builder here.
		newalert.positiveText = newalert.context.getText(android.R.string.ok);
		newalert.positiveListener = okListener;
		// builds the dialog from the builder's settings
		CustomAlertDialog dialog = new CustomAlertDialog(newalert.context);
		dialog.setCanceledOnTouchOutside(newalert.cancelable);
		dialog.setCancelable(newalert.cancelable);
		CustomAlertDialog.setAlertTitle(dialog, newalert.title);
		CustomAlertDialog.setAlertMessage(dialog, newalert.message);
		CustomAlertDialog.setOkText(dialog, newalert.positiveText);
		CustomAlertDialog.setOkListener(dialog, newalert.positiveListener);
		CustomAlertDialog.setCancelText(dialog, newalert.negativeText);
		CustomAlertDialog.setCancelListener(dialog, newalert.negativeListener);
		dialog.show();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving with back returns RESULT_CANCELED, which is 0, so only the explicit setResult(1)
		// after a successful change reaches this branch.
		if (resultCode == ChangePasswordActivity.CHANGE_PWD_SUCCESS) {
			finish();
			CryptoConfig.setLoggedIn(false);
			SFUserCenter.instance().getListener().onCallBack(7, null);
		}
	}
}
