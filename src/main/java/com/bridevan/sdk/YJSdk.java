/*
 * Adapts the SFOnlineHelper channel SDK to the FDSDK channel interface. Game calls to init, login,
 * logout, pay, submitExtraData and exit are forwarded to SFOnlineHelper. Its callbacks come back
 * as FDSDK onResult codes plus the matching init, login, logout, pay or exit callback. initSDK
 * must run first: it stores the Activity that every later call uses and registers the lifecycle,
 * login and init listeners. The login listener shares yjUid, yjChannelUid, logoutFG, isSwitch and
 * loginResult with login() and logout(). Together they tell a first or post-logout login apart
 * from an account switch made inside the channel SDK, which is reported as a logout and replayed
 * on the next login().
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.bridevan.sdk.utils.LogUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import org.json.JSONObject;

/**
 * @describe: YJ SDK接入实现类
 */
public class YJSdk extends ChannelSdk {

	/**
	 * Zero here, together with a null yjChannelUid, means no login success has been recorded yet;
	 * both are overwritten on every later success.
	 */
	protected long yjUid = 0;
	protected String yjChannelUid = null;

	private String yjSDKVersion;
	/**
	 * Set by logout() and by the channel's logout callback, and cleared when the next login
	 * success is reported, so that success takes the normal login path.
	 */
	private boolean logoutFG = false;// 是否退出账号的标志
	/**
	 * Holds the login string saved when a switch is detected; the next login() replays it and then
	 * clears it.
	 */
	private String loginResult = null; // 登陆回调登陆结果
	/**
	 * True only between a detected account switch and the login() call that replays loginResult.
	 */
	private boolean isSwitch = false;  //切换账号

	private YJSdk() {
	}

	/**
	 * 获得YjSdk对象实例
	 */
	public static ChannelSdk getInstance() {
		// Creates the instance on first use; later calls return the same object.
		if (instance == null) {
			instance = new YJSdk();
		}
		return instance;
	}
	
