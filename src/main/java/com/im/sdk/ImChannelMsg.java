/*
 * Holds the HistoryMsg given at construction and returns that same instance from its getter,
 * without copying it.
 */
package com.im.sdk;

import com.yunva.im.sdk.lib.model.HistoryMsg;

/**
 * One channel message for ChannelChatMessageAdapter.
 */
public class ImChannelMsg {
    private HistoryMsg historyMsg;

    public ImChannelMsg(HistoryMsg historyMsg) {
        this.historyMsg = historyMsg;
    }

    public HistoryMsg getHistoryMsg() {
        return historyMsg;
    }
}
