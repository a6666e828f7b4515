package com.bridevan.wswd;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
