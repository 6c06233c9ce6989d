/*
 * Lets the user pick a province, city and district from three linked lists, or use the current
 * location, and returns the choice to the calling activity as an AddressModel. The region tree is
 * read from the cityTowns.json asset into two maps: province name to cities, and city name to
 * districts. The lists look up these maps by the selected names. The current selection lives in
 * provinceName, cityName, areaName and areaId, and each click updates these before refreshing the
 * adapters. Confirm returns RESULT_OK, back returns RESULT_CANCELED, and the location label either
 * returns a located address or starts a permission check and lookup.
 */
package com.welvitec.enterprise.wheel.View;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.personinfo.address.AddAddressActivity;
import com.welvitec.enterprise.util.BaiduLocation;
import com.welvitec.enterprise.wheel.adapter.AreaAdapter;
import com.welvitec.enterprise.wheel.adapter.CityAdapter;
import com.welvitec.enterprise.wheel.adapter.ProvinceAdapter;
import com.welvitec.enterprise.wheel.bean.AreaBean;
import com.welvitec.enterprise.wheel.bean.CityBean;
import com.welvitec.enterprise.wheel.bean.RegionJson;
import com.welvitec.enterprise.wheel.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @description 地址选择
 */

public class AreaActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{
    /**
     * Request code that links the location permission request to checkPerm through its annotation.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 100;
    private AddressModel addressModel;

    /**
     * Keyed by province name; each value holds the non-null cities of that province in the order
     * of the JSON.
     */
    private Map<String, ArrayList<CityBean>> mCitisDatasMap = new HashMap<>();
    /**
     * Keyed by city name alone, so if a city name appears under two provinces, only the districts
     * of the later one are kept.
     */
    private Map<String, ArrayList<AreaBean>> mAreaDatasMap = new HashMap<>();

    private ListView provinceLV, cityLV, areaLV;
    private ArrayList<String> provinceList;
    private ProvinceAdapter provinceAdapter;

    private ArrayList<CityBean> cityList;
    private CityAdapter cityAdapter;

    private ArrayList<AreaBean> areaList;
    private AreaAdapter areaAdapter;
    private String provinceName = "";
    private String cityName = "";
    private String areaName = "";
    private int areaId = 0;
    /**
     * Taken from the launching intent and passed back unchanged in every result this activity
     * sets.
     */
    private int type = 0;

