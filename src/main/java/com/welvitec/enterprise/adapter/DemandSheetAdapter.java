/*
 * ListView adapter for demand sheets. Each row shows the route cities, the depart and arrive
 * times, the load time, the price, a goods summary and optional cancel and assign-vehicle buttons.
 * The list starts empty and is replaced as a whole by setmList, after which callers notify the
 * adapter. Button clicks report the row position to DemandSheetCancel and DemandSheetRelease
 * listeners. The handlers call these without a null check, so both listeners must be set before a
 * button can be clicked.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DemandSheetAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DemandSheetModel> mList;

    public DemandSheetAdapter(Context context) {
        this.context = context;
        // Starts empty so getCount returns 0 before setmList is called.
        this.mList = new ArrayList<>();
    }

    public void setmList(ArrayList<DemandSheetModel> mList) {
        // Replaces the reference rather than copying. The new list must not be null because
        // getCount calls size() on it.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        DemandSheetModel simpleDemandSheetModel = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_demandsheet, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A flag value of 1 shows the matching button, and any other value hides it.
        viewHolder.layout_cancel.setVisibility(simpleDemandSheetModel.getIsCancel() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.layout_Assign_car.setVisibility(simpleDemandSheetModel.getIsDispatching() == 1 ? View.VISIBLE : View.GONE);
        // The button bar hides only when both flags are 0. With either flag at 1 it shows, holding
        // just the buttons made visible above.
        if (simpleDemandSheetModel.getIsCancel() == 0 && simpleDemandSheetModel.getIsDispatching() == 0) {
            viewHolder.layout_btn.setVisibility(View.GONE);
        } else {
            viewHolder.layout_btn.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_fromcity.setText(simpleDemandSheetModel.getFromCityName());
        viewHolder.tv_tocity.setText(simpleDemandSheetModel.getToCityName());
        viewHolder.tv_fromtime.setText(simpleDemandSheetModel.getDepartTime());
        viewHolder.tv_totime.setText(simpleDemandSheetModel.getArriveTime());
        // The load time is shown after a label from string resources.
        viewHolder.tv_loadtime.setText(context.getString(R.string.load_car_time_colon) + simpleDemandSheetModel.getDeliveryTime());
        viewHolder.tv_price.setText(simpleDemandSheetModel.getPrice());

        // Uses INVISIBLE rather than GONE, so the price keeps its space when it is empty or equals
        // the zero-price string, which is compared ignoring case.
        viewHolder.tv_price.setVisibility(TextUtils.isEmpty(simpleDemandSheetModel.getPrice())
                || simpleDemandSheetModel.getPrice().equalsIgnoreCase("\u00a50") ? View.INVISIBLE : View.VISIBLE);

        String goodsName = simpleDemandSheetModel.getGoodsName();
        String gWeight = simpleDemandSheetModel.getTotalVolume();
        // The summary joins goods name, total volume, 需, vehicle length and vehicle type name. A
        // null part becomes the text "null".
        String goodss = goodsName + gWeight + "需" + simpleDemandSheetModel.getVehicleLength() + simpleDemandSheetModel.getVehicleTypeName();
        // A null name or volume counts as 4, the length of "null", so the index still lands on 需.
        // Example: name Steel (5) and volume 10方 (3) give startIndex 8, which is where 需 sits.
        int gNameIndex = goodsName == null ? 4 : goodsName.length();
        int gWeigthIndex = gWeight == null ? 4 : gWeight.length();
        int startIndex = gNameIndex + gWeigthIndex;

        // Passes that one-character range and colour #1f71ca to the project TextColor helper, with
        // tv_content as the target.
        com.welvitec.enterprise.util.TextUtils.TextColor(goodss, startIndex, startIndex + 1, Color.parseColor("#1f71ca"), viewHolder.tv_content);
        // Listeners are rebound on every bind so a recycled row reports its current position.
        viewHolder.layout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandSheetCancel.onDemandSheetCancel(position);
            }
        });
        viewHolder.layout_Assign_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demandSheetRelease.onDemandSheetRelease(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_fromcity)
        TextView tv_fromcity;
        @ViewInject(R.id.tv_tocity)
        TextView tv_tocity;
        @ViewInject(R.id.tv_fromtime)
        TextView tv_fromtime;
        @ViewInject(R.id.tv_totime)
        TextView tv_totime;
        @ViewInject(R.id.tv_price)
        TextView tv_price;
        @ViewInject(R.id.layout_Assign_car)
        LinearLayout layout_Assign_car;
        @ViewInject(R.id.tv_content)
        TextView tv_content;
        @ViewInject(R.id.layout_btn)
        LinearLayout layout_btn;
        @ViewInject(R.id.layout_cancel)
        LinearLayout layout_cancel;
        @ViewInject(R.id.tv_loadtime)
        TextView tv_loadtime;
    }

    /**
     * Both are null until set, and the click handlers above call them directly.
     */
    private DemandSheetCancel demandSheetCancel;
    private DemandSheetRelease demandSheetRelease;

    public interface DemandSheetCancel {
        void onDemandSheetCancel(int position);
    }

    public interface DemandSheetRelease {
        void onDemandSheetRelease(int position);
    }

    public void setDemandSheetRelease(DemandSheetRelease demandSheetRelease) {
        this.demandSheetRelease = demandSheetRelease;
    }

    public void setDemandSheetCancel(DemandSheetCancel demandSheetCancel) {
        this.demandSheetCancel = demandSheetCancel;
    }
}
