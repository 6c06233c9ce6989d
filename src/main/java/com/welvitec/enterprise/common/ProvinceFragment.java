/*
 * Shows a province picker inside a city-selection dialog, with a grid of popular provinces above a
 * grid of every province. onCreateView inflates the layout and then fills both grids. The full
 * grid starts with a "全国" entry, followed by provinces parsed from the JSON text in
 * AreaProvinceCityUtil.province. A tap on either grid looks up the CityBean at that position
 * through the grid's adapter and passes its id and name to the ProvinceClickListener given to
 * setProvinceClickListener.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**  
 * 功    能: 城市选择框中的，省份fragment
 */
public class ProvinceFragment extends Fragment {

    private View fgView;
    private MyGridView gd_hotProvince;
    private MyGridView gd_province;

    private HotprovinceAdapter  hotAdapter;
    private ProvinceAdapter  proAdapter;
    private List<CityBean> hotProvinceList=new ArrayList<>();
    private List<CityBean> provinceList=new ArrayList<>();

    private ProvinceClickListener provinceClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView reads fgView, so the layout must be inflated first.
        fgView = inflater.inflate(R.layout.fragment_province,container,false);
        initView();
        return fgView;
    }

    /**
     * The item click handlers call provinceClickListener without a null check, so
     * setProvinceClickListener must be called before the user can tap a grid.
     */
    private void initView() {
        //热门省份
        hotProvinceList = AreaProvinceCityUtil.getHotProvince();
        hotAdapter=new HotprovinceAdapter(getActivity(),hotProvinceList);
        gd_hotProvince=(MyGridView) fgView.findViewById(R.id.gd_hotProvince);
        gd_hotProvince.setAdapter(hotAdapter);

        gd_hotProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getList returns the list the adapter was built with, so the tapped position maps
                // straight to the bean shown in that cell.
                CityBean bean= hotAdapter.getList().get(position);
                provinceClickListener.onProvinceClick(bean.getId(),bean.getName());
            }
        });

        //全国的省份
        JSONArray jsonPrivinceArray= JSONArray.parseArray(AreaProvinceCityUtil.province);
        // The list is a field that outlives the view, and onCreateView can run again for the same
        // fragment instance; clearing it stops a second run from adding the provinces twice.
        provinceList.clear();

        // Pseudo-entry for the whole country, always at position 0. A tap on position 0 sends
        // ("-1", "全国"), and position 1 sends the first province from the JSON array.
        CityBean bean=new CityBean();
        bean.setName("全国");
        bean.setId("-1");
        provinceList.add(bean);
        for (int i = 0; i < jsonPrivinceArray.size(); i++) {
            // Each array element must be an object with "pId" and "pName" strings, which become
            // the bean's id and name.
            JSONObject jsonObject = jsonPrivinceArray.getJSONObject(i);
            CityBean cityBean = new CityBean();
            cityBean.setId(jsonObject.getString("pId"));
            cityBean.setName(jsonObject.getString("pName"));
            provinceList.add(cityBean);
        }

        proAdapter=new ProvinceAdapter(getActivity(),provinceList);
        gd_province=(MyGridView) fgView.findViewById(R.id.gd_province);
        gd_province.setAdapter(proAdapter);
        gd_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same lookup as the popular grid, but positions are offset by one by the "全国"
                // entry.
                CityBean bean= proAdapter.getList().get(position);
                provinceClickListener.onProvinceClick(bean.getId(),bean.getName());
            }
        });

    }

    /*
       选中的省份
     */
    public interface ProvinceClickListener{
        void onProvinceClick(String proId,String proName);
    }

    public void setProvinceClickListener(ProvinceClickListener provinceClickListener) {
        this.provinceClickListener = provinceClickListener;
    }

    /*
        热门省份适配器
     */
    class HotprovinceAdapter extends BaseAdapter {
        private Activity activity;
        private List<CityBean> list;
        public HotprovinceAdapter(Activity activity, List<CityBean> list) {
            this.activity = activity;
            this.list = list;
        }
        public List<CityBean> getList() {
            return list;
        }
        public void setList(List<CityBean> list) {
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
            // The position is used as the item id, so ids carry no link to the province id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is, and only its text is replaced below, so nothing
            // else may be set per row without also being reset here.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_griditem);
            tv_name.setText(list.get(position).getName());

            return convertView;
        }
    }


    /**
     * Same rendering as HotprovinceAdapter, used for the full province list including the "全国"
     * row.
     */
    class ProvinceAdapter extends BaseAdapter {
        private Activity activity;
        private List<CityBean> list;
        public ProvinceAdapter(Activity activity, List<CityBean> list) {
            this.activity = activity;
            this.list = list;
        }
        public List<CityBean> getList() {
            return list;
        }
        public void setList(List<CityBean> list) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_griditem);
            tv_name.setText(list.get(position).getName());

            return convertView;
        }
    }
}
