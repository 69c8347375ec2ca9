// Stand-in for the voice SDK's event listener.
package com.yunva.im.sdk.lib.event;

public interface MessageEventListener {
	void handleMessageEvent(MessageEvent event);
}
