/*
 * Shows the cities of the province given by the "pId" extra in a grid and hands the tapped city
 * back to the caller as the activity result. When the "allPC" extra equals "allPC", an extra
 * whole-province entry is put at position 0, and both the click handler and the adapter test that
 * same flag together with position 0. Tapping a real city stores it through
 * AreaProvinceCityUtil.setCommonCityDatas and returns its id and name. Touching outside, the back
 * key or onCanle close the screen without setting a result. The activity is kept in
 * ActivityCollector from onCreate until onDestroy.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.util.ActivityCollector;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 包括省内的市列表
 */
public class CitySelectActivity extends Activity {
	/**
	 * Always this activity; the listener and the inner adapter use it as their context.
	 */
	private Activity activity;
	@ViewInject(R.id.city_proPanel)
	GridView gd_city;
	private HotCityAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hdc_cityselect);
		activity = this;
		ActivityCollector.put(activity);
		// Must come after setContentView so the annotated views can be found in the layout, and
		// before init(), which uses gd_city.
		ViewUtils.inject(activity);
		init();
	}

	private void init() {
		List<CityBean> list = AreaProvinceCityUtil.getCitysByProvinceId(getIntent().getStringExtra("pId"));
		// The "全省" entry is added only when the caller asks for it. Its fId is the province id and
		// it has no own id.
		if ("allPC".equals(getIntent().getStringExtra("allPC"))) {
			CityBean cityBean = new CityBean();
			cityBean.setfId(getIntent().getStringExtra("pId"));
			cityBean.setName("全省");
			// Inserting at 0 shifts every city down by one, so position 0 is always the
			// whole-province item when the flag is set.
			list.add(0,cityBean);
		}
		adapter = new HotCityAdapter(activity, list);
		gd_city.setAdapter(adapter);
		gd_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the same list the adapter shows, so the position maps straight to the
				// tapped entry.
				CityBean cb = adapter.getList().get(position);
				Intent intent = new Intent();
				intent.setClass(activity, ProvinceSelectActivity.class);
				intent.putExtra("pId", cb.getfId());
				// Repeats the insert test from init(). Without the flag, position 0 is an ordinary
				// city and goes to the else branch.
				if ("allPC".equals(CitySelectActivity.this.getIntent().getStringExtra("allPC")) && position == 0) {
					// For the whole-province item, cId carries the province id and cName carries
					// the caller's "pName" extra.
					intent.putExtra("cId",cb.getfId());
					intent.putExtra("cName", CitySelectActivity.this.getIntent().getStringExtra("pName"));
				} else {
					intent.putExtra("cId", cb.getId());
					intent.putExtra("cName", cb.getName());
					// Only real cities are recorded here; the whole-province item is not.
					AreaProvinceCityUtil.setCommonCityDatas(cb);
				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onCanle(View v) {
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finish() the key is still passed to super, so the default back handling runs too.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.remove(activity);
	}
	class HotCityAdapter extends BaseAdapter{
		
		private Activity activity;
		private List<CityBean> list;
		
		public HotCityAdapter(Activity activity,List<CityBean> list) {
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
			// Reuses a recycled view when one is offered. Both branches below set the background
			// and text colour again, so a reused cell never keeps the style of its last position.
			if (convertView == null) {
				convertView = this.activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
			}
			TextView tv_city = (TextView) convertView.findViewById(R.id.tv_griditem);
			tv_city.setText(list.get(position).getName());
			if ("allPC".equals(getIntent().getStringExtra("allPC")) && position == 0) {
				tv_city.setBackgroundResource(R.drawable.btn_bg_blue_no_circle_corner);
				tv_city.setTextColor(Color.parseColor("#ffffff"));
			} else {
				tv_city.setBackgroundResource(R.drawable.grid_selector);
				tv_city.setTextColor(Color.parseColor("#666666"));
			}
			return convertView;
		}
	}
}
