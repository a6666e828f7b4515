package com.drarelix.agnag.online.wx.api;

import android.os.Bundle;

/**
 * Receives the pay plugin's answer, handed on from {@link WXPluginHelper#onNewIntent}.
 */
public interface WXEventHandler {
	void onResp(Bundle resp);
}
