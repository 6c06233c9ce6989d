/*
 * Shows the cities of one province in a grid and reports the tapped city to a CityItemClick
 * listener. The host calls setCitys with a province id; it scans the JSON text in
 * AreaProvinceCityUtil.city for entries with that pId and refills cityList, which the adapter
 * reads. init creates cityList and the adapter in onActivityCreated, so a setCitys call made
 * before that returns without doing anything.
 */
package com.welvitec.enterprise.personinfo.address;

import android.os.Bundle;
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
public class CityFragment extends BaseFragment {
    @ViewInject(R.id.gridview)
    GridView gd_city;
    private CityAdapter cityAdapter;
    /**
     * Created in init; null until then, which setCitys checks.
     */
    private ArrayList<PCAModel> cityList;
    /**
     * Optional; taps are dropped while it is null.
     */
    private CityItemClick cityItemClick;
    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        cityList = new ArrayList<>();
        cityAdapter = new CityAdapter(cityList);
        gd_city.setAdapter(cityAdapter);
        gd_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(cityItemClick!=null){
                    // getItemId returns the position, so the id cast to int indexes cityList
                    // directly.
                    cityItemClick.onCityItemClick(cityList.get((int)id));
                }
            }
        });
    }
    /**
     * Rebuilds the list on every call by parsing the whole JSON array and keeping entries whose
     * "pId" string equals provinceID; three entries with pId "3" give three cells, each unchecked
     * and carrying its cId and cName.
     */
    public void setCitys(String provinceID){
        if(provinceID==null){
            return ;
        }
        if(cityList==null){
            return ;
        }
        // Cleared first, so an id with no match leaves the grid empty.
        cityList.clear();
        try {
            JSONArray array = JSON.parseArray(AreaProvinceCityUtil.city);
            int size = array.size();
            for (int i = 0; i <size ; i++) {
                JSONObject obj = array.getJSONObject(i);
                String pid = obj.getString("pId");
               if(provinceID.equals(pid)){
                    PCAModel model = new PCAModel();
                   String cId = obj.getString("cId");
                   String cName = obj.getString("cName");
                   model.setCityId(cId);
                   model.setCity(cName);
                   model.setChecked(false);
                   cityList.add(model);
                }
            }

        } catch (JSONException e) {
            // On a parse error the list keeps whatever was added before it, and the adapter is
            // still notified below.
            e.printStackTrace();
        }
        cityAdapter.notifyDataSetChanged();

    }

    /**
     * Holds the list it is given, here cityList itself, so refills of cityList show after
     * notifyDataSetChanged.
     */
    class CityAdapter extends BaseAdapter{
        private List<PCAModel> list;

        public CityAdapter(List<PCAModel> list) {
            this.list = list;
        }
        /**
         * Replaces the list without notifying; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setList(List<PCAModel> list){
            this.list=list;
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
            if(convertView==null){
                // Inflated only when no recycled view is offered; the text is set on every call,
                // so a reused cell never shows an earlier city.
                convertView=getLayoutInflater().inflate(R.layout.hdc_griditem,null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_griditem);
            tv.setText(list.get(position).getCity());

            return convertView;
        }

    }
    public void setCityItemClick(CityItemClick cityItemClick){
        this.cityItemClick=cityItemClick;
    }
    public interface CityItemClick{
        void onCityItemClick(PCAModel bean);
    }
}
