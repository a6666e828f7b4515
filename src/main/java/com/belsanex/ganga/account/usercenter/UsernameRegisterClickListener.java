/*
 * Validates the registration form's username and password when the register button is clicked,
 * then either shows one inline error or starts registration. Which rules apply depends on
 * UserInfo.getLoginType(). Login types 3 to 6 register through UserLoginDialog.thirdRegister, and
 * all other types go to UsernameRegisterDialog.register.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

import com.belsanex.ganga.usercenter.info.UserInfo;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UsernameRegisterClickListener extends NoDoubleClickListener {
    private UsernameRegisterDialog dialog;

    UsernameRegisterClickListener(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onNoDoubleClick(View view) {
        Logger.log("UsernameRegisterDialog onNoDoubleClick: btn_reigster_immediately");
        String username = this.dialog.accountInput.getText().toString();
        String passwd = this.dialog.passwordInput.getText().toString();

        String errorMessage = null;

        // An empty username or password is rejected first, for every login type.
        if ((username == null) || ((username != null) && (username.isEmpty())) || (passwd == null) || ((passwd != null) && (passwd.isEmpty()))) {
            errorMessage = ResourceUtil.getStringResource(this.dialog.context, "sf_account_input_empty");
        } else if (username.length() >= 2 && "YJ".equalsIgnoreCase(username.substring(0, 2))) { //大小写不敏感
            String targetUsername = username.substring(2, username.length());
            if (!targetUsername.isEmpty() && targetUsername.matches("^[0-9]*$")
                    && new BigInteger(targetUsername).compareTo(BigInteger.valueOf(1000000)) >= 0) {
                errorMessage = ResourceUtil.getStringResource(dialog.context, "sf_register_username_error");
            }
        } else if ((UserInfo.getLoginType() == 3) || (UserInfo.getLoginType() == 4)) {
            if (!username.matches("^[A-Za-z0-9]+")) {
                errorMessage = ResourceUtil.getStringResource(this.dialog.context, "sf_account_input_error");
            }
        } else if (UserInfo.getLoginType() == 5) { //添加限制条件
            if ((username.length() < 3) || (username.length() > 20)) {
                errorMessage = "账号请输入3位以上，20位以下字符";
            } else if ((passwd.length() < 3) || (passwd.length() > 20)) {
                errorMessage = "密码请输入3位以上，20位以下字符";
            } else if (!username.matches("^(?!_)(?!.*?_$)[a-zA-Z0-9_]+$")) {
                errorMessage = "账号和密码中不能包含除数字、字母、下划线以外的其他字符";
            }
        } else {
            // The default rules require a username and password of at least 6 characters each. The
            // username may not start with a digit and may contain only ASCII letters and digits,
            // so "abc123" passes and "1abcde" fails.
            Pattern r = Pattern.compile("^(\\d+)(.*)");
            Matcher m = r.matcher(username);
            if (username.length() < 6) {
                errorMessage = ResourceUtil.getStringResource(this.dialog.context, "sf_invalid_username");
            } else if (passwd.length() < 6) {
                errorMessage = ResourceUtil.getStringResource(this.dialog.context, "sf_invalid_passwd");
            } else if (m.matches()) {
                errorMessage = ResourceUtil.getStringResource(this.dialog.context, "sf_account_num_start_error");
            } else if (!username.matches("^[A-Za-z0-9]+")) {
                errorMessage = ResourceUtil.getStringResource(this.dialog.context, "sf_account_input_error");
            }
        }


        if (errorMessage != null) {
            this.dialog.invalidUsernameText.setVisibility(View.VISIBLE);
            this.dialog.invalidUsernameText.setText(errorMessage);
        } else {
            // Type 6 is validated by the default rules above but still registers through
            // thirdRegister, after this dialog is dismissed.
            if ((UserInfo.getLoginType() == 3) || (UserInfo.getLoginType() == 4) || (UserInfo.getLoginType() == 5) || (UserInfo.getLoginType() == 6)) {
                this.dialog.dismiss();
                new UserLoginDialog(UserLoginDialog.getAppContext(), "login").thirdRegister(username, passwd);
                return;
            }
            UsernameRegisterDialog.register(this.dialog);
        }
    }
}
