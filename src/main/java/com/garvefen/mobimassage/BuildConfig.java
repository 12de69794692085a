package com.garvefen.mobimassage;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
