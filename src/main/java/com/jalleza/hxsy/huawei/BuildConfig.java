package com.jalleza.hxsy.huawei;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
