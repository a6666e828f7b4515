/*
 * Starts an automatic login as soon as the dialog is constructed, before it is shown, using the
 * stored user id and session id. While waiting it displays the username with a logging-in text.
 * AutoLoginCallback reports back through sendDelayedMessage, which hands the result to
 * AutoLoginHandler one second later. The cancelled flag, reset here and read by that handler, lets
 * a late result be ignored.
 */
package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belsanex.ganga.usercenter.info.UserInfo;

/**
 * 自动登陆对话框
 */
public final class AutoLoginDialog extends Dialog{
	Context context;//上下文
	Handler handler=new AutoLoginHandler(this);
	/**
	 * When true, AutoLoginHandler only closes the dialog on any result instead of logging in or
	 * showing UserLoginDialog.
	 */
	boolean cancelled=false;
	
	public AutoLoginDialog(Context context) {
		super(context,ResourceUtil.getStyleId(context,"sf_dialog_style"));
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
		this.context=context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		//初始化成员变量
		long userid=UserInfo.getUserId();
		String sessionId=UserInfo.getSessionId();
		cancelled=false;
		
		//发送请求
		UntypedRequest params=new UntypedRequest();
		params.userIdParam.set(userid);
		params.add(sessionId, 2);
		GameServiceRequest request=new GameServiceRequest();
		// The request goes out from the constructor, so the reply can arrive before onCreate has
		// run.
		request.send(context, 5, params, ApiConstants.AUTO_LOGIN_CODE, ApiConstants.AUTO_LOGIN_TYPE, new AutoLoginCallback(this));
	}
	

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View autoLoginView=View.inflate(getContext(),ResourceUtil.getLayoutId(getContext(),"belsanex_auto_login") , null);
		setContentView(autoLoginView);
		
		//获取用户名
		TextView userAccount=(TextView) autoLoginView.findViewById(getResourceId("user_account"));
		String userName =UserInfo.getUserName();
		Logger.log("Aoutologin userName : "+userName);
		userAccount.setText(userName + ResourceUtil.getStringResource(context, "sf_logging"));
		//切换账号
		Button changeBtn=(Button) autoLoginView.findViewById(getResourceId("change_accout"));
		changeBtn.setOnClickListener(new ChangeAccountListener(AutoLoginDialog.this));
	}

	private int getResourceId(String key){
		return ResourceUtil.getViewId(getContext(),key);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press is consumed, so the dialog stays up during login; repeats and other
		// keys go to default handling, which cannot cancel it because it is not cancelable.
		return keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0?true:super.onKeyDown(keyCode, event);	
	}

	/**
	 * 延迟一秒把结果交给handler处理
	 */
	static void sendDelayedMessage(AutoLoginDialog dialog, int what) {
		Message message = new Message();
		message.what = what;
		// The result is handled one second after it is posted, so the logging-in view stays up at
		// least that long after the reply.
		dialog.handler.sendMessageDelayed(message, 1000L);
	}
}
