/*
 * Binds waybill records to list rows. Each row shows the order number, company, vehicle, delivery
 * time, a status badge and two timed stops, taken from the first and last entries of the record's
 * loading-customer list. The adapter keeps the caller's List by reference, so getCount, getItem
 * and getView read whatever that list holds when the ListView asks. getView reuses row views
 * through a ViewHolder stored as the view tag. A reused row still carries the previous record's
 * styling, so every branch below resets both the background and the text color of each marker it
 * touches.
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
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.WayBIll.LoadingCustomerModel;
import com.welvitec.enterprise.model.WayBIll.WayBillModel;

import java.util.ArrayList;
import java.util.List;

public class MyWaybillAdapter extends BaseAdapter {
    /**
     * Backing records, assigned from the constructor argument without copying, so edits the owner
     * makes to that list show up once the ListView refreshes.
     */
    private List<WayBillModel> myList;
    private Context mContext;

    public MyWaybillAdapter(Context context,List<WayBillModel> list){
        this.myList=list;
        mContext=context;
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the record itself, the same object getView binds at this position.
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow list order rather than identifying a
        // particular waybill.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View contentView;
        // Read before the reuse check; position must lie in 0 to getCount() - 1 or List.get
        // throws.
        WayBillModel model = myList.get(position);
        // A null convertView means the ListView has no row to reuse, so one is inflated and its
        // child views are looked up once and cached in a new ViewHolder; reused rows skip every
        // findViewById by reading the holder back from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated with no parent, so the row's size comes from the ListView rather than from
            // the parent's layout params.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mybill_item,null);
            holder.relay_item = (LinearLayout) contentView.findViewById(R.id.relay_item);
            holder.tv_orderno = (TextView) contentView.findViewById(R.id.tv_orderno);
            holder.tv_tujing_name = (TextView) contentView.findViewById(R.id.tv_tujing_name);
            holder.tv_first = (TextView) contentView.findViewById(R.id.tv_first);
            holder.tv_secend = (TextView) contentView.findViewById(R.id.tv_secend);
            holder.tv_first_time = (TextView) contentView.findViewById(R.id.tv_first_time);
            holder.tv_secend_time = (TextView) contentView.findViewById(R.id.tv_secend_time);
            holder.tv_tujing_name2 = (TextView) contentView.findViewById(R.id.tv_tujing_name2);
            holder.tv_first2 = (TextView) contentView.findViewById(R.id.tv_first2);
            holder.tv_secend2 = (TextView) contentView.findViewById(R.id.tv_secend2);
            holder.tv_first_time2 = (TextView) contentView.findViewById(R.id.tv_first_time2);
            holder.tv_secend_time2 = (TextView) contentView.findViewById(R.id.tv_secend_time2);
            holder.tv_regname = (TextView) contentView.findViewById(R.id.tv_regname);
            holder.tv_zctime = (TextView) contentView.findViewById(R.id.tv_zctime);
            holder.img_extra = (ImageView) contentView.findViewById(R.id.img_extra);
            holder.tv_company_name = (TextView) contentView.findViewById(R.id.tv_company_name);
            holder.tv_qianshu = (TextView) contentView.findViewById(R.id.tv_qianshu);
            holder.img_order_status=(ImageView)contentView.findViewById(R.id.img_order_status);
            // Storing the holder as the tag is what lets the else branch recover it when this view
            // comes back as convertView.
            contentView.setTag(holder);
        }else{
            contentView = convertView;
            holder = (ViewHolder) contentView.getTag();
        }
        // Text fields are set on every bind, reused or new, so no value from an earlier record
        // survives.
        holder.tv_orderno.setText(model.getOrderNo());
        holder.tv_company_name.setText(model.getCorpName());
        //装卸港和卸货项
        ArrayList<LoadingCustomerModel> loadingCustomerList = model.getLoadingCustomerList();
        // The list must hold at least one entry, otherwise get(0) throws
        // IndexOutOfBoundsException; with exactly one entry this same object is also used for the
        // second stop below.
        LoadingCustomerModel loadingCustomerModel = loadingCustomerList.get(0);
        // The first stop's label comes from the waybill's from-city, not from the loading-customer
        // entry.
        holder.tv_tujing_name.setText(model.getFromCityName());
        String finishedTime = loadingCustomerModel.getEndTime();
        int evad = loadingCustomerModel.getEvad();
        int end = loadingCustomerModel.getEnd();
        // The end time drives the tv_first marker: a non-empty time is shown and colored by evad
        // (0 gives red text on a red circle, any other value light-black text on a green circle);
        // a null or empty time hides the label and falls back to end, where 1 gives a blue circle
        // and any other value a white circle with dark text.
        if (!TextUtils.isEmpty(finishedTime)){
            holder.tv_first_time.setVisibility(View.VISIBLE);
            holder.tv_first_time.setText(finishedTime);
            if (evad == 0){
                holder.tv_first_time.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_first.setBackgroundResource(R.drawable.yunshuzhong_red_circle);
                holder.tv_first.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.tv_first_time.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
                holder.tv_first.setBackgroundResource(R.drawable.yunshuzhong_green_circle);
                holder.tv_first.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }else{
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without times
            // stay aligned.
            holder.tv_first_time.setVisibility(View.INVISIBLE);
            if (end == 1){
                holder.tv_first.setBackgroundResource(R.drawable.blue_circle);
                holder.tv_first.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.tv_first.setBackgroundResource(R.drawable.yunshuzhong_white_circle);
                holder.tv_first.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
            }
        }
        // Same rules as the block above, applied to the start time with svad and start, and drawn
        // on tv_secend.
        String arriveTime = loadingCustomerModel.getStartTime();
        int svad = loadingCustomerModel.getSvad();
        int start = loadingCustomerModel.getStart();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing start time takes the
        // else branch.
        if (!TextUtils.isEmpty(arriveTime)){
            holder.tv_secend_time.setVisibility(View.VISIBLE);
            holder.tv_secend_time.setText(arriveTime);
            if (svad == 0){
                holder.tv_secend_time.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_secend.setBackgroundResource(R.drawable.yunshuzhong_red_circle);
                holder.tv_secend.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.tv_secend_time.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
                holder.tv_secend.setBackgroundResource(R.drawable.yunshuzhong_green_circle);
                holder.tv_secend.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }else{
            holder.tv_secend_time.setVisibility(View.INVISIBLE);
            if (start == 1){
                holder.tv_secend.setBackgroundResource(R.drawable.blue_circle);
                holder.tv_secend.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.tv_secend.setBackgroundResource(R.drawable.yunshuzhong_white_circle);
                holder.tv_secend.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
            }
        }

        // Index of the last entry; for a list of 3 entries index is 2, so the middle entry is
        // never drawn and is only hinted at by img_extra.
        int index = loadingCustomerList.size() - 1;
        // The second stop's label comes from the to-city.
        holder.tv_tujing_name2.setText(model.getToCityName());
        LoadingCustomerModel loadingCustomerModel2 = loadingCustomerList.get(index);
        String finishedTime2 = loadingCustomerModel2.getEndTime();
        int evad2 = loadingCustomerModel2.getEvad();
        int end2 = loadingCustomerModel2.getEnd();
        // Mirrors the first stop's end-time logic, using evad2 and end2 on tv_first2.
        if (!TextUtils.isEmpty(finishedTime2)){
            holder.tv_first_time2.setVisibility(View.VISIBLE);
            holder.tv_first_time2.setText(finishedTime2);
            if (evad2 == 0){
                holder.tv_first_time2.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_first2.setBackgroundResource(R.drawable.yunshuzhong_red_circle);
                holder.tv_first2.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.tv_first_time2.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
                holder.tv_first2.setBackgroundResource(R.drawable.yunshuzhong_green_circle);
                holder.tv_first2.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }else {
            holder.tv_first_time2.setVisibility(View.INVISIBLE);
            if (end2 == 1){
                holder.tv_first2.setBackgroundResource(R.drawable.blue_circle);
                holder.tv_first2.setTextColor(mContext.getResources().getColor(R.color.white));
            }else {
                holder.tv_first2.setBackgroundResource(R.drawable.yunshuzhong_white_circle);
                holder.tv_first2.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
            }
        }
        // Mirrors the start-time logic, using svad2 and start2 on tv_secend2.
        String arriveTime2 = loadingCustomerModel2.getStartTime();
        int svad2 = loadingCustomerModel2.getSvad();
        int start2 = loadingCustomerModel2.getStart();
        if (!TextUtils.isEmpty(arriveTime2)){
            holder.tv_secend_time2.setVisibility(View.VISIBLE);
            holder.tv_secend_time2.setText(arriveTime2);
            if (svad2 == 0){
                holder.tv_secend_time2.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.tv_secend2.setBackgroundResource(R.drawable.yunshuzhong_red_circle);
                holder.tv_secend2.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.tv_secend_time2.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
                holder.tv_secend2.setBackgroundResource(R.drawable.yunshuzhong_green_circle);
                holder.tv_secend2.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }else{
            holder.tv_secend_time2.setVisibility(View.INVISIBLE);
            if (start2 == 1){
                holder.tv_secend2.setBackgroundResource(R.drawable.blue_circle);
                holder.tv_secend2.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                holder.tv_secend2.setBackgroundResource(R.drawable.yunshuzhong_white_circle);
                holder.tv_secend2.setTextColor(mContext.getResources().getColor(R.color.light_black_two));
            }
        }


        // More than two entries means there are stops between the first and the last; with 2
        // entries the two stops already cover the whole list, and GONE removes the icon's space.
        if (loadingCustomerList.size()>2){
            holder.img_extra.setVisibility(View.VISIBLE);
        }else{
            holder.img_extra.setVisibility(View.GONE);
        }
        holder.tv_regname.setText(model.getVehicleNo());
        holder.tv_zctime.setText(model.getDeliveryTime());
        // getOrderStatus returns a String that must parse as a decimal integer; a null or
        // non-numeric value makes Integer.parseInt throw NumberFormatException out of getView.
        int orderStatus = Integer.parseInt(model.getOrderStatus());
        // Each status code maps to one badge, and several codes share a badge: 8 and 12 show the
        // same image, as do 2 and 13, 20 and 21, and 4, 5 and 6.
        if (1==orderStatus){
            holder.img_order_status.setImageResource(R.mipmap.new_daikaotai_bill);
        }else if (8==orderStatus || 12==orderStatus){
            //待发车
            holder.img_order_status.setImageResource(R.mipmap.new_daifache_bill);
        }else if (2==orderStatus || 13==orderStatus){
            //待到达
            holder.img_order_status.setImageResource(R.mipmap.new_daidaoda_bill);
        }else if (9==orderStatus){
            //待完成
            holder.img_order_status.setImageResource(R.mipmap.new_daiwancheng_bill);
        }else if (3==orderStatus){
            //待回单
            holder.img_order_status.setImageResource(R.mipmap.new_daihuidan_bill);
        }else if (0==orderStatus){
            //待到场
            holder.img_order_status.setImageResource(R.mipmap.new_daidaochang_bill);
        }else if (20==orderStatus || 21==orderStatus){
            //已完成
            holder.img_order_status.setImageResource(R.mipmap.new_finish_bill);
        }else if (4==orderStatus || 5==orderStatus || 6==orderStatus){
            //任务终止
            holder.img_order_status.setImageResource(R.mipmap.new_yichangzhongzhi_bill);
        }else if (-1==orderStatus){
            holder.img_order_status.setImageResource(R.mipmap.new_daizhipai_bill);
        }else{
            // Any code not listed sets a color resource as the image, which replaces a badge left
            // on a reused row with plain white.
            holder.img_order_status.setImageResource(R.color.white);
        }
        return contentView;
    }

    /**
     * Caches the row's child views so that binding a reused row needs no lookups; one instance
     * lives in each row's tag.
     */
    class ViewHolder{
        TextView tv_orderno;
        TextView tv_tujing_name;
        TextView tv_first;
        TextView tv_secend;
        TextView tv_first_time;
        TextView tv_secend_time;
        TextView tv_tujing_name2;
        TextView tv_first2;
        TextView tv_secend2;
        TextView tv_first_time2;
        TextView tv_secend_time2;
        TextView tv_regname;
        TextView tv_zctime;
        LinearLayout relay_item;
        ImageView img_extra;
        TextView tv_company_name;
        TextView tv_qianshu;
        ImageView img_order_status;
    }
}
