package com.cynero.myzg.downjoy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
