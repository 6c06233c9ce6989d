/*
 * Binds CarModel entries to adapter_mycar rows. Each row holds two alternative sections, and
 * IsHanging chooses between them: 1 shows layout_gua and hides layout_zhengche, and any other
 * value does the reverse. getView fills the matching views of both sections from the same model,
 * then picks the visible section, the state tag's background and the status icon. Rows are reused
 * through a ViewHolder that xUtils binds. The adapter registers no click handling.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.car.CarModel;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCarAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list, kept without copying, so changes show after notifyDataSetChanged.
     */
    private ArrayList<CarModel> mList;
    /**
     * Set once by the constructor, so every row of this adapter uses the same section.
     */
    private int IsHanging = 0;// 0：正车 1：挂车


    public MyCarAdapter(Context context, ArrayList<CarModel> mList,
                        int IsHanging) {
        super();
        this.context = context;
        this.mList = mList;
        this.IsHanging = IsHanging;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the CarModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CarModel model = mList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_mycar, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its first holder, so each shown field is written again below.
            holder = (ViewHolder) convertView.getTag();
        }


        holder.car_plate.setText(model.getVehicleNo());
        holder.car_plate_gua.setText(model.getVehicleNo());

        String len = model.getVehicleLength();
        String len_name = model.getVehicleLenghtName();
        // A length of "0" drops the length name. Any other length appends it after a comma, so
        // type "Van", length "9" and name "9m" give "Van,9m".
        len_name = len.equalsIgnoreCase("0") ? "" : ("," + len_name);

        // android.text.TextUtils treats null and "" alike, so either one leaves the type part
        // blank.
        String vehicleTypeName = "";
        if (!TextUtils.isEmpty(model.getVehicleTypeName())){
            vehicleTypeName = model.getVehicleTypeName();
        }

        // The state tag shows only when IsHanging is not 1, but its text and background are still
        // set below.
        holder.tv_state.setVisibility(IsHanging == 1 ? View.GONE : View.VISIBLE);
        holder.tv_car_type.setText(vehicleTypeName + len_name);
        holder.tv_car_type_gua.setText(vehicleTypeName + len_name);

        holder.tv_state.setText(model.getStatusStr());

        // Statuses 1 and 3 share the gray shape and 2 uses green. No other status sets a
        // background here.
        if (model.getStatus() == 1) {
                holder.tv_state.setBackgroundResource(R.drawable.shape_fill_gray_20_radius);
        }else if (model.getStatus() == 2) {
            holder.tv_state.setBackgroundResource(R.drawable.shape_fill_green_20_radius);
        } else if (model.getStatus() == 3) {
            holder.tv_state.setBackgroundResource(R.drawable.shape_fill_gray_20_radius);
        }

        holder.tv_zhujia.setText(model.getDriverName());
        holder.tv_zhujia_tel.setText(model.getDriverPhone());
        holder.tv_fujia.setText(model.getCopilotName());
        holder.tv_fujia_tel.setText(model.getCopilotPhone());

        holder.tv_address.setText(model.getVehicleAddress());
        holder.tv_address_gua.setText(model.getVehicleAddress());

        // INVISIBLE rather than GONE keeps each driver block's space, so the row layout does not
        // shift when a name is empty.
        holder.layout_fujia.setVisibility(TextUtils.isEmpty(model
                .getCopilotName()) ? View.INVISIBLE : View.VISIBLE);//未填写副驾姓名时，不显示副驾信息
        holder.layout_zhujia.setVisibility(!TextUtils.isEmpty(model
                .getDriverName()) ? View.VISIBLE : View.INVISIBLE);//未填写正驾姓名时，不显示正驾信息

//        挂车，正车布局不同
        if (IsHanging == 1){
            holder.layout_gua.setVisibility(View.VISIBLE);
            holder.layout_zhengche.setVisibility(View.GONE);
        }else {
            holder.layout_gua.setVisibility(View.GONE);
            holder.layout_zhengche.setVisibility(View.VISIBLE);
        }

        // Statuses 1 to 4 each pick one icon. It is set on both image views so whichever section
        // is visible shows it. Other values set no image.
        switch (model.getVehicleStatus()){
            case 1:
                holder.imageView.setImageResource(R.drawable.icon_kongxian);
                holder.imageView_gua.setImageResource(R.drawable.icon_kongxian);
                break;
            case 3:
                holder.imageView.setImageResource(R.drawable.icon_zaitu);
                holder.imageView_gua.setImageResource(R.drawable.icon_zaitu);
                break;
            case 4:
                holder.imageView.setImageResource(R.drawable.icon_waite_unload);
                holder.imageView_gua.setImageResource(R.drawable.icon_waite_unload);
                break;
            case 2:
                holder.imageView.setImageResource(R.drawable.icon_yipaiche);
                holder.imageView_gua.setImageResource(R.drawable.icon_yipaiche);
                break;
        }

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.car_plate)
        private TextView car_plate;
        @ViewInject(R.id.car_plate_gua)
        private TextView car_plate_gua;
        @ViewInject(R.id.tv_car_type)
        private TextView tv_car_type;
        @ViewInject(R.id.tv_car_type_gua)
        private TextView tv_car_type_gua;
        @ViewInject(R.id.tv_state)
        private TextView tv_state;
        @ViewInject(R.id.tv_zhujia)
        private TextView tv_zhujia;
        @ViewInject(R.id.tv_zhujia_tel)
        private TextView tv_zhujia_tel;
        @ViewInject(R.id.tv_fujia)
        private TextView tv_fujia;
        @ViewInject(R.id.tv_fujia_tel)
        private TextView tv_fujia_tel;
        @ViewInject(R.id.tv_address)
        private TextView tv_address;
        @ViewInject(R.id.tv_address_gua)
        private TextView tv_address_gua;
        @ViewInject(R.id.layout_fujia)
        private LinearLayout layout_fujia;
        @ViewInject(R.id.layout_zhujia)
        private LinearLayout layout_zhujia;
        @ViewInject(R.id.layout_gua)
        private RelativeLayout layout_gua;
        @ViewInject(R.id.layout_zhengche)
        private LinearLayout layout_zhengche;
        @ViewInject(R.id.imageView)
        private ImageView imageView;
        @ViewInject(R.id.imageView_gua)
        private ImageView imageView_gua;
    }
}
