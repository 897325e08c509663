package com.lee.together;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
