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
	private final EditText nameOrProductInput;
	private final EditText passwordOrAccountInput;
	private final EditText moneyInput;
	private final int type;
	private final String address;
	private final Handler handler;

	public VerifyClickListener(EditText nameOrProductInput, EditText passwordOrAccountInput, int type, EditText moneyInput, String address, Handler handler) {
		this.nameOrProductInput = nameOrProductInput;
		this.passwordOrAccountInput = passwordOrAccountInput;
		this.type = type;
		this.moneyInput = moneyInput;
		this.address = address;
		this.handler = handler;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		VerifyUtils.verifyDialog = dialog;
		VerifyUtils.setDialog(dialog, false);
		final Map<String, String> params = new HashMap<String, String>();
		if (type == VerifyUtils.VERIFY_LOGIN) {
			params.put("name", nameOrProductInput.getText().toString().trim());
			params.put("password", passwordOrAccountInput.getText().toString());
		} else {
			params.put("productName", nameOrProductInput.getText().toString().trim());
			params.put("payAccount", passwordOrAccountInput.getText().toString().trim());
			params.put("money", moneyInput.getText().toString().trim());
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
