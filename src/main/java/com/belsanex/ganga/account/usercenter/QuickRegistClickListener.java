/*
 * Starts quick registration on the owning UserLoginDialog when its button is clicked. It then logs
 * the phone-register flag, UUID, login type and SIM state, all read after quickRegister returns.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

import com.belsanex.ganga.usercenter.info.UserInfo;

final class QuickRegistClickListener extends NoDoubleClickListener {
	private UserLoginDialog owner;
	QuickRegistClickListener(UserLoginDialog owner) {
		this.owner = owner;
	}
	@Override
	public final void onNoDoubleClick(View view) {
		Logger.log("quick regist");
		DebugLogger.log("UserLoginDialog onNoDoubleClick: btn_quick_regist");
	    owner.quickRegister();
	    Logger.log("getPhoneRegisterFlag= " + CryptoConfig.getPhoneRegisterFlag() + 
	    		" getUUId= " + UserInfo.getUUId() + 
	    		" getLoginType= " + UserInfo.getLoginType() +
	    		" isSimcardAvailable= " + DebugLogger.isSimAvailable(UserLoginDialog.context) + 
	    		" isFirstSimValid= " + DebugLogger.isFirstSimValid() +
	    		" isDualMode= " + DebugLogger.isDualMode() +
	    		" isSecondSimValid= " + DebugLogger.isSecondSimValid());
	}
	
}
