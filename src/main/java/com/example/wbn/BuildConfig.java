package com.example.wbn;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
