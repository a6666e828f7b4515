package com.belsanex.ganga.usercenter.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belsanex.ganga.account.usercenter.BindEmailDialog;
import com.belsanex.ganga.account.usercenter.CustomAlertDialog;
import com.belsanex.ganga.account.usercenter.ResourceUtil;
import com.belsanex.ganga.account.usercenter.UnbindEmailDialog;
import com.belsanex.ganga.account.usercenter.CommonDialog;
import com.belsanex.ganga.account.usercenter.CryptoConfig;
import com.belsanex.ganga.usercenter.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import stubs.server.AccountCenterHandlers;
import stubs.server.AccountServer;

/** Scratch (H5): PNGs of the user-centre screens. Not committed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5Shots {
    @Test
    public void shots() throws Exception {
        AccountServer s = AccountServer.startOnce();
        s.reset();
        AccountServer.User u = s.addUser("carol01", ResourceUtil.md5Hex("secret1"));
        u.nickName = "卡罗";
        u.email = "carol@example.com";
        u.regState = 2;
        s.newSession(u);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        com.belsanex.ganga.usercenter.SFUserCenter.instance().init(game, "cp1", "key1");
        UserInfo.setUserId(u.userId);
        UserInfo.setSessionId(u.sessionId);
        UserCenterActivity c = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        idle();
        shot("usercenter", c, null);
        shot("userdetails", Robolectric.buildActivity(UserDetailsActivity.class).setup().get(), null);
        AccountBindingActivity b = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();
        idle();
        shot("binding", b, null);
        ChangePasswordActivity p = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) p.findViewById(ResourceUtil.getViewId(p, "old_password_input"))).setText("secret1");
        shot("password", p, null);
        AccountCenterHandlers.setContacts("400-800-1234", "12345678", "help@example.com");
        CustomerServiceActivity cs = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        idle();
        shot("service", cs, null);
        AccountCenterHandlers.setContacts("", "", "");
        cs = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        idle();
        shot("service-default", cs, null);
        b.findViewById(ResourceUtil.getViewId(b, "btn_email_bind")).performClick();
        idle();
        shot("unbind-email", b, last());
        last().dismiss();
        idle();
        BindEmailDialog bd = new BindEmailDialog(b);
        bd.setOwnerActivity(b);
        bd.show();
        idle();
        shot("bind-email", b, bd);
        bd.dismiss();
        c.findViewById(ResourceUtil.getViewId(c, "btn_switch_user")).performClick();
        idle();
        shot("logout-alert", c, last());
        CommonDialog cd = new CommonDialog(c);
        CommonDialog.setContent(cd, "悬浮窗权限提示");
        cd.show();
        shot("common-dialog", c, cd);
    }

    private static Dialog last() {
        List<Dialog> d = ShadowDialog.getShownDialogs();
        return d.get(d.size() - 1);
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    static void shot(String name, Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(root, canvas, w, h, View.MeasureSpec.EXACTLY);
        if (dialog != null) {
            canvas.drawARGB(0x80, 0, 0, 0);
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.save();
            canvas.translate((w - d.getMeasuredWidth()) / 2f, (h - d.getMeasuredHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File file = new File("/tmp/h5/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static void draw(View view, Canvas canvas, int w, int h, int mode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, mode), View.MeasureSpec.makeMeasureSpec(h, mode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }
}
