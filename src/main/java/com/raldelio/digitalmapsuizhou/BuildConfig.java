package com.raldelio.digitalmapsuizhou;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
