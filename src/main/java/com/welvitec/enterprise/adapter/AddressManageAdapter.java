/*
 * ListView adapter for saved addresses. Each row shows the city, the address, a customer line and
 * a contact line. Row clicks and edit clicks report the position to listeners the caller sets.
 * Each inflated row has its ViewHolder fields bound by xUtils injection and is reused through the
 * view tag. A null list counts as empty.
 */
package com.welvitec.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.address.AddressModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressManageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddressModel> mList;
    private boolean mFromMain = false;

    public AddressManageAdapter(Context context, ArrayList<AddressModel> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void setMain(boolean fromMain) {
        mFromMain = fromMain;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the ListView shows no rows and getView is not called.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns an empty string instead of throwing.
        return mList != null ? (Serializable) mList.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null entry skips the text binding below, but the click listeners are still set for its
        // row.
        AddressModel simpleAddressModel = mList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_addmanage_item, null);
            // xUtils fills the @ViewInject fields of the holder from the views found in
            // convertView.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (simpleAddressModel != null) {
            viewHolder.tv_quyu.setText(simpleAddressModel.getCityName());

            viewHolder.tv_details.setText(simpleAddressModel.getAddress());

            // The customer line is blank only when both name and code are empty. Otherwise it is
            // Name(Code), so name Acme with an empty code shows Acme().
            if (TextUtils.isEmpty(simpleAddressModel.getCustomerName()) && TextUtils.isEmpty(simpleAddressModel.getCustomerCode())) {
                viewHolder.tv_info.setText("");
            } else {
                viewHolder.tv_info.setText(simpleAddressModel.getCustomerName() + "(" + simpleAddressModel.getCustomerCode() + ")");
            }
            // Contact line: name A with phone 123 gives A(123). Only a phone gives 123, only a
            // name gives A, and neither gives empty text.
            if (TextUtils.isEmpty(simpleAddressModel.getContactName()) && TextUtils.isEmpty(simpleAddressModel.getContactPhone())) {
                viewHolder.tv_name_and_tel.setText("");
            } else if (TextUtils.isEmpty(simpleAddressModel.getContactName())) {
                viewHolder.tv_name_and_tel.setText(simpleAddressModel.getContactPhone());
            } else if (TextUtils.isEmpty(simpleAddressModel.getContactPhone())) {
                viewHolder.tv_name_and_tel.setText(simpleAddressModel.getContactName());
            } else {
                viewHolder.tv_name_and_tel.setText(simpleAddressModel.getContactName() + "(" + simpleAddressModel.getContactPhone() + ")");
            }
        }
        // Listeners are replaced on every bind, so a recycled row reports its current position.
        // With no listener set, the click does nothing.
        viewHolder.layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItmeClick(position);
            }
        });
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditClick != null)
                    onEditClick.onEditClick(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.layout_item)
        LinearLayout layout_item;
        @ViewInject(R.id.tv_quyu)
        TextView tv_quyu;
        @ViewInject(R.id.tv_details)
        TextView tv_details;
        @ViewInject(R.id.tv_info)
        TextView tv_info;
        @ViewInject(R.id.tv_name_and_tel)
        TextView tv_name_and_tel;
        @ViewInject(R.id.tv_edit)
        TextView tv_edit;
    }

    /**
     * Both callbacks stay null until the setters below are called. The click handlers check for
     * null before calling them.
     */
    private OnItemClick onItemClick;
    private onEditClick onEditClick;

    public interface OnItemClick {
        void onItmeClick(int postion);
    }

    public interface onEditClick {
        void onEditClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnEditClick(onEditClick onEditClick) {
        this.onEditClick = onEditClick;
    }
}
