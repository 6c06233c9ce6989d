/*
 * Binds a list of DemandSheetModel entries to adapter_history_waybill rows and passes taps back to
 * the host through four one-method callback interfaces. getView reuses rows through a ViewHolder
 * that xUtils fills. It shows each item's cancel and assign buttons from that item's flags, and
 * shows the whole button bar from the shared showBtn switch. It also builds a one-line summary
 * with one colored span. Each click reports only the row position, so the host looks the item up
 * in the list it passed in.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;
import com.welvitec.enterprise.util.TextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HistoryWaybillAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list, not a copy, so after the host changes it, it must call
     * notifyDataSetChanged.
     */
    private ArrayList<DemandSheetModel> mList;
    /**
     * This flag is read on every getView, so rows already on screen change only after a rebind. It
     * defaults to false, which hides the bar.
     */
    private boolean showBtn;

    public HistoryWaybillAdapter(Context context,
                                 ArrayList<DemandSheetModel> mList) {
        super();
        this.context = context;
        this.mList = mList;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the model, so callers must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DemandSheetModel model = mList.get(position);

        ViewHolder holder;
        // A new row is inflated only when none is offered for reuse, and its views are bound once
        // into the holder kept as its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_history_waybill, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A reused row still shows the previous item, so every view below is set again.
            holder = (ViewHolder) convertView.getTag();
        }

        // An isCancel value of 1 shows the button, and any other value hides it with GONE so it
        // takes no space.
        holder.tv_cancel.setVisibility(model.getIsCancel() == 1 ? View.VISIBLE : View.GONE);

        holder.tv_Assign_car.setVisibility(model.getIsDispatching().intValue() == 1 ? View.VISIBLE : View.GONE);

        holder.tv_car_type.setText(model.getLine());
        holder.ty_releasetime.setText("发布时间：" + model.getCreateTime());
        holder.tv_customer.setText(model.getCorpName());
        // Type 1 selects the carrier icon, and every other type shows the customer icon.
        holder.image_icon.setImageResource(model.getType() == 1 ? R.drawable.icon_carrier : R.drawable.icon_customer);

        String goodsName = model.getGoodsName();
        String totalVolume = model.getTotalVolume();
        String vehicleLength = model.getVehicleLength();
        String vehicleTypeName = model.getVehicleTypeName();
        String dischargeType = model.getDischargeType();
        String timeLine = model.getTimeLine();
        String price = model.getPrice();
        // Goods name and volume run together with no separator, followed by fixed literals around
        // length and type, discharge type, time line and price.
        String char_str = goodsName+""+totalVolume + "需" + vehicleLength
                + vehicleTypeName+","+dischargeType+"，时效"+timeLine+",运费"+ price +"元";
        // A null goodsName or totalVolume prints as "null", so its length is counted the same way.
        // With lengths 4 and 3, start is 7, the index of "需", and end is 9.
        int start = String.valueOf(goodsName).length()+String.valueOf(totalVolume).length();
        int end = start + 2;
        TextUtils.TextColor(char_str, start, end, Color.parseColor("#1f71ca"), holder.tv_content);

        // New listeners are set on every bind, so a recycled row reports its current position.
        // Each callback is called directly, so its setter must run before the user can tap.
        holder.tv_Place_order_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrderAgain.onSendOrderAgain(position);
            }
        });

        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel.onCancel(position);
            }
        });

        holder.tv_Assign_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignCar.onAssignCar(position);
            }
        });

        // When the bar is shown, the per-item button flags above still apply.
        holder.layout_btn.setVisibility(showBtn ? View.VISIBLE : View.GONE);

        holder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnClick.onItemOnClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_Assign_car)
        private LinearLayout tv_Assign_car;
        @ViewInject(R.id.tv_Place_order_again)
    	private LinearLayout tv_Place_order_again;
        @ViewInject(R.id.tv_cancel)
        private LinearLayout tv_cancel;
        @ViewInject(R.id.layout_btn)
        private LinearLayout layout_btn;
        @ViewInject(R.id.layout_item)
        private LinearLayout layout_item;
        @ViewInject(R.id.tv_car_type)
        private TextView tv_car_type;
        @ViewInject(R.id.ty_releasetime)
        private TextView ty_releasetime;
        @ViewInject(R.id.tv_customer)
        private TextView tv_customer;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
        @ViewInject(R.id.image_icon)
        private ImageView image_icon;
    }

    private ItemOnClick itemOnClick;
    private Cancel cancel;
    private SendOrderAgain sendOrderAgain;
    private AssignCar assignCar;

    public interface ItemOnClick{
        void onItemOnClick(int position);
    }

    public void setItemOnClick(ItemOnClick itemOnClick) {
        this.itemOnClick = itemOnClick;
    }

    public interface Cancel{
        void onCancel(int position);
    }

    public void setCancel(Cancel cancel) {
        this.cancel = cancel;
    }

    public interface SendOrderAgain{
        void onSendOrderAgain(int position);
    }

    public void setSendOrderAgain(SendOrderAgain sendOrderAgain) {
        this.sendOrderAgain = sendOrderAgain;
    }

    public interface AssignCar {
        void onAssignCar(int position);
    }

    public void setAssignCar(AssignCar assignCar) {
        this.assignCar = assignCar;
    }
}
