/*
 * Lists CustomerModel entries as adapter_mycustomer rows showing corporation name and code, with
 * view reuse through an xUtils-filled ViewHolder. The list passed to the constructor is used
 * directly, so edits to it appear after notifyDataSetChanged.
 */
package com.welvitec.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.customer.CustomerModel;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyCustomerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CustomerModel> mList;

    public MyCustomerAdapter(Context context,
                             ArrayList<CustomerModel> mList) {
        super();
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item returned is the boxed position, so callers fetch the model from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomerModel model = mList.get(position);

        ViewHolder holder;
        // Only a missing convertView triggers inflation and id binding. A reused row supplies its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_mycustomer, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every call, so a recycled row never keeps the prior customer's name or code.
        holder.tv_customerName.setText(model.getCorpName());
        holder.tv_customerNumber.setText(model.getCorpCode());


        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_customerName)
        private TextView tv_customerName;
        @ViewInject(R.id.tv_customerNumber)
        private TextView tv_customerNumber;
    }
}
