package com.belsanex.ganga.account.usercenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belsanex.ganga.usercenter.SFUserCenter;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AutoLoginDialog 的Handler对象
 */
final class AutoLoginHandler extends Handler{
	private AutoLoginDialog dialog;
	AutoLoginHandler(AutoLoginDialog dialog) {
		this.dialog=dialog;
	}
	@Override
	public final void handleMessage(Message msg) {
		// Once cancelled, a late result only closes the dialog and never logs in or opens
		// UserLoginDialog.
		if(dialog.cancelled){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			return;
		}
		UserLoginDialog loginDialog=null;
		switch (msg.what) {
		case 1://登录成功
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			//将登录状态设为成功
			UserInfoStore.saveUserInfo(dialog.context,false);
			CryptoConfig.setLoginState(true);	
			//将用户数据回调给CP
			JSONObject userJSONObject = new JSONObject();
	    	// A failed put only logs, so the JSON sent below may lack fields.
	    	try {
	    		//获取获取到userId
				userJSONObject.put(SFUserCenter.USER_ID,UserInfo.getUserId());
				//获取到userName
				userJSONObject.put(SFUserCenter.USER_NAME,UserInfo.getUserName());
				//获取到sessionId
				userJSONObject.put(SFUserCenter.SESSION_ID,UserInfo.getSessionId());
				//获取到extend
				userJSONObject.put(SFUserCenter.EXTEND,UserInfo.getExtend());
				

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Code 2 reports the login to the listener with userId, userName, sessionId and
			// extend.
			SFUserCenter.instance().getListener().onCallBack(2, userJSONObject.toString());
			break;
		case 2://登录失败
			Toast loginFailure=Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context,"sf_login_error"), Toast.LENGTH_LONG);
			loginFailure.show();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			// The failure path saves user info with true before falling back to UserLoginDialog; the
			// network error path below skips saving.
			UserInfoStore.saveUserInfo(dialog.context,true);
			loginDialog=new UserLoginDialog(dialog.context,"Login");
			loginDialog.show();	
			break;
			
		case 3://网络错误
			Toast networkError=Toast.makeText(dialog.context, ResourceUtil.getStringResource(dialog.context,"sf_network_error"), Toast.LENGTH_LONG);
			networkError.show();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			loginDialog=new UserLoginDialog(dialog.context,"Login");
			loginDialog.show();	
			break;	
			default:
				break;
		}
		
	}

}
