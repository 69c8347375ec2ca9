package com.quaririo.ghwwebview;

public final class R {
    public static final class dimen {
        public static final int dialog_bottom_margin = 0x7f070007;
        public static final int dialog_left_margin = 0x7f070004;
        public static final int dialog_right_margin = 0x7f070006;
        public static final int dialog_top_margin = 0x7f070005;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f02001b;
    }
    public static final class string {
        public static final int cancel = 0x7f050038;
        public static final int sure = 0x7f050037;
    }
}
