/*
 * Runs a three-step province, city and county picker inside one FrameLayout, with three tabs that
 * show the current choice. position (1 to 3) marks the active step. switchPage puts a new fragment
 * for that step into the frame and colours the matching tab. Choices come back through the
 * fragment callbacks. A province sets pId, clears the city and moves on to cities. A city sets cId
 * and moves on to counties. A county ends the activity with RESULT_OK. The raw counties resource
 * is read once in onCreate and shared through static fields for CountyFragment.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 县级选择
 */
public class CountySelectActivity extends FragmentActivity implements View.OnClickListener, ProvinceFragment.ProvinceClickListener, CityFragment.CityClickListener, CountyFragment.CountyClickListener{
	
	@ViewInject(R.id.fl_content)
	FrameLayout fl_content;
	@ViewInject(R.id.tv_back)
	TextView tv_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_province)
	TextView tv_province;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.tv_county)
	TextView tv_county;
	private FragmentManager fm;
	private ProvinceFragment fg_province;
	private CityFragment fg_city;
	private CountyFragment fg_county;
    private String xId;
	private String xName;
	private String cId;
	private String cName;
	private String pId;
	private String pName;
	/**
	 * Starts at 0, so the first province click in init() passes the "already there" check.
	 */
	private int position;
	private Activity mContext; 
	
	public static String countyData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hdc_countyselect);
		mContext = this;
		ActivityCollector.put(mContext);
		// Loaded before init() and before any county page, because CountyFragment reads
		// CountySelectNewActivity.countyData instead of receiving the data.
		CountySelectNewActivity.countyData = countyData = inputStream2String(getResources().openRawResource(R.raw.counties));
		ViewUtils.inject(mContext);
		init();
	}
	
	private void init() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		} else {
			tv_title.setText("选择省市区");
		}
		tv_back.setOnClickListener(this);
		tv_province.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_county.setOnClickListener(this);
		// 获取Fragment管理器
		fm = getSupportFragmentManager();
		// Goes through onClick, which sets position from 0 to 1 and shows the province page.
		tv_province.performClick();
	}
	//页面切换
	private void switchPage() {
		FragmentTransaction ft = fm.beginTransaction();
		// 根据当前位置决定要显示的Fragment
		switch (position) {
		case 1:
			fg_province = new ProvinceFragment();
			fg_province.setProvinceClickListener(this);
			ft.replace(R.id.fl_content, fg_province);
			break;
		case 2:
			fg_city = new CityFragment();
			Bundle bd1 = new Bundle();
			bd1.putString("pId", pId);
			fg_city.setArguments(bd1);
			fg_city.setCityClickListener(this);
			ft.replace(R.id.fl_content, fg_city);
			break;
		case 3:
			fg_county = new CountyFragment();
			Bundle bd2= new Bundle();
			bd2.putString("cId", cId);
			fg_county.setArguments(bd2);
			fg_county.setCountyClickListener(this);
			ft.replace(R.id.fl_content, fg_county);
			break;
		}
		// 提交事务
		ft.commitAllowingStateLoss();
		
		// The active tab is blue, the others grey; all three are set each time so only one stays
		// highlighted.
		if (position == 1) {
			tv_province.setTextColor(Color.parseColor("#368ee0"));
		} else {
			tv_province.setTextColor(Color.parseColor("#666666"));
		}
		if (position == 2) {
			tv_city.setTextColor(Color.parseColor("#368ee0"));
		} else {
			tv_city.setTextColor(Color.parseColor("#666666"));
		}
		if (position == 3) {
			tv_county.setTextColor(Color.parseColor("#368ee0"));
		} else {
			tv_county.setTextColor(Color.parseColor("#666666"));
		}
		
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
		ActivityCollector.remove(mContext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_province:
			if (position == 1) {
				return;
			}
			position = 1;
			switchPage();
			break;
		case R.id.tv_city:
			if (position == 2) {
				return;
			}
			// The city tab needs a chosen province, and the county tab below needs both a province
			// and a city; otherwise a toast is shown and the page stays.
			if (TextUtils.isEmpty(pId)){
				ToastUtil.showShortToast("请先选择省");
				return;
			}
			position = 2;
			switchPage();
			break;
		case R.id.tv_county:
			if (position == 3) {
				return;
			}
			if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(cId)){
				ToastUtil.showShortToast("请先选择省市");
				return;
			}
			position = 3;
			switchPage();
			break;
		}
	}
	@Override
	public void onProvinceClick(String pId, String title) {
		this.pId = pId;
		this.pName = title;
		// Clearing the city means the county tab is refused until a city in the new province is
		// chosen.
		this.cId = null;
		this.cName = null;
		tv_province.setText(title);
		position = 2;
		switchPage();
	}
	@Override
	public void onCityClick(String cId, String title, String fId) {
		this.cId = cId;
		this.cName = title;
		tv_city.setText(title);
		position = 3;
		switchPage();
	}
	@Override
	public void onCountyClick(String id, String title, String fId, String fName) {
		tv_county.setText(title);
		Intent intent = new Intent();
		intent.putExtra("cId", id);
		// cName is the county record's show text, not the county name that appears on the tab.
		intent.putExtra("cName", fName);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * 将输入流转换为String类型
	 */
	String inputStream2String(InputStream in) {  
	    // Joins lines with no separator, so line breaks are lost. This is harmless for the JSON
	    // read here. If reading fails, the text read so far is returned, and the reader is closed
	    // in every case.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(in));  
	    StringBuffer buffer = new StringBuffer();  
	    String line = "";  
	    try {
			while ((line = reader.readLine()) != null) {  
			    buffer.append(line); 
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	    return buffer.toString();
	}
}
