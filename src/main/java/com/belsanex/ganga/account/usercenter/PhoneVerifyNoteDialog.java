package com.belsanex.ganga.account.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells why the phone check failed. The JSON gives title and type; when it carries a code, the
 * user is asked to send it by hand to smschannel and "sent" dismisses the dialog (the caller then
 * checks again). Type 2 carries no SMS, so its button cancels like the close button.
 */
public final class PhoneVerifyNoteDialog extends Dialog implements View.OnClickListener {
	private JSONObject note;
	private Button okButton;

	public PhoneVerifyNoteDialog(Context context, String json) {
		super(context, ResourceUtil.getStyleId(context, "sf_dialog_style"));
		setCanceledOnTouchOutside(false);
		try {
			note = new JSONObject(json);
		} catch (JSONException e) {
			note = new JSONObject();
		}
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	private int getResId(String name) {
		return ResourceUtil.getViewId(getContext(), name);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), ResourceUtil.getLayoutId(getContext(), "belsanex_phone_ver_note"), null);
		((TextView) view.findViewById(getResId("title_text"))).setText(note.optString("title"));
		TextView prompt = (TextView) view.findViewById(getResId("prompt_text"));
		okButton = (Button) view.findViewById(getResId("btn_ok"));
		String code = note.optString("code");
		if (code.isEmpty()) {
			prompt.setVisibility(View.GONE);
			okButton.setText(ResourceUtil.getStringResource(getContext(), "sf_knowed_text"));
		} else {
			prompt.setText(String.format(ResourceUtil.getStringResource(getContext(), "sf_phone_ver_fail_note"),
					code, note.optString("smschannel")));
			okButton.setText(ResourceUtil.getStringResource(getContext(), "sf_message_has_sent"));
		}
		okButton.setOnClickListener(this);
		view.findViewById(getResId("btn_back")).setOnClickListener(this);
		setContentView(view);
	}

	@Override
	public final void onClick(View view) {
		if (view == okButton && !note.optString("code").isEmpty()) {
			dismiss();
		} else {
			cancel();
		}
	}
}
