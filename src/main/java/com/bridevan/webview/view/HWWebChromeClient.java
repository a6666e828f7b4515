/*
 * Replaces the page's JavaScript alert, confirm and prompt dialogs with native Android dialogs for
 * the SDK's WebView, and passes every other callback straight to the base WebChromeClient. Each
 * dialog handler returns true, so the engine shows nothing of its own and waits for this client to
 * settle the JsResult. The confirm and prompt dialogs settle it from their button or cancel
 * listeners, so the page's script stays blocked until the user acts. Their key listeners consume
 * every key, so the Back key cannot close a dialog and leave its result unsettled.
 */
package com.bridevan.webview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;

import com.bridevan.webview.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class HWWebChromeClient extends WebChromeClient {

    HwMessageWindow mHwMessageWindow;

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog,
                                  boolean userGesture, Message resultMsg) {
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    /**
     * Shows a HwMessageWindow and then calls result.confirm() straight after show(), so the
     * script's alert() returns at once while the native window stays on screen until it is
     * dismissed.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {

        /** 替换默认的Alert */
        HwMessageWindow messageWindow = new HwMessageWindow(view.getContext());
        messageWindow.setTextInfo(message);
        messageWindow.setTextTitle("");
        messageWindow.show();

        result.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    /**
     * The positive button confirms and the neutral button cancels, so the page's confirm()
     * receives true or false depending on which one the user taps.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view
                .getContext());
        builder.setTitle("").setMessage(message)
                .setPositiveButton("",
                        new AlertDialog.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                .setNeutralButton("",
                        new android.content.DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
        // Covers a dialog that closes without a button press, so the JsResult is still cancelled
        // and the blocked confirm() call returns false instead of hanging.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        // 屏蔽所有按键监听
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Returning true marks every key event as handled, Back included, so keys only produce
            // a log line and can never dismiss the dialog.
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                LogUtils.i("onJsConfirm", "keyCode==" + keyCode + "event="+ event);
                return true;
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("").setMessage(message);

        // Single-line field prefilled with defaultValue; whatever it holds when the positive
        // button is tapped becomes the return value of prompt().
        final EditText editText = new EditText(view.getContext());
        editText.setSingleLine();
        editText.setText(defaultValue);
        builder.setView(editText)
                .setPositiveButton("", new AlertDialog.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(editText.getText().toString());
                    }
                }).setNeutralButton("", new AlertDialog.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        // As in onJsConfirm, a dialog closed without a button still cancels the result, so
        // prompt() returns null and never stays blocked.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        // 屏蔽所有按键监听
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            // Consumes all keys, Back included, so the user can only answer through the dialog's
            // buttons.
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                LogUtils.i("onJsPrompt", "keyCode==" + keyCode+ "event="
                        + event);
                return true;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        return true;
    }

    /**
     * This and the callbacks below only delegate to WebChromeClient and keep its default
     * behaviour.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

}
