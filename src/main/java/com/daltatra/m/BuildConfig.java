package com.daltatra.m;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
