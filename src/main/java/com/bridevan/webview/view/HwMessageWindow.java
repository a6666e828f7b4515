/*
 * Full-screen message dialog with a title, body text and an OK view that dismisses it. Its theme,
 * layout and view ids are resolved by name through ResourcesUtils when it is constructed, so those
 * resource names must exist in the app. A key listener consumes every key, so Back cannot close
 * it.
 */
package com.bridevan.webview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bridevan.webview.utils.ResourcesUtils;

public class HwMessageWindow extends Dialog implements View.OnClickListener {

	
	TextView textInfo;
	TextView textTitle;
	Context mContext;

	public HwMessageWindow(Context context) {
		this(context, ResourcesUtils.styleId("wd_full_screen_dialog"));
		
	}

	public HwMessageWindow(Context context, int theme) {
		super(context, theme);
		setContentView(ResourcesUtils.layoutId("wd_layout_message_popupwindow"));
		mContext = context;
		textTitle = (TextView) findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_title"));
		textInfo = (TextView) findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_info"));
		findViewById(ResourcesUtils.viewId("wd_tv_message_popupwindow_ok")).setOnClickListener(this);
		
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				return true;
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		dismiss();

	}

	/**
	 * A null argument leaves the layout's existing text in place instead of clearing it, and
	 * setTextTitle behaves the same way.
	 */
	public void setTextInfo(String info) {
		if (info != null) {
			textInfo.setText(info);
		}
	}

	public void setTextTitle(String title) {
		if (title != null) {
			textTitle.setText(title);
		}
	}

}