	@Override
	public void exit() {
		LogUtils.i("exit", "11111");
		// The channel either shows its own exit UI and reports the choice in onSDKExit, or calls
		// onNoExiterProvide so a local dialog is shown instead.
		SFOnlineHelper.exit(mActivity, new SFOnlineExitListener() {
			@Override
			public void onSDKExit(boolean isExit) {
				if (isExit) {
					LogUtils.i("exit success");
					FDSDK.getInstance().onResult(33, "yj sdk exit success");
					FDSDK.getInstance().onExitResult();
				} else {
					LogUtils.e("exit fail");
				}
			}

			@Override
			public void onNoExiterProvide() { 
				// The dialog is built on the main thread, as Android requires for UI work.
				FDSDK.getInstance().runOnMainThread(new Runnable() {
					
					@Override
					public void run() {
						LogUtils.i("自定义退出界面");
						AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
				        // Only the neutral button (确定) reports the exit; the positive button (取消)
				        // and cancelling just close the dialog.
				        dialog.setTitle("退出").setMessage("退出游戏？")
				        .setCancelable(true)
				        .setPositiveButton("取消", new DialogInterface.OnClickListener() {		       
				            public void onClick(DialogInterface dialog, int which) {
				            }
				        })
				        .setNeutralButton("确定", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	FDSDK.getInstance().onResult(33, "yj sdk exit success");
								FDSDK.getInstance().onExitResult();
				            }

		        }).show();
					}
				});
			}
		});
	}

	@Override
	public String getOrderExtension() {
		return null;
	}

	@Override
	public String[] initSDK(Activity mActivity, SDKParams params) {
		// Logging is enabled only when FDSDK's logcat setting equals 1.
		LogUtils.initLog(FDSDK.getInstance().getFDLogcat() == 1, "YJSDK");
		LogUtils.i("init sdk ", "11111");
		// The Activity must be stored before initSdk, because every listener and SFOnlineHelper
		// call uses mActivity.
		this.mActivity = mActivity;
		parseSDKParams(params);
		initSdk(mActivity);
		
		// 返回本渠道支持的接口列表
		return new String[] { "login", "logout", "exit", "submitExtraData" };
	}

	@Override
	public void initSdk(Activity activity) {
		setAllSdkListenser();
	}

	@Override
	public void login() {
		LogUtils.i("login", "11111");
		// Without network the request is reported as failed and the channel login is never
		// started.
		if (!SDKTools.isNetworkAvailable(mActivity)) {
			LogUtils.e("请检查网络是否正常");
			FDSDK.getInstance().onResult(0,"The network now is unavailable");
			return;
		}
		
        // After a switch has been reported as a logout, the cached login string is returned
        // directly instead of opening the channel login again. Both switch fields are then
        // cleared, so the following login() goes to the channel.
        if (isSwitch && !TextUtils.isEmpty(loginResult)) {
            FDSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("FDSDK_yj", "已经登录成功后，再次拉起登录界面时，直接返回登录信息" + "\n" + "登录信息：" + loginResult);
                    FDSDK.getInstance().onResult(4, "yj sdk login success");
                    FDSDK.getInstance().onLoginResult(loginResult);
                    isSwitch = false;
                    loginResult = null;
                }
            });

            return;
        }
		
		SFOnlineHelper.login(mActivity, "Login");
	}

	@Override
	public void logout() {
		LogUtils.i("logout", "11111");
		// Set before the channel call so the next login success is treated as a fresh login rather
		// than a switch.
		logoutFG = true;
		SFOnlineHelper.logout(mActivity, "LoginOut");
	}

	@Override
	public void parseSDKParams(SDKParams params) {
		// This version is appended as platformVersion to every login string.
		yjSDKVersion = params.getString("FD_SDK_VERSION_NAME");
		LogUtils.i("init sdk ", "22222","yjSdkVersion:" + yjSDKVersion);
	}

	@Override
	public void pay(PayParams data) {
		LogUtils.i("pay ", "11111");
		// With no network only the failure result is sent, and no order reaches the channel.
		if (!SDKTools.isNetworkAvailable(mActivity)) {
			FDSDK.getInstance().onResult(0,"The network now is unavailable");
		} else {
			LogUtils.i("支付参数", data.toString());
			int price = data.getPrice();
			String productName = data.getProductName();
			int buyNum = data.getBuyNum();
			String orderID = data.getOrderID();
			String payNotifyUrl = data.getPayNotifyUrl(); 
			// The listener closes over data so that the success result can reuse the request's
			// fields.
			SFOnlineHelper.pay(mActivity, price, productName, buyNum, orderID, payNotifyUrl, new SFOnlinePayResultListener() {
							
							@Override
							public void onSuccess(String productName) {
								LogUtils.i("pay success", productName);
								FDSDK.getInstance().onResult(10, "pay success");
								// The PayResult is filled from the original request, not from the
								// callback, which only supplies a product name.
								PayResult result = new PayResult();
								result.setProductID(data.getProductId());
								result.setProductName(data.getProductName());
								result.setExtension(data.getExtension());
								FDSDK.getInstance().onPayResult(result);
							}
							
							@Override
							public void onOderNo(String orderNo) {
								// The channel's order number is only logged.
								LogUtils.i("onOderNo", orderNo);
							}
							
							@Override
							public void onFailed(String msg) {
								LogUtils.e("pay fail","errorMsg:" + msg);
								FDSDK.getInstance().onResult(11, "yj sdk pay fail");
							}
						});
		}
	}

	@Override
	public void setAllSdkListenser() {
		LogUtils.i("init sdk ", "33333");

        // Forwards the host Activity's lifecycle events to SFOnlineHelper using the stored
        // mActivity.
        FDSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onDestroy() {
				LogUtils.i("onDestroy");
                SFOnlineHelper.onDestroy(mActivity);
				super.onDestroy();
			}

			@Override
			public void onPause() {
				LogUtils.i("onPause");
                SFOnlineHelper.onPause(mActivity);
				super.onPause();
			}

			@Override
			public void onRestart() {
				LogUtils.i("onRestart");
                SFOnlineHelper.onRestart(mActivity);
				super.onRestart();
			}

			@Override
			public void onResume() {
				LogUtils.i("onResume");
				SFOnlineHelper.onResume(mActivity);
			}

			@Override
			public void onStop() {
				LogUtils.i("onStop");
                SFOnlineHelper.onStop(mActivity);
			}
		});

        // Registered before onCreate starts channel initialization.
        SFOnlineHelper.setLoginListener(mActivity, new SFOnlineLoginListener() {

			@Override
			public void onLoginSuccess(SFOnlineUser user, Object customParams) {				
				LogUtils.i("登录成功", "用户信息：" + user.toString(), "自定义信息：" + customParams);
				final String productCode = user.getProductCode(); // 游戏id
				final String channelId = user.getChannelId();// 渠道id
				final String chanelUserId = user.getChannelUserId();// 用户渠道id
				final String token = user.getToken();// token
				final long uid = user.getId(); // 用户id
                // Example: channelId 12, token abc, productCode 9, channel user u1 and version 1.0
                // give yjsdkId=12&token=abc&appid=9&chanelUserId=u1&platformVersion=1.0.
                final String results = "yjsdkId=" + channelId + "&token=" + token + "&appid=" + productCode + "&chanelUserId=" + chanelUserId + "&platformVersion=" + yjSDKVersion;

				//如果没有登陆过，第一次登陆或者logout之后，会重走登录流程
				if ((yjUid == 0 && yjChannelUid == null) || logoutFG) {
					// Reporting and storing the ids both happen on the main thread. Afterwards
					// logoutFG is false, so a later success without a logout counts as a switch.
					FDSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {	
							LogUtils.i("YJSDK" , (logoutFG ? "来自切换账号(logout)":"第一次登录 ") , "登录信息：" + results);
							//登录成功后，将logout标志重置
							logoutFG = false;
							yjChannelUid = chanelUserId;
				            yjUid = uid;
							FDSDK.getInstance().onResult(4, "yj sdk login success");
							FDSDK.getInstance().onLoginResult(results);
						}
					});	
				} 
				//登陆过，且未切换账号， 需要调用logout，需要保存当前用户信息，然后在logout成功后，调用登陆回调接口，返回已经登陆的用户信息
				else {
					// The new ids and login string are saved and the game receives a logout first.
					// Its following login() then replays loginResult through the isSwitch branch.
					LogUtils.i("YJSDK" , "yjChannelUid ： " + yjChannelUid + ",yjUid : " + yjUid + ",chanelUserId : " + chanelUserId +",uid : " + uid);
					yjChannelUid = chanelUserId;
					yjUid = uid;
					isSwitch = true;
					loginResult = results;
					FDSDK.getInstance().onResult(8,"yjsdk logout success");
					FDSDK.getInstance().onLogout();
				}
			}

			@Override
			public void onLoginFailed(String errMsg, Object customParams) {
				LogUtils.e("onLoginFailed", "reasion:" + errMsg,"customParams:" + customParams);
				FDSDK.getInstance().onResult(5, "yj sdk login fail");
			}

			@Override
			public void onLogout(Object customParams) {
				LogUtils.i("logout 2222", "注销成功","自定义信息：" + customParams);
				// A logout started from the channel side also sets logoutFG, so the next success
				// is reported as a normal login.
				logoutFG = true;
				FDSDK.getInstance().onResult(8,"yjsdk logout success");
				FDSDK.getInstance().onLogout();
			}
		});

        SFOnlineHelper.onCreate(mActivity, new SFOnlineInitListener() {
			@Override
			public void onResponse(String code, String message) {
				LogUtils.i("yj oncreate response", "tag:" + code, "value:" + message);
				// Codes are matched case-insensitively; any code other than success or fail is
				// only logged.
				if (code.equalsIgnoreCase("success")) {
					FDSDK.getInstance().onResult(1,"yjsdk init success");
					InitResult result = new InitResult(false);
					FDSDK.getInstance().onInitResult(result);
				} else if (code.equalsIgnoreCase("fail")) {
					FDSDK.getInstance().onResult(2,"yjsdk init fail");
				}
			}
		});
	}

	@Override
	public boolean submitExtraData(UserExtraData data) {
		LogUtils.i("submitExtraData ","11111");
		// These values feed setRoleData; the JSON below reads the same getters again.
		String roleId = data.getRoleID();
		String roleName = data.getRoleName();
		String roleLevel = data.getRoleLevel();
		// Concatenation turns the server id into a string, e.g. 1001 becomes "1001".
		String serverId = data.getServerID() + "";
		String serverName = data.getServerName();	
		JSONObject jsonObject = new JSONObject();
		
		// All numeric fields are stored as strings. An exception while filling is only printed,
		// and the fields added so far are still sent.
		try {
			jsonObject.put("roleId", data.getRoleID());
			jsonObject.put("roleName", data.getRoleName());
			jsonObject.put("roleLevel", data.getRoleLevel());		
			jsonObject.put("zoneId", data.getServerID() + "");
			jsonObject.put("zoneName", data.getServerName());
			jsonObject.put("balance", data.getMoneyNum()+"");
			jsonObject.put("vip", data.getVipLv()+"");
			// TextUtils.isEmpty treats both null and empty union names as missing, and these fall
			// back to 无帮派.
			if (!TextUtils.isEmpty(data.getUnionName())) {
				jsonObject.put("partyName", data.getUnionName());
			} else {
				jsonObject.put("partyName", "无帮派");
			}				
			
			//角色创建时间
			long roleCTime = data.getCreateTime();
			LogUtils.i("创建时间：" + roleCTime);
			jsonObject.put("roleCTime", roleCTime +"");
			
			//角色升级时间
			long roleLevelMTime = System.currentTimeMillis();
			jsonObject.put("roleLevelMTime", roleLevelMTime + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Other data types build the JSON but send nothing to the channel.
		switch (data.getDataType()) {		
			case 2: // 创建角色
				LogUtils.d("创建角色----" + jsonObject.toString());
				SFOnlineHelper.setData(mActivity, "createrole", jsonObject.toString());
				break;

			case 3: // 进入服务器
				LogUtils.d("进入游戏----" + jsonObject.toString());
				// Entering a server also sets the role data before the enterServer event is sent.
				SFOnlineHelper.setRoleData(mActivity, roleId, roleName,roleLevel, serverId, serverName);
				SFOnlineHelper.setData(mActivity, "enterServer", jsonObject.toString());
				break;		

			case 4: // 角色升级
				LogUtils.d("玩家升级----" + jsonObject.toString());
				SFOnlineHelper.setData(mActivity, "levelup", jsonObject.toString());
				break;
		}
		
		// Returns true for every data type, whether or not anything was sent.
		return true;
	}

}
