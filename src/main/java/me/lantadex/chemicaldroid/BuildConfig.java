package me.lantadex.chemicaldroid;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
