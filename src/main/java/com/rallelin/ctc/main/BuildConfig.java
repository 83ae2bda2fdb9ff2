package com.rallelin.ctc.main;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
