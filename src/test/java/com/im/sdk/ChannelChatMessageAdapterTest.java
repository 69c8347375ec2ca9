/*
 * Checks that ChannelChatMessageAdapter reports its list size, returns the same message objects,
 * and returns the given convertView unchanged.
 */
package com.im.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;

import com.yunva.im.sdk.lib.model.HistoryMsg;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelChatMessageAdapterTest {
	@Test
	public void countsHandsOutMessagesAndConvertView() {
		Context context = RuntimeEnvironment.getApplication();
		List<ImChannelMsg> msgs = Arrays.asList(new ImChannelMsg(new HistoryMsg("hi", "a", 1, 2500)),
				new ImChannelMsg(new HistoryMsg("yo", "", 0, 0)));
		ChannelChatMessageAdapter adapter = new ChannelChatMessageAdapter(context, null, msgs);
		assertEquals(2, adapter.getCount());
		View row = new View(context);
		for (int i = 0; i < 2; i++) {
			assertSame(msgs.get(i), adapter.getItem(i));
			// The row passed in is expected back as the very same view for every position.
			assertSame(row, adapter.getView(i, row, null));
		}
	}
}
