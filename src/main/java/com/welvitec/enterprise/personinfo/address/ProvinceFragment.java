/*
 * Builds the province grid from the JSON array in AreaProvinceCityUtil.province, turning each
 * entry's "pId" and "pName" into a PCAModel. A tapped province is passed to the ProvinceItemClick
 * callback set by the host activity. init runs from onActivityCreated, and taps are ignored while
 * no callback is set.
 */
package com.welvitec.enterprise.personinfo.address;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseFragment;
import com.welvitec.enterprise.common.AreaProvinceCityUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_add_province)
public class ProvinceFragment extends BaseFragment {
    @ViewInject(R.id.gridview)
    GridView gd_province;


    private ProvinceAdapter provinceAdapter;
    private ArrayList<PCAModel> provinceList;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }



    @Override
    protected void loadData() {

    }

    private void init() {
        // The adapter holds this same list object, so filling it and calling notifyDataSetChanged
        // updates the grid without setList.
        provinceList = new ArrayList<>();
        provinceAdapter = new ProvinceAdapter(provinceList);
        gd_province.setAdapter(provinceAdapter);
        // If parsing fails partway, the provinces added before the error stay in the list and the
        // grid shows only those.
        try {
            JSONArray provinceArray = JSON.parseArray(AreaProvinceCityUtil.province);
            for (int i = 0; i < provinceArray.size(); i++) {
                JSONObject jsonObject = provinceArray.getJSONObject(i);
                String id = jsonObject.getString("pId");
                String name = jsonObject.getString("pName");

                PCAModel model = new PCAModel();
                model.setProvinceId(id);
                model.setProvince(name);
                // Every entry starts unchecked.
                model.setChecked(false);
                provinceList.add(model);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        provinceAdapter.notifyDataSetChanged();

        gd_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (provinceItemClick != null){
                    // Uses the row id as the list index; getItemId returns the position, so id and
                    // position name the same entry.
                    provinceItemClick.onProvinceItemClick(provinceList.get((int) id));
                }
            }
        });
    }

    class ProvinceAdapter extends BaseAdapter {
        private List<PCAModel> list;

        public ProvinceAdapter(List<PCAModel> list) {
            this.list = list;
        }

        public void setList(List<PCAModel> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, which the fragment's click handler relies on to
            // index provinceList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }
            TextView texttv = (TextView) convertView.findViewById(R.id.tv_griditem);
            texttv.setText(list.get(position).getProvince());
            return convertView;
        }
    }

    public interface ProvinceItemClick{
        void onProvinceItemClick(PCAModel model);
    }

    private ProvinceItemClick provinceItemClick;

    /**
     * Passing null leaves province taps ignored.
     */
    public void setProvinceItemClick(ProvinceItemClick provinceItemClick){
        this.provinceItemClick = provinceItemClick;
    }
}
