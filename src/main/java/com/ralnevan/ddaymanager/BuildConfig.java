package com.ralnevan.ddaymanager;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
