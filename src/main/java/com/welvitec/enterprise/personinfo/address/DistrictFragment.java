/*
 * Shows the districts of one city in a grid and reports the tapped one to a DistrictItemClick
 * listener. setDistricts matches the city id against PCAChoiceActivity.countyData and, only if
 * nothing was kept from it, against PCAChoiceActivity.townData, skipping entries named "不限" in
 * both. Matches go into districtList, which the adapter reads, and the grid is then notified. init
 * builds districtList and the adapter in onActivityCreated, so a setDistricts call made before
 * that does nothing.
 */
package com.welvitec.enterprise.personinfo.address;

import android.os.Bundle;
import android.util.Log;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_add_province)
public class DistrictFragment extends BaseFragment {
    @ViewInject(R.id.gridview)
    GridView gd_district;
    private DistrictAdapter districtAdapter;
    /**
     * Created in init; setDistricts returns early while it is null.
     */
    private ArrayList<PCAModel> districtList;
    /**
     * Optional; taps are ignored while it is unset.
     */
    private DistrictItemClick districtItemClick;

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        districtList = new ArrayList<>();
        districtAdapter = new DistrictAdapter(districtList);
        gd_district.setAdapter(districtAdapter);
        gd_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (districtItemClick != null) {
                    // getItemId returns the position, so the id cast to int indexes districtList.
                    districtItemClick.onDistrictItemClick(districtList.get((int) id));
                }
            }
        });
    }

    /**
     * Joins all lines with no separators between them, decoding with the platform default charset;
     * an IOException stops reading and returns what was read so far.
     */
    private String inputStream2String(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer out = new StringBuffer();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * Clears and rebuilds districtList from the static JSON strings on every call; a null cityID
     * leaves the current list untouched.
     */
    public void setDistricts(String cityID) {
        if (cityID == null) {
            return;
        }
        if (districtList == null) {
            return;
        }
        districtList.clear();

        try {
            JSONArray array = JSON.parseArray(PCAChoiceActivity.countyData);
            for (int i = 0; i < array.size(); i++) {
                PCAModel model = new PCAModel();
                JSONObject obj = array.getJSONObject(i);
                String cid = obj.getString("cId");
                // Keeps entries whose "cId" string equals cityID, taking the district id and name
                // from "xId" and "xName".
                if (cityID.equals(cid)) {
                    String xId = obj.getString("xId");
                    String xName = obj.getString("xName");
                    model.setDistrictId(xId);
                    model.setDistrict(xName);
                    // Entries named "不限" are left out, so they never appear as a choice.
                    if (!obj.getString("xName").equalsIgnoreCase("不限")) {
                        districtList.add(model);
                    }
                }
            }

            // Logs the count kept by the county pass, before any fallback.
            Log.e("ADDRLOG", "districtList:" + districtList.size() + "  CityId:" + cityID);
            // The town data is searched only when the county pass kept nothing, which includes a
            // city whose only county entry is "不限"; such a city's grid is filled from townData
            // entries with the same cId.
            if (districtList.size() == 0) {
                JSONArray arrTown = JSON.parseArray(PCAChoiceActivity.townData);
                Log.e("ADDRLOG", "arrTown:" + arrTown);
                for (int i = 0; i < arrTown.size(); i++) {
                    PCAModel beanTown = new PCAModel();
                    JSONObject toTown = arrTown.getJSONObject(i);
                    Log.e("ADDRLOG", "toTown:" + toTown);
                    String cid = toTown.getString("cId");
                    Log.e("ADDRLOG", "cId:" + cid);
                    if (cityID.equals(cid)) {
                        String xId = toTown.getString("xId");
                        String xName = toTown.getString("xName");
                        beanTown.setDistrictId(xId);
                        beanTown.setDistrict(xName);
                        Log.e("ADDRLOG", "xId:" + xId);
                        Log.e("ADDRLOG", "xName:" + xName);
                        if (!xName.equalsIgnoreCase("不限")) {
                            Log.e("ADDRLOG", "beanTown:" + beanTown);
                            districtList.add(beanTown);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // A parse error in the county pass skips the town fallback; rows added before the
            // error stay, and the adapter is still notified below.
            e.printStackTrace();
        }
        districtAdapter.notifyDataSetChanged();

    }

    /**
     * Holds the list it is given, here districtList itself, so refills show after
     * notifyDataSetChanged.
     */
    class DistrictAdapter extends BaseAdapter {
        private List<PCAModel> list;

        public DistrictAdapter(List<PCAModel> list) {
            this.list = list;
        }

        /**
         * Swaps the list without notifying; the caller must call notifyDataSetChanged afterwards.
         */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no recycled view is offered; the text is reset on every call,
                // so a reused cell shows the right district.
                convertView = getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_griditem);
            tv.setText(list.get(position).getDistrict());
            return convertView;
        }
    }

    public void setDistrictItemClick(DistrictItemClick districtItemClick) {
        this.districtItemClick = districtItemClick;
    }

    public interface DistrictItemClick {
        void onDistrictItemClick(PCAModel bean);
    }
}
