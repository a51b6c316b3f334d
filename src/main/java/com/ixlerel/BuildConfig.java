package com.ixlerel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
