package com.belsanex.ganga.account.usercenter;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * "Show password" on the registration form: shows or masks the password, keeping the cursor at the
 * end.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    private UsernameRegisterDialog dialog;

    PasswordVisibilityListener(UsernameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.dialog.passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        this.dialog.passwordInput.setSelection(this.dialog.passwordInput.getText().length());
    }
}
