/*
 * Validates the real name and ID number when the submit button is pressed, then either shows one
 * inline error or hands both values to RealNameRegisterDialog.submitRealName.
 */
package com.belsanex.ganga.account.usercenter;

import android.view.View;

final class RealNameRegisterClickListener extends NoDoubleClickListener {
    private RealNameRegisterDialog dialog;

    RealNameRegisterClickListener(RealNameRegisterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onNoDoubleClick(View view) {
        String realname = this.dialog.realnameInput.getText().toString();
        String idcard = this.dialog.idCardInput.getText().toString();
        // The log line masks both values instead of writing them.
        Logger.log("RealNameRegisterDialog #realName=*** #idNumber=***");

        String invalidRealname = null;
        String invalidId = null;

        // An empty name gets the empty-name message; any other name is checked by
        // CryptoConfig.isValidRealName.
        if (realname != null && realname.isEmpty()) {
            invalidRealname = ResourceUtil.getStringResource(this.dialog.context, "sf_real_name_empty");
        } else if (!CryptoConfig.isValidRealName(realname)) {
            invalidRealname = ResourceUtil.getStringResource(this.dialog.context, "sf_real_name_error");
        }

        IdCardChecker checker = new IdCardChecker(idcard);

        // The ID follows the same pattern: an empty value gets the empty-ID message, otherwise
        // IdCardChecker.isValid decides.
        if (idcard != null && idcard.isEmpty()) {
            invalidId = ResourceUtil.getStringResource(this.dialog.context, "sf_id_card_empty");
        } else {
           if (!checker.isValid()) {
               invalidId = ResourceUtil.getStringResource(this.dialog.context, "sf_id_card_error");
           }
        }

        // Only one error is shown per click, and a name error wins: with a bad name and a bad ID,
        // only invalidRealname appears. Submission happens only when both checks pass.
        if (invalidRealname != null) {
            this.dialog.invalidRealname.setVisibility(View.VISIBLE);
            this.dialog.invalidRealname.setText(invalidRealname);
        } else if (invalidId != null) {
            this.dialog.invalidId.setVisibility(View.VISIBLE);
            this.dialog.invalidId.setText(invalidId);
        } else {
            RealNameRegisterDialog.submitRealName(this.dialog, realname, idcard);
        }
    }
}
