/*
 * Lists addresses, each row showing the city, the address, the contact name and phone, and a load
 * or unload icon chosen by type. It also toggles an outside divider, view_line, from inside
 * getCount, showing it only while the list is non-empty. Taps on a row and on its delete icon are
 * passed on by position to callbacks the owner registers through setOnItemClick and
 * setDeleteCallBack. Either callback may be left unset, and the tap is then ignored.
 */
package com.welvitec.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.address.AddressModel;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ValetAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AddressModel> mList;
    private OnItemClick onItemClick;
    private DeleteCallBack deleteCallBack;
    /**
     * Owned by the enclosing screen; getCount changes its visibility every time the ListView asks
     * for the count.
     */
    private View view_line;

    public ValetAdapter(Context context, ArrayList<AddressModel> mList, View view_line) {
        this.context = context;
        this.mList = mList;
        this.view_line = view_line;
    }


    @Override
    public int getCount() {
        if (mList != null && mList.size() > 0) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
        // A null list counts as empty, so the ListView shows no rows instead of throwing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView is called only for positions below getCount, so mList is non-null here whenever
        // rows exist.
        AddressModel model = mList.get(position);
        ViewHolder holder;
        View itemview;
        if (convertView == null) {
            holder = new ViewHolder();
            itemview = LayoutInflater.from(context).inflate(R.layout.adapter_valet_item, null);
            x.view().inject(holder, itemview);
            itemview.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            itemview = convertView;
        }

        holder.tv_CityName.setText(model.getCityName());
        holder.tv_Address.setText(model.getAddress());
        // Name and phone are joined by a tab; a null part is concatenated as the text "null".
        holder.tv_Contact.setText(model.getContactName() + "\t" + model.getContactPhone());
        // Type 0 gets the load icon; every other value, not only 1, gets the unload icon.
        if (model.getType() == 0) {
            holder.img_icon.setImageResource(R.drawable.icon_load);
        } else {
            holder.img_icon.setImageResource(R.drawable.icon_unload);

        }

        // Listeners are attached again on each bind, so a reused row reports its current position,
        // captured as the final parameter, and not the one it was first built for.
        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback field is read at click time, so a callback set after the rows are
                // drawn still receives taps.
                if (deleteCallBack != null)
                    deleteCallBack.onDeleteCallBack(position);
            }
        });

        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null)
                    onItemClick.onItemClick(position);
            }
        });

        return itemview;
    }

    class ViewHolder {
        @ViewInject(R.id.img_icon)
        ImageView img_icon;

        @ViewInject(R.id.tv_CityName)
        TextView tv_CityName;

        @ViewInject(R.id.tv_Contact)
        TextView tv_Contact;
        @ViewInject(R.id.tv_Address)
        TextView tv_Address;
        @ViewInject(R.id.img_del)
        ImageView img_del;


    }

    /**
     * Receives the position of the row whose delete icon was tapped; the adapter never changes
     * mList itself, so the owner updates the list and refreshes it.
     */
    public interface DeleteCallBack {
        void onDeleteCallBack(int position);
    }

    public void setDeleteCallBack(DeleteCallBack deleteCallBack) {
        this.deleteCallBack = deleteCallBack;
    }

    /**
     * Receives the position of a tapped row.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

}
