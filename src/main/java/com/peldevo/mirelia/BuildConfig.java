package com.peldevo.mirelia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
