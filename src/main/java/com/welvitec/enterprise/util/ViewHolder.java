/*
 * Per-row helper for list adapters: it inflates a row layout once, stores itself as the row view's
 * tag, and caches child lookups so recycled rows skip repeated findViewById calls.
 */
package com.welvitec.enterprise.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private SparseArray<View> mViews;
    private int mPosition;//在listview中的位置
    private View mConvertView;

    private ViewHolder(Context context, int layoutId, ViewGroup parent, int position) {
        this.mViews = new SparseArray<View>();
        this.mPosition = position;
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getHolder relies on this tag to get the holder back from a recycled row.
        mConvertView.setTag(this);
    }



    /**
     * 拿到一个viewholder
     *
     * @param context
     * @param convertView
     * @param layoutId
     * @param parent
     * @param position
     * @return
     */
    public static ViewHolder getHolder(Context context, View convertView, int layoutId, ViewGroup parent, int position) {
        if (convertView == null) {
            return new ViewHolder(context, layoutId, parent, position);
        } else {
            // A convertView must be a row this class inflated; otherwise its tag is not a
            // ViewHolder.
            ViewHolder holder = (ViewHolder) convertView.getTag();//复用viewholder
            holder.mPosition = position;
            return holder;
        }
    }

    /**
     * 拿到填充后的总view
     *
     * @return
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 拿到里面的子view
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // The first lookup of an id searches the row and stores the result; later calls for that
        // id return the stored view.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so the caller's target type must match the real view class or a
        // ClassCastException occurs at the call site.
        return (T) view;//泛型类型转换具体类型
    }

    public int getPosition() {
        return mPosition;
    }
}
