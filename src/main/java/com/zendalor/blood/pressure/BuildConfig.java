package com.zendalor.blood.pressure;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
