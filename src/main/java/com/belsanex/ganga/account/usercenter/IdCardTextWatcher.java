/*
 * Watches the ID-card field of RealNameRegisterDialog. It shows the ID clear button only while the
 * field has text and hides the real-name clear button whenever the ID text is about to change. It
 * also shows an empty-field hint when the field is cleared.
 */
package com.belsanex.ganga.account.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class IdCardTextWatcher implements TextWatcher {
    private RealNameRegisterDialog dialog;

    IdCardTextWatcher(RealNameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            this.dialog.clearIdButton.setVisibility(View.VISIBLE);
        } else {
            this.dialog.clearIdButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.dialog.clearRealnameButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String idcard = s.toString();
        // Only emptiness is checked here; a non-empty value just hides the error, and format
        // checks happen at submit in RealNameRegisterClickListener.
        if (idcard.isEmpty()) {
            this.dialog.invalidId.setText(ResourceUtil.getStringResource(dialog.context, "sf_id_card_empty"));
            this.dialog.invalidId.setVisibility(View.VISIBLE);
        } else {
            this.dialog.invalidId.setVisibility(View.INVISIBLE);
        }
    }
}
