package com.quaririo.floatview;

public final class R {
    public static final class drawable {
        public static final int ql_ic_launcher = 0x7f02001d;
    }
}
