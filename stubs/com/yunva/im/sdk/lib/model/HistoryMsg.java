// Stand-in for the voice SDK's history message: body, attach, type (1 is voice) and the voice's
// duration in ms.
package com.yunva.im.sdk.lib.model;

public class HistoryMsg {
	private final String message_body;
	private final String attach;
	private final int message_type;
	private final long voiceDuration;

	public HistoryMsg(String message_body, String attach, int message_type, long voiceDuration) {
		this.message_body = message_body;
		this.attach = attach;
		this.message_type = message_type;
		this.voiceDuration = voiceDuration;
	}

	public String getMessage_body() {
		return message_body;
	}

	public String getAttach() {
		return attach;
	}

	public int getMessage_type() {
		return message_type;
	}

	public long getVoiceDuration() {
		return voiceDuration;
	}
}
