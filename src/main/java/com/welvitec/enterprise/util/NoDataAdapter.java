/*
 * Builds a placeholder list adapter from one or more tip texts; every public constructor ends in
 * the private one, turning a string resource id into text and a single message into a one-item
 * list. getView inflates no_data_item for each row, shows the icon or hides the image when the
 * icon id is 0, sets the tip, and adds a tap that calls the refresh listener when one was given.
 */
package com.welvitec.enterprise.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.enterprise.R;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for a list's rows when there is nothing to show: a picture and a tip per row. With a
 * listener, tapping the row asks the screen to reload.
 */
public class NoDataAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> msgs;
	private int icon;
	private OnClickRefreshListener listener;

	public NoDataAdapter(Activity activity, String msg, int icon) {
		// Icon and tip, nothing happens on tap.
		this(activity, Collections.singletonList(msg), icon, null);
	}

	public NoDataAdapter(Activity activity, int msg, int icon) {
		this(activity, activity.getString(msg), icon);
	}

	/**
	 * The only path that sets a listener, so only rows built from it reload on tap.
	 */
	public NoDataAdapter(Activity activity, int msg, int icon, OnClickRefreshListener listener) {
		this(activity, Collections.singletonList(activity.getString(msg)), icon, listener);
	}

	/** One tip-only row per text. */
	public NoDataAdapter(Activity activity, List<String> msgs) {
		// Icon 0 is the no-picture marker that getView checks.
		this(activity, msgs, 0, null);
	}

	private NoDataAdapter(Activity activity, List<String> msgs, int icon, OnClickRefreshListener listener) {
		this.activity = activity;
		this.msgs = msgs;
		this.icon = icon;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh row on every call instead of reusing convertView, so no row keeps
		// another row's hidden image or click listener.
		View view = activity.getLayoutInflater().inflate(R.layout.no_data_item, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.img_no_data);
		if (icon != 0) {
			image.setImageResource(icon);
		} else {
			image.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.tv_no_data)).setText(msgs.get(position));
		if (listener != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClickRefresh();
				}
			});
		}
		return view;
	}

	public interface OnClickRefreshListener {
		void onClickRefresh();
	}
}
