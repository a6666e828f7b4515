package com.belsanex.ganga.account.usercenter;

/**
 * The screen side that the buoy window touches, held in BuoyWindow.edgeSide.
 */
public final class EdgeSide {
    public static final int None = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int MIDDLE = 3;
}
