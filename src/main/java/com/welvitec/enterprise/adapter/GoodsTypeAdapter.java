/*
 * ListView adapter for selectable goods types. Each row shows the goods name and is styled by the
 * model's isSelect flag: an orange background with white text when selected, and a gray outline
 * with dark text otherwise. The list has no default, so setmList must be called before the adapter
 * is used. A change to a model's selection shows on its next bind.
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
import com.welvitec.enterprise.model.goodstype.GoodsTypeModel;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsTypeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsTypeModel> mList;

    public GoodsTypeAdapter(Context context) {
        // mList stays null here, and getCount would throw until setmList supplies a list.
        this.context = context;
    }

    public void setmList(ArrayList<GoodsTypeModel> mList) {
        // Keeps the caller's list itself, so changes to its models show after the adapter is
        // notified.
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
        GoodsTypeModel simpleGoodsTypeModel = mList.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vehicleleaderchoice, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(simpleGoodsTypeModel.getGoodsName());
        // The background and text colour are both set on every bind, so a recycled row never keeps
        // the previous item's selected look.
        viewHolder.layout_item.setBackgroundResource(mList.get(position).isSelect() ? R.drawable.btn_5_r_oragle_shape : R.drawable.btn_5_r_gray_no_fill_shape);
        viewHolder.tv_title.setTextColor(mList.get(position).isSelect() ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.black_text));
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.layout_item)
        RelativeLayout layout_item;
        @ViewInject(R.id.tv_title)
        TextView tv_title;
    }
}
