package com.im.sdk;

/**
 * Written by Gson into the recognition's ext and read back; field names become the JSON keys.
 */
public class RecognizeBean {
    /**
     * Renaming any field changes its JSON key, so exts already written stop reading back.
     */
    private String tag;
    private String url;
    private int time;

    public RecognizeBean(String tag, String url, int time) {
        this.tag = tag;
        this.url = url;
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }
}
