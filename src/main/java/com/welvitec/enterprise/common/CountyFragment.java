/*
 * Lists the counties of the city whose id is passed as the "cId" argument in a grid and reports a
 * tapped county through CountyClickListener. The counties are found by filtering the JSON text in
 * the static CountySelectNewActivity.countyData, which CountySelectActivity fills in its onCreate
 * before any county page is shown. Each record's cId, xId, xName and show fields go into CityBean
 * fId, id, name and show. The host must set the arguments and the listener before the view is
 * created or tapped.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CountyFragment extends Fragment {
	private MyGridView gd_cities;
	private View fgView;
	private CountyAdapter countyAdapter;
	private List<CityBean> countiesList = new ArrayList<CityBean>();
	private CountyClickListener countyClickListener;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fgView = inflater.inflate(R.layout.fragment_city, container,false);
		initView();
		return fgView;
	}
	private void initView() {
		// Arguments must hold a non-null "cId", since getCountiesByCityId calls equals on it.
		countiesList = getCountiesByCityId(getArguments().getString("cId"));
		countyAdapter = new CountyAdapter(getActivity(), countiesList);
		gd_cities = (MyGridView) fgView.findViewById(R.id.gd_cities);
		gd_cities.setAdapter(countyAdapter);
		gd_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityBean cb = countyAdapter.getList().get(position);
				// The fourth value is the record's show field. CountySelectActivity passes it back
				// as the result's cName.
				countyClickListener.onCountyClick(cb.getId(),cb.getName(),cb.getfId(),cb.getShow());
			}
		});
	}
	
	/**
	 * Implemented by CountySelectActivity; arguments are the county id, the county name, the
	 * parent city id and the show text.
	 */
	public interface CountyClickListener {
		public void onCountyClick(String id,String title,String fId,String fName);
	}
	public void setCountyClickListener(CountyClickListener countyClickListener) {
		this.countyClickListener = countyClickListener;
	}
	class CountyAdapter extends BaseAdapter{
		
		private Activity activity;
		private List<CityBean> list;
		
		public CountyAdapter(Activity activity,List<CityBean> list) {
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
				convertView = this.activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
			}
			TextView tv_city = (TextView) convertView.findViewById(R.id.tv_griditem);
			tv_city.setText(list.get(position).getName());
			// Highlights the first cell only when its text is "全省". Every other cell gets the
			// normal selector and grey text, so recycled views are reset.
			if ("全省".equals(tv_city.getText()) && position == 0) {
				tv_city.setBackgroundResource(R.drawable.btn_bg_blue_no_circle_corner);
				tv_city.setTextColor(Color.parseColor("#ffffff"));
			} else {
				tv_city.setBackgroundResource(R.drawable.grid_selector);
				tv_city.setTextColor(Color.parseColor("#666666"));
			}
			return convertView;
		}
	}
	
	/**
	 * Parses the whole county JSON on each call and keeps the records whose cId equals the given
	 * id, in file order. Gives an empty list when nothing matches.
	 */
	public List<CityBean> getCountiesByCityId(String cId) {
		List<CityBean> list = new ArrayList<>();
		try {
			JSONArray jsonArray = JSON.parseArray(CountySelectNewActivity.countyData);
			for (int i=0;i<jsonArray.size();i++) {
				CityBean area = new CityBean();
				JSONObject jo = jsonArray.getJSONObject(i);
				String fId = jo.getString("cId");
				if (cId.equals(fId)) {
					area.setfId(fId);
					area.setId(jo.getString("xId"));
					area.setName(jo.getString("xName"));
					area.setShow(jo.getString("show"));
					list.add(area);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
