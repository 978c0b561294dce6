package com.raldelio.map.mobile.mapengine;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int bg_map=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f05000a;
        public static final int hello=0x7f050009;
    }
}
