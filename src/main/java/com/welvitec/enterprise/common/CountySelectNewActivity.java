/*
 * Runs a three-step province, city and county picker that swaps one fragment at a time into
 * fl_content and returns the choice to the caller through setResult. The int field position (1, 2
 * or 3) decides which fragment switchPage builds. Tab taps, the back-step view, the hot-province
 * grid and the fragments' click callbacks all set position and then call switchPage. Province and
 * city choices are held in pId/pName and cId/cName. A county choice, the nationwide province entry
 * or the located city fills addressModel or the result extras before the activity finishes.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.BaiduLocation;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class CountySelectNewActivity extends FragmentActivity implements View.OnClickListener, ProvinceFragment.ProvinceClickListener,
        CityFragment.CityClickListener, CountyFragment.CountyClickListener, EasyPermissions.PermissionCallbacks {

    private Activity mContext;
    /**
     * Chosen province id and name; pId is passed to CityFragment, and a non-empty pId is what
     * unlocks the city tab.
     */
    private String pId;
    private String pName;
    /**
     * Chosen city id and name; both are cleared when a new province is picked through
     * onProvinceClick, so the county tab stays locked until a city is chosen again.
     */
    private String cId;
    private String cName;
    private String CityId;
    private String xId;
    private String xName;
    private String Province;
    /**
     * Located city name, set only in the location callback; while it is empty, a tap on
     * tv_location_city re-runs checkPerm instead of returning a result.
     */
    private String City;
    private String District;
    private String Latitude;
    private String Longitude;
    private String Address;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.tv_province)
    TextView tv_province;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_county)
    TextView tv_county;
    @ViewInject(R.id.tv_location_city)
    TextView tv_location_city;
    @ViewInject(R.id.id_shangyibu)
    TextView id_shangyibu;

    private CityFragment fg_city;
    private ProvinceFragment fg_province;
    private CountyFragment fg_county;
    private FragmentManager fm;
    /**
     * Text of the raw counties resource, reloaded on each onCreate with line breaks dropped; being
     * static, it can be read through the class rather than an instance.
     */
    public static String  countyData;

    @ViewInject(R.id.fl_content)
    FrameLayout fl_content;
    @ViewInject(R.id.gd_hotProvince)
    MyGridView gd_hotProvince;
    private List<CityBean> hotProvinceList = new ArrayList<>();
    private HotprovinceAdapter hotAdapter;
    //0选择城市，其他选择县区
    private int type;
    /**
     * Result object sent back under the "addressModel" extra; when the launching intent carries
     * one, the fields set here overwrite the caller's values.
     */
    private AddressModel addressModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdc_countyselect_new);
        mContext = this;
        ActivityCollector.put(this);
        // The resource is read before init, so countyData is already set when the first fragment
        // is created.
        InputStream inputStream = this.getResources().openRawResource(R.raw.counties);
        countyData = inputStream2String(inputStream);
        // Injection must come before init, which uses the injected views such as toolbar and
        // tv_province.
        ViewUtils.inject(mContext);
        init();
        checkPerm();
    }


    private void init() {
        // With no "type" extra the picker runs in city mode (0).
        type = getIntent().getIntExtra("type", 0);
        addressModel = (AddressModel) getIntent().getSerializableExtra("addressModel");
        if (addressModel == null) {
            addressModel = new AddressModel();
        }
        hotProvinceList = AreaProvinceCityUtil.getHotProvince();
        hotAdapter = new HotprovinceAdapter(this, hotProvinceList);
        gd_hotProvince = (MyGridView)findViewById(R.id.gd_hotProvince);
        gd_hotProvince.setAdapter(hotAdapter);
        gd_hotProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Jumps straight to the city page and bypasses ProvinceFragment, so the nationwide
                // check in onProvinceClick does not apply and cId/cName are not cleared here.
                CityBean cityBean = hotAdapter.getList().get(position);
                pId = cityBean.getId();
                pName = cityBean.getName();
                tv_province.setText(pName);
                // Qualified because the onItemClick parameter named position hides the field.
                CountySelectNewActivity.this.position = 2;
                switchPage();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String title = getIntent().getStringExtra("title");
        tv_title.setText(TextUtils.isEmpty(title) ? "选择地址" : title);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_county.setOnClickListener(this);
        tv_location_city.setOnClickListener(this);
        id_shangyibu.setOnClickListener(this);
        fm = getSupportFragmentManager();
        position = 1;
        switchPage();
    }

    //切换页面(加载fragment)
    private int position;//1 省份 2城市 3 区县

    /**
     * Each call makes a new fragment and replaces the current one, so a page's own state is not
     * kept when returning to it. Arguments carry the parent id: pId for the city page, cId for the
     * county page. Nothing is added to the back stack, so the system back key leaves the activity
     * rather than stepping back a page. commitAllowingStateLoss lets the swap go through even
     * after the activity state has been saved.
     */
    private void switchPage() {
        FragmentTransaction ft = fm.beginTransaction();
        switch (position) {
            case 1:
                id_shangyibu.setVisibility(View.GONE);
                fg_province = new ProvinceFragment();
                fg_province.setProvinceClickListener(this);
                ft.replace(R.id.fl_content, fg_province);
                break;
            case 2:
                id_shangyibu.setVisibility(View.VISIBLE);
                fg_city = new CityFragment();
                Bundle bundle = new Bundle();
                bundle.putString("pId", pId);
                fg_city.setArguments(bundle);
                fg_city.setCityClickListener(this);
                ft.replace(R.id.fl_content, fg_city);
                break;
            case 3:
                id_shangyibu.setVisibility(View.VISIBLE);
                fg_county = new CountyFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("cId", cId);
                fg_county.setArguments(bundle1);
                fg_county.setCountyClickListener(this);
                ft.replace(R.id.fl_content, fg_county);
                break;
        }
        ft.commitAllowingStateLoss();
    }


    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }


    @Override
    public void onClick(View v) {
        // A tab opens only when its prerequisites are set: city needs pId, county needs pId and
        // cId. Tapping the tab already shown does nothing.
        switch (v.getId()) {
            case R.id.tv_province://省
                if (position == 1) return;
                position = 1;
                switchPage();
                break;
            case R.id.tv_city://市
                if (position == 2) return;
                if (TextUtils.isEmpty(pId)) {
                    ToastUtil.showShortToast("请先选择省");
                    return;
                }
                position = 2;
                switchPage();
                break;
            case R.id.tv_county://区县
                if (position == 3) return;
                if (TextUtils.isEmpty(pId) || TextUtils.isEmpty(cId)) {
                    ToastUtil.showShortToast("请先选择省市");
                    return;
                }
                position = 3;
                switchPage();
                break;
            case R.id.tv_location_city://当前城市
                if (TextUtils.isEmpty(City)) {
                    checkPerm();
                    return;
                }
                //选择城市
                if (type == 0) {
                    String id = AreaProvinceCityUtil.getCityIdByCityName(City);
                    Intent intent = new Intent();
                    intent.putExtra("cId", id);
                    intent.putExtra("cName", City);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("addressModel", addressModel);
                    intent.putExtra("back", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            case R.id.id_shangyibu:
                // Steps one page back, for example from county (3) to city (2); the view is hidden
                // on the province page.
                position--;
                switchPage();
                break;
        }
    }

    public static final int REQUEST_LOCATION_PERMISSION = 100;
    String[] params = {android.Manifest.permission.ACCESS_FINE_LOCATION};

    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    private void checkPerm() {
        if (EasyPermissions.hasPermissions(this, params)) {
            getLocationCity();
        } else {
            EasyPermissions.requestPermissions(this, "请授权获取当前位置！", REQUEST_LOCATION_PERMISSION, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to the callbacks below and to the annotated
        // checkPerm.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After "never ask again" the permission can only be granted from the system settings
        // screen, so the settings dialog is offered.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale("请授权位置权限，否则无法获取当前位置").setTitle("必需权限").build().show();
        } else {
            EasyPermissions.hasPermissions(this, params);
        }
    }

    /**
     * Starts a location request through the BaiduLocation helper. The listener stores and shows
     * the city name. For type 1 or 2 it also copies province, district, coordinates and address
     * text into addressModel, looking the city id up by name. Numeric coordinates become strings
     * by concatenation with "".
     */
    private void getLocationCity() {
        BaiduLocation.initLocationOption(mContext, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                City = bdLocation.getCity();
                tv_location_city.setText(City);
                if (type == 2 || type == 1) {
                    addressModel.setCity(bdLocation.getCity());
                    addressModel.setCityId(AreaProvinceCityUtil.getCityIdByCityName(bdLocation.getCity()));
                    addressModel.setProvince(bdLocation.getProvince());
                    addressModel.setDistrict(bdLocation.getDistrict());
                    addressModel.setLatitude("" + bdLocation.getLatitude());
                    addressModel.setLongitude("" + bdLocation.getLongitude());
                    addressModel.setAddress("" + bdLocation.getAddrStr());
                }
            }
        });
    }

    @Override
    public void onProvinceClick(String provinceId, String provinceName) {
        this.pId = provinceId;
        this.pName = provinceName;
        // The entry with id "-1" and name 全国 ends the picker at once. City, district and province
        // are all set to that entry, coordinates and address are blanked, and both cId/cName and
        // addressModel are returned.
        if (provinceId.equals("-1") && provinceName.equalsIgnoreCase("全国")) {
            Intent intent = new Intent();
            intent.putExtra("cId", provinceId);
            intent.putExtra("cName", provinceName);
            addressModel.setCity("全国");
            addressModel.setDistrict("全国");
            addressModel.setCityId(provinceId);
            addressModel.setAddress("");
            addressModel.setLongitude("");
            addressModel.setLatitude("");
            addressModel.setProvince(provinceName);
            intent.putExtra("addressModel", addressModel);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            tv_province.setText(provinceName);
            // A different province clears the city so that the county tab requires a fresh city
            // choice.
            this.cId = null;
            this.cName = null;
            position = 2;
            switchPage();
        }
    }

    @Override
    public void onCityClick(String cityId, String cityName, String cityNo) {
        this.cId = cityId;
        this.cName = cityName;
        tv_city.setText(cityName);
        //选择城市
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra("cId", cityId);
            intent.putExtra("cName", cityName);
            intent.putExtra("pName", pName);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            position = 3;
            switchPage();
        }
    }

    @Override
    public void onCountyClick(String countyId, String countyName, String mapCode, String zipCode) {
        tv_county.setText(countyName);
        Intent intent = new Intent();
        addressModel.setCity(cName);
        addressModel.setCityId(mapCode);
        addressModel.setProvince(pName);
        addressModel.setDistrict(countyName);
        addressModel.setLongitude("");
        addressModel.setLatitude("");
        addressModel.setAddress("");
        intent.putExtra("addressModel", addressModel);
        intent.putExtra("back", 0);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Grid adapter over the hot-province list, showing at most four cells. getList exposes the
     * backing list so the click handler can map a position to its CityBean.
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
            // Example: with 6 hot provinces, only the first 4 are shown and clickable.
            if (list.size() > 4) {
                return 4;
            }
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
            View view;
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            } else {
                view = convertView;
            }
            TextView tv_gridItem = (TextView) view.findViewById(R.id.tv_griditem);
            tv_gridItem.setText(list.get(position).getName());
            return view;
        }
    }


    /**
     * Joins the lines with no separator, so line breaks are lost. On a read error it prints the
     * stack trace and returns what was read so far. Closing the reader in finally also closes the
     * wrapped stream.
     */
    String inputStream2String(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuffer buffer = new StringBuffer();
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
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
