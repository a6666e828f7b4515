/*
 * A RelativeLayout whose background is chosen once, at construction. It uses the hotspot drawable
 * when FloatWindowView.isNormal is set; otherwise it uses float_icon_right when BuoyWindow.posX is
 * 0 and float_icon_left for any other posX.
 */
package com.belsanex.ganga.account.usercenter;

import android.content.Context;
import android.widget.RelativeLayout;

public final class FloatIconView extends RelativeLayout {
    public FloatIconView(Context context) { super(context);

        if (FloatWindowView.isNormal)
            setBackgroundResource(ResourceUtil.getDrawableId(context, "hotspot"));
        else if (BuoyWindow.posX == 0)
            setBackgroundResource(ResourceUtil.getDrawableId(context, "float_icon_right"));
        else
            setBackgroundResource(ResourceUtil.getDrawableId(context, "float_icon_left"));
    }
}
