/*
 * Backs a list of stored accounts, one row per entry of mUsers, with a logo drawable whose name
 * sits at the same position in mLogo. The adapter acts on no click itself: each click becomes a
 * message to the handler it was given, carrying only the row's position, so the handler's owner
 * decides what selecting or deleting does.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The account list's rows: logo, name, delete icon. A click on the name sends message 1 with
 * "selIndex", a click on the icon message 2 with "delIndex".
 */
public class OptionsAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final Handler mHandler;
	/**
	 * Read by position together with mLogo, so both lists must be the same length; a shorter mLogo
	 * throws on the rows it lacks.
	 */
	private final ArrayList<String> mUsers;
	/**
	 * Drawable resource names, resolved by name in the app's package for each row.
	 */
	private final ArrayList<String> mLogo;

	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> users, ArrayList<String> logo,
			ArrayList<String> usertype, LinearLayout parent) {
		mActivity = activity;
		mHandler = handler;
		mUsers = users;
		mLogo = logo;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		// A recycled row is reused as it is, so every field and listener below is set again on
		// each bind to match the row's current position.
		if (row == null)
			row = mActivity.getLayoutInflater().inflate(IFragment.resId(mActivity, "ledo_option_item", "layout"), parent, false);
		((ImageView) row.findViewById(IFragment.resId(mActivity, "option_logo", "id"))).setImageResource(IFragment.resId(mActivity, mLogo.get(position), "drawable"));
		TextView name = (TextView) row.findViewById(IFragment.resId(mActivity, "option_name", "id"));
		name.setText(mUsers.get(position));
		// The listener captures this call's position; because it is replaced on each bind, a
		// recycled row never reports its old index.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(1, "selIndex", position);
			}
		});
		row.findViewById(IFragment.resId(mActivity, "option_delete", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(2, "delIndex", position);
			}
		});
		return row;
	}

	/**
	 * obtainMessage ties the message to mHandler with the given what; the index rides in a Bundle
	 * under the key the handler reads.
	 */
	private void send(int what, String key, int index) {
		Message message = mHandler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt(key, index);
		message.setData(data);
		mHandler.sendMessage(message);
	}
}
