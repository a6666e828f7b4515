package com.belsanex.ganga.account.usercenter;

/**
 * Gets the answer to the overlay permission dialog of ResourceUtil.showOverlayPermissionDialog:
 * true when the user chose to open the settings, false when the user declined.
 */
public interface OverlayPermissionListener {
    void confirmResult(boolean confirm);
}
