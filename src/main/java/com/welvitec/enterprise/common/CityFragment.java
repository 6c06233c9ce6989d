/*
 * Builds a grid of one province's cities from AreaProvinceCityUtil, puts a whole-province row
 * first, and reports taps to the host through CityClickListener. The host must put "pId" in the
 * arguments before the view is created, because initView reads it during onCreateView. It must
 * also set the listener before any tap, because the click handler calls it directly.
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

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the cities of the province whose id comes in the "pId" argument, after a first "全省"
 * entry that stands for the whole province (its id is the province id). Taps are passed on
 * through CityClickListener as (city id, city name, province id).
 */
public class CityFragment extends Fragment {
	private MyGridView gd_cities;
	private View fgView;
	private CityAdapter cityAdapter;
	private List<CityBean> citiesList = new ArrayList<CityBean>();
	private CityClickListener cityClickListener;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fgView = inflater.inflate(R.layout.fragment_city, container,false);
		initView();
		return fgView;
	}
	private void initView() {
		String pId = getArguments().getString("pId");
		citiesList = AreaProvinceCityUtil.getCitysByProvinceId(pId);
		CityBean wholeProvince = new CityBean();
		wholeProvince.setId(pId);
		wholeProvince.setfId(pId);
		wholeProvince.setName("全省");
		// Inserting at index 0 makes the whole-province row the first cell and shifts the cities
		// by one. Position 0 reports (pId, 全省, pId), and position 1 reports the first city.
		citiesList.add(0, wholeProvince);
		cityAdapter = new CityAdapter(getActivity(), citiesList);
		gd_cities = (MyGridView) fgView.findViewById(R.id.gd_cities);
		gd_cities.setAdapter(cityAdapter);
		gd_cities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the adapter's list, which is the same object as citiesList, so
				// positions match the grid.
				CityBean cb = cityAdapter.getList().get(position);
				// Arguments go in the order id, name, parent id; for a city the parent is its
				// province, and for the 全省 row both ids are the province id.
				cityClickListener.onCityClick(cb.getId(),cb.getName(),cb.getfId());
			}
		});
	}

	public interface CityClickListener {
		public void onCityClick(String id,String title,String fId);
	}
	public void setCityClickListener(CityClickListener cityClickListener) {
		this.cityClickListener = cityClickListener;
	}
	class CityAdapter extends BaseAdapter{

		private Activity activity;
		private List<CityBean> list;

		public CityAdapter(Activity activity,List<CityBean> list) {
			this.activity = activity;
			this.list = list;
		}

		public List<CityBean> getList() {
			return list;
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
			// The position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in, and a reused view has
				// just its text reset for the new position.
				convertView = this.activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
			}
			TextView tv_city = (TextView) convertView.findViewById(R.id.tv_griditem);
			tv_city.setText(list.get(position).getName());
			return convertView;
		}
	}
}
