/*
 * Events a floating window reports: drag moves and drag ends, configuration changes, and icon or
 * hotspot clicks.
 */
package com.belsanex.ganga.account.usercenter;

import android.graphics.Rect;

public interface FloatWindowListener {
    public void onPositionChanged(Rect rect, boolean dragFinished);

    public void onConfigChanged();

    public void onFloatClick(boolean b);

    public void onHotspotClick(boolean b);

}
