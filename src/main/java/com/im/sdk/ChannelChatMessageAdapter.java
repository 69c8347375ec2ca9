/*
 * Feeds a ListView from a list of ImChannelMsg objects held by reference. Count and items are read
 * straight from that list, ids are positions, and every row reports view type 0. getView reads the
 * row's history message and logs its body and attachment. For message type 1 it also builds and
 * logs a duration string, then returns the convertView it was given.
 */
package com.im.sdk;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.yunva.im.sdk.lib.core.YunvaImSdk;

import java.util.ArrayList;
import java.util.List;

public class ChannelChatMessageAdapter extends BaseAdapter {

	private static final String TAG = "test";
	private Context context;
	private List<ImChannelMsg> listItems;
	private LayoutInflater listContainer;
	private ListView listView;

	YunvaImSdk yunvaImSdk;

	private String rpState = "0";
	private int type = 0;
	private String lastPath = "";
	private int playIndex = -1;
	private int downloadIndex = -1;
	private List<Integer> reciverPosition = new ArrayList<Integer>();
	private boolean playOldVoice = false;

	/**
	 * The list is kept, not copied, so items the caller adds or removes show up in getCount and
	 * getItem.
	 */
	public ChannelChatMessageAdapter(Context context, ListView lv,
			List<ImChannelMsg> data) {
		super();
		this.context = context;
		listItems = data;
		listView = lv;

		yunvaImSdk = YunvaImSdk.getInstance();
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public ImChannelMsg getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when rows are inserted or removed before it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d("cm", "cm===================dddddddddddddddddlelllllllllllllll");
		final ImChannelMsg message = listItems.get(position);
		String msg_str = message.getHistoryMsg().getMessage_body();

		Log.d("cm", "cm===================rrrrrrrrrrrrrrrrrrrr");
		Log.d("cm", "cm===body=====" + msg_str);
		Log.d("cm", "cm===================2222222222222");
		String attach = message.getHistoryMsg().getAttach();
		Log.d("cm", "cm===attach=====" + attach);

		switch (message.getHistoryMsg().getMessage_type()) {
		case 1:
			Log.d("cm", "cm===================333333333333333");
			Log.d("cm", "cm===attach=====" + attach);
			// Divides the voice duration by 1000 and appends an apostrophe; with integer division,
			// 4500 gives 4'.
			String duration = (message.getHistoryMsg().getVoiceDuration() / 1000)
					+ "'";
			Log.d("cm", "cm===duration=====" + duration);
			Log.d("cm", "cm===================44444444444444444444");
			break;
		}
		return convertView;
	}

}
