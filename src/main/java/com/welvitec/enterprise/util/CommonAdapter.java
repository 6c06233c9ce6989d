/*
 * Adapts a List<T> to rows of one layout: getView gets a ViewHolder for the row, possibly built on
 * the recycled convertView, and passes it with the row's item to the subclass's convert, which
 * binds the data.
 */
package com.welvitec.enterprise.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a List<T> whose rows are one layout, filled by convert() through ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mDatas;
	private int layoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem is then never asked for.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getHolder(mContext, convertView, layoutId, parent, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T t);
}
