package com.bridevan.sdk.utils;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * The verify dialog's confirm: keeps the dialog open, posts what was typed to the address and
 * hands the reply (or null) to the handler as msg.obj. The dialog closes afterwards only when the
 * handler marked it as showing again (a success); otherwise it stays for another try.
 */
public class VerifyClickListener implements DialogInterface.OnClickListener {
	private final EditText t1;
	private final EditText t2;
	private final EditText t3;
	private final int type;
	private final String address;
	private final Handler handler;

	public VerifyClickListener(EditText t1, EditText t2, int type, EditText t3, String address, Handler handler) {
		this.t1 = t1;
		this.t2 = t2;
		this.type = type;
		this.t3 = t3;
		this.address = address;
		this.handler = handler;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		VerifyUtils.dialogs = dialog;
		VerifyUtils.setDialog(dialog, false);
		final Map<String, String> params = new HashMap<String, String>();
		if (type == VerifyUtils.VERIFY_LOGIN) {
			params.put("name", t1.getText().toString().trim());
			params.put("password", t2.getText().toString());
		} else {
			params.put("productName", t1.getText().toString().trim());
			params.put("payAccount", t2.getText().toString().trim());
			params.put("money", t3.getText().toString().trim());
		}
		new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				msg.obj = FDHttpUtils.httpPost(address, params);
				handler.sendMessage(msg);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
				});
			}
		}, "FDVerify").start();
	}
}
