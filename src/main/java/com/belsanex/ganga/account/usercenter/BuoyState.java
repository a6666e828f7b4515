package com.belsanex.ganga.account.usercenter;

/**
 * The buoy's state, held in BuoyWindow.state: Close (the icon alone, draggable), Animating (the
 * snap to an edge is running) and Open (the user centre was opened from it).
 */
public enum BuoyState {
    Close, Animating, Open
}
