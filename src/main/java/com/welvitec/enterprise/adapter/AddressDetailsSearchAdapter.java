/*
 * ListView adapter for Baidu POI search results. Each row shows the POI name as its title and the
 * address as its detail. The adapter reads the list passed to its constructor, so callers change
 * that list and notify the adapter to refresh. Inflated rows are reused through a ViewHolder kept
 * in the view tag.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.welvitec.enterprise.R;

import java.util.ArrayList;

public class AddressDetailsSearchAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PoiInfo> mList;

    public AddressDetailsSearchAdapter(Context context, ArrayList<PoiInfo> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the PoiInfo, so callers look the item up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so layout params on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_addressdetailssearch_item, null);
            viewHolder.tv_detailsContent = (TextView) convertView.findViewById(R.id.tv_detailsContent);
            viewHolder.tv_titleName = (TextView) convertView.findViewById(R.id.tv_titleName);
            convertView.setTag(viewHolder);
        } else {
            // Recycled row: the holder comes from the tag. Both text views are rewritten below, so
            // no stale text remains.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_titleName.setText(mList.get(position).getName());
        viewHolder.tv_detailsContent.setText(mList.get(position).getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView tv_detailsContent;
        TextView tv_titleName;
    }
}
