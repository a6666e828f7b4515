package com.belsanex.cn.ganga.helper;

/**
 * Exit: onSDKExit when the channel showed its own exit dialog, onNoExiterProvide when it has none
 * and the game shows its own.
 */
public interface SFOnlineExitListener {
	void onSDKExit(boolean isExit);

	void onNoExiterProvide();
}
