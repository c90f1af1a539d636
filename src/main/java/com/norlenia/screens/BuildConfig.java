package com.norlenia.screens;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