    private TextView tv_ok, tv_back, tv_location_city;
    private String params[] ={ Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Latest location result; null until the first location callback arrives.
     */
    private BDLocation mBDLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);
        initView();
        initData();
        // A simulated click on the location label at start. With no location yet, it goes to
        // checkPerm, so permission is requested or locating begins at once.
        tv_location_city.callOnClick();

    }

    /*获取权限*/
    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    private void checkPerm() {
        // With permission granted, shows "定位中" and starts locating. Otherwise it requests
        // permission, and EasyPermissions runs this method again once request code 100 is granted.
        if (EasyPermissions.hasPermissions(this, params)) {
            tv_location_city.setText("定位中");
            getLocationCity();
        } else {
            EasyPermissions.requestPermissions(this, "请授权获取当前位置！", REQUEST_LOCATION_PERMISSION, params);
        }
    }

    /*定位*/
    private void getLocationCity() {
        // The label stays disabled until a result arrives, so repeated clicks cannot start more
        // lookups while one is pending.
        tv_location_city.setEnabled(false);
        BaiduLocation.initLocationOption(this, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Re-enables the label and shows the address, or "定位失败" when the address is empty.
                // The location is stored either way, but a later label click uses it only if its
                // address is not empty.
                tv_location_city.setEnabled(true);
                tv_location_city.setText(TextUtils.isEmpty(location.getAddrStr()) ? "定位失败" : location.getAddrStr());
                mBDLocation = location;
            }
        });
    }

    private void initView() {
        provinceLV = (ListView) findViewById(R.id.province);
        cityLV = (ListView) findViewById(R.id.city);
        areaLV = (ListView) findViewById(R.id.area);
        tv_ok = findViewById(R.id.tv_ok);
        tv_back = findViewById(R.id.tv_back);
        tv_location_city = findViewById(R.id.tv_location_city);
        if (getIntent() != null) {
            // type defaults to 0. When no model is passed in, an empty one is created, so confirm
            // and back always have a model to return.
            type = getIntent().getIntExtra("type", 0);
            addressModel = (AddressModel) getIntent().getSerializableExtra("addressModel");
        }
        if (addressModel == null) {
            addressModel = new AddressModel();
        }

        initListener();
    }

    private void initListener() {
        //确定 把选择的地址返回给上一个页面
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the current selection into the caller's model, or the empty one, so the
                // model's other fields are returned unchanged.
                Intent intent = new Intent(AreaActivity.this, AddAddressActivity.class);
                addressModel.setProvince(provinceName);//省
                addressModel.setCity(cityName);//市
                addressModel.setDistrict(areaName);//县
                addressModel.setDistrictId(areaId);
                intent.putExtra("addressModel", addressModel);
                intent.putExtra("type", type);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //定位地址 有定位结果则直接返回，否则请求权限并定位
        tv_location_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh model is built, so nothing from the caller's model is kept. The "finish"
                // extra lets the caller tell a location result from a manual pick.
                AddressModel addressModel = new AddressModel();
                // Latitude and longitude become strings through concatenation with "". cityName
                // joins city and district, so city "A" and district "B" give "AB".
                if (mBDLocation != null && !TextUtils.isEmpty(mBDLocation.getAddrStr())) {
                    addressModel.setCity(mBDLocation.getCity());
                    addressModel.setProvince(mBDLocation.getProvince());
                    addressModel.setDistrict(mBDLocation.getDistrict());
                    addressModel.setLatitude(mBDLocation.getLatitude() + "");
                    addressModel.setLongitude(mBDLocation.getLongitude() + "");
                    addressModel.setAddress(mBDLocation.getAddrStr() + "");//具体地址
                    addressModel.setCityName(mBDLocation.getCity() + mBDLocation.getDistrict());//市区
                    setResult(RESULT_OK, new Intent()
                            .putExtra("addressModel", addressModel)
                            .putExtra("type", type).putExtra("finish", true));
                    finish();
                } else {
                    // With no usable address yet, this click goes through the permission check and
                    // starts a new lookup instead.
                    checkPerm();
                }
            }
        });
        //省
        provinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // Order matters: getZero records the province, updateCity loads its cities, and
                // updateArea(0) selects the first city and that city's first district.
                getZero(pos);
                updateCity(pos);
                updateArea(0);
            }
        });
        //市
        cityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // Loads the district list for the clicked city and selects its first district.
                updateArea(pos);
            }
        });
        //县
        areaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                updateAreaIndex(pos);
            }
        });
    }

    /*选中省，并取当前第一个市和县/区*/
    private void getZero(int pos) {
        //获取省
        if (provinceList != null) {
            // Runs before updateCity, so cityList and areaList still hold whatever was loaded
            // last; at start-up both are null and only provinceName is set. The caller's later
            // updateArea(0) sets cityName again from the new list.
            provinceName = provinceList.get(pos);
        }
        //获取第一个市
        if (cityList != null) {
            CityBean cityBean = cityList.get(0);
            if (cityBean != null) {
                cityName = cityBean.getName();
            }
        }
        //获取第一个县/区
        if (areaList != null) {
            AreaBean areaBean = areaList.get(0);
            Log.e("AreaActivity", "areaBean:" + areaBean);
            if (areaBean != null) {
                areaName = areaBean.getName();
                areaId = areaBean.getId();
            }
            Log.e("AreaActivity", "areaId:" + areaId);
        }
    }

    /*检选市下面的区域触发事件*/
    private void updateAreaIndex(int pos) {
        // pos indexes the district list currently shown. The adapter's current index is moved to
        // it so the list follows the click.
        AreaBean areaBean = areaList.get(pos);
        Log.e("AreaActivity", "areaBean:" + areaBean);
        if (areaBean != null) {
            areaName = areaBean.getName();
            areaId = areaBean.getId();
        }
        Log.e("AreaActivity", "areaId:" + areaId);
        if (areaAdapter != null) {
            areaAdapter.setCurrentIndex(pos);
            areaAdapter.notifyDataSetChanged();
        }
    }

    /*选省触发事件*/
    private void updateCity(int pos) {
        // cities is null when the province has no entry in the map; cityList and the adapter
        // receive it as is.
        ArrayList<CityBean> cities = mCitisDatasMap
                .get(provinceName);
        cityList = cities;
        cityLV.setVisibility(View.VISIBLE);
        // The district list stays hidden until updateArea finds districts for a city.
        areaLV.setVisibility(View.INVISIBLE);
        if (provinceAdapter != null) {
            provinceAdapter.setCurrentIndex(pos);
            provinceAdapter.notifyDataSetChanged();
        }
        // The adapter is created on first use and reused afterwards, and is reset to index 0 each
        // time.
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter(this);
            cityAdapter.setAreas(cities);
            cityAdapter.setCurrentIndex(0);
            cityLV.setAdapter(cityAdapter);
        } else {
            cityAdapter.setAreas(cities);
            cityAdapter.setCurrentIndex(0);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /*选市触发事件*/
    private void updateArea(int pos) {

        if (cityList != null) {
            // pos is an index into the current city list; the name found there is then used to
            // look up the districts.
            cityName = cityList.get(pos).getName();
        }
        ArrayList<AreaBean> areas = mAreaDatasMap
                .get(cityName);
        // When the city has no entry or no areas, only cityName changes. The area list stays
        // hidden, and areaName and areaId keep their previous values.
        if (areas != null && !areas.isEmpty()) {
            areaList = areas;
            AreaBean areaBean = areaList.get(0);
            Log.e("AreaActivity", "areaBean:" + areaBean);
            if (areaBean != null) {
                areaName = areaBean.getName();
                areaId = areaBean.getId();
            }
            Log.e("AreaActivity", "areaId:" + areaId);
            areaLV.setVisibility(View.VISIBLE);
            if (cityAdapter != null) {
                cityAdapter.setCurrentIndex(pos);
                cityAdapter.notifyDataSetChanged();
            }
            if (areaAdapter == null) {
                areaAdapter = new AreaAdapter(this);
                areaAdapter.setAreas(areas);
                areaAdapter.setCurrentIndex(0);
                areaLV.setAdapter(areaAdapter);
            } else {
                areaAdapter.setAreas(areas);
                areaAdapter.setCurrentIndex(0);
                areaAdapter.notifyDataSetChanged();
            }
        }

    }

    private void initData() {
        //从Assert读取json文件
        String str = FileUtils.readAssetsFile(this, "cityTowns.json");
        Log.d("AreaActivity", "initData str:  " + str);
        // When the asset text is empty, nothing is parsed, provinceList stays null and every list
        // stays empty.
        if (TextUtils.isEmpty(str))
            return;
        //解析json文件
        List<RegionJson> datas = JSON.parseArray(str, RegionJson.class);
        Log.d("AreaActivity", "initData datas size: " + datas.size());
        initAddress(datas);
    }

    /*初始化地址数据*/
    private void initAddress(List<RegionJson> datas) {
        // Walks provinces, then their cities, then their districts, skipping null entries at each
        // level. A repeated province name is listed twice, but its later entry replaces the
        // earlier one in mCitisDatasMap.
        provinceList = new ArrayList<>();
        for (RegionJson region : datas) {
            Log.d("AreaActivity", "initAddress data:  " + region);
            if (region != null) {
                provinceList.add(region.name);
                ArrayList<CityBean> citys = new ArrayList<>();
                for (CityBean city : region.child) {
                    Log.d("AreaActivity", "initAddress city:  " + city);
                    if (city != null) {
                        citys.add(city);
                        ArrayList<AreaBean> areas = new ArrayList<>();
                        for (AreaBean area : city.getChild()) {
                            Log.d("AreaActivity", "initAddress area:  " + area);
                            if (area != null) {
                                areas.add(area);
                            }
                        }
                        mAreaDatasMap.put(city.getName(), areas);
                    }
                }
                mCitisDatasMap.put(region.name, citys);
            }
        }

        if (provinceAdapter == null) {
            provinceAdapter = new ProvinceAdapter(this);
            provinceAdapter.setAreas(provinceList);
            provinceLV.setAdapter(provinceAdapter);
        } else {
            provinceAdapter.setAreas(provinceList);
            provinceAdapter.notifyDataSetChanged();
        }

        // Selects the first province, its first city and that city's first district, so confirm
        // has values before any click.
        getZero(0);
        updateCity(0);
        updateArea(0);
        updateAreaIndex(0);

    }

    /*返回*/
    @Override
    public void onBackPressed() {
        // Returns the model as it came in, or the empty one, with RESULT_CANCELED, so the caller
        // can tell a back press from a confirm.
        setResult(RESULT_CANCELED, new Intent()
                .putExtra("type", type)
                .putExtra("addressModel", addressModel));
        super.onBackPressed();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls the callbacks below and runs
        // checkPerm again after a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A grant needs no handling here, because it already reaches checkPerm through the annotation.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
