/*
 * Shows named Model entries as selectable tiles. A tile is drawn highlighted when its isSelect
 * flag is set and as a plain outline otherwise. The list arrives through setmList after
 * construction and must be set before the ListView first calls getCount, which reads it without a
 * null check. Child views are bound by the xUtils annotation injector and cached in a ViewHolder
 * kept in the row tag.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.vehicleleader.Model;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StructureAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Model> mList;

    public StructureAdapter(Context context) {
        this.context = context;
    }


    /**
     * Replaces only the reference; the new list is drawn once the ListView refreshes.
     */
    public void setmList(ArrayList<Model> mList) {
        this.mList = mList;
    }

    @Override

    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View itemview;
        if (convertView == null) {
            holder = new ViewHolder();
            itemview = LayoutInflater.from(context).inflate(R.layout.adapter_vehicleleaderchoice, null);
            // x.view().inject fills the holder's @ViewInject fields from itemview by their
            // resource ids.
            x.view().inject(holder, itemview);
            itemview.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemview = convertView;
        }

        Model model = mList.get(position);
        holder.tv_title.setText(model.getName());
        // Background and text color are both set on every bind, whichever branch is taken, so a
        // reused tile never keeps the previous entry's selection look.
        holder.layout_item.setBackgroundResource(mList.get(position).isSelect() ? R.drawable.btn_5_r_oragle_shape : R.drawable.btn_5_r_gray_no_fill_shape);
        holder.tv_title.setTextColor(mList.get(position).isSelect() ? context.getResources().getColor(R.color.white) :
                context.getResources().getColor(R.color.black_text));
        return itemview;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_title)
        TextView tv_title;

        @ViewInject(R.id.layout_item)
        RelativeLayout layout_item;
    }
}
