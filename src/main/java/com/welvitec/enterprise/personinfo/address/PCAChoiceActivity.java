/*
 * Lets the user pick a province, city and district on a three-page pager, or take the device's
 * current location, and returns the choice to the caller as an AddressModel in the result intent.
 * onCreate loads the raw county and town text into static strings, then init wires the hot-city
 * grid, the pager and the click callbacks of the three fragments. Selections build up in the
 * shared pcaModel, and each page change clears the fields below the level shown. Picking a
 * district, or tapping a located address, fills addressModel, sets RESULT_OK and finishes.
 * Location is only requested once the fine-location permission is held, and checkPerm runs from
 * onCreate, again after a grant, and on taps while no address is known.
 */
package com.welvitec.enterprise.personinfo.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.common.AreaProvinceCityUtil;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.BaiduLocation;
import com.welvitec.enterprise.view.CustomViewPager;
import com.welvitec.enterprise.view.MyGridView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 省市区三级联动
 */
@ContentView(R.layout.activity_pcachoice)
public class PCAChoiceActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    @ViewInject(R.id.viewPager)
    CustomViewPager viewPager;
    @ViewInject(R.id.id_shangyibu)
    TextView id_shangyibu;
    @ViewInject(R.id.gd_hotProvince)
    MyGridView gd_hotProvince;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.tv_location_city)
    TextView tv_location_city;
    @ViewInject(R.id.tv_province)
    TextView tv_province;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_county)
    TextView tv_county;
    private AddressModel addressModel;
    private HotprovinceAdapter hotAdapter;
    private ArrayList<Fragment> mList;
    private PCAModel pcaModel;
    private PCACPagerAdapter pcacPagerAdapter;
    private ProvinceFragment provinceFragment;
    private CityFragment cityFragment;
    private DistrictFragment districtFragment;

    /**
     * Page currently shown (0 province, 1 city, 2 district), set in onPageSelected; the back-step
     * button uses it to move one page back.
     */
    private int index;
    /**
     * Last fix delivered by the location listener, null until the first callback; the location tap
     * treats null or an empty address string as having no location.
     */
    private BDLocation mBDLocation;

    private String[] params = {Manifest.permission.ACCESS_FINE_LOCATION};
    public static final int REQUEST_LOCATION_PERMISSION = 100;
    /**
     * Held statically and reassigned from the raw resource on every onCreate, so the value stays
     * set after this activity finishes.
     */
    public static String countyData;  //county数据
    public static String townData;  //town 数据
    private FragmentManager fm;
    private int type;

    @Override
    public String getActivityName() {
        return "PCAChoiceActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        pcaModel = new PCAModel();

        ActivityCollector.put(this);

        //获取County,town数据
        Resources res = getResources();
        // Both raw resources are read fully on the main thread before init, so the static strings
        // are filled before the fragments are created.
        InputStream isCounty = res.openRawResource(R.raw.counties);
        countyData = inputStream2String(isCounty);
        InputStream isTown = res.openRawResource(R.raw.towns);
        townData = inputStream2String(isTown);
        init();
        // Starts locating at once if the permission is already held, otherwise asks for it.
        checkPerm();
    }

    private void init() {
        Intent intent = getIntent();
        // A caller may pass an existing model; the result paths overwrite only some of its fields,
        // so any other fields keep the caller's values.
        addressModel = (AddressModel) intent.getSerializableExtra("addressModel");
        if (addressModel == null) {
            addressModel = new AddressModel();
        }
        type = intent.getIntExtra("type", 0);

        hotProvinceList = AreaProvinceCityUtil.getHotCityDatas();
        hotAdapter = new HotprovinceAdapter(this, hotProvinceList);

        gd_hotProvince = (MyGridView) findViewById(R.id.gd_hotProvince);
        gd_hotProvince.setAdapter(hotAdapter);
        gd_hotProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid shows at most the first four entries of this same list, so the position
                // indexes the list directly. The bean's fId is looked up as a province id to get
                // the province name, so one tap fills both province and city.
                CityBean bean = ((HotprovinceAdapter) hotAdapter).getList().get(position);

                pcaModel.setProvince(AreaProvinceCityUtil.getProvNameByProvId(bean.getfId()));
                pcaModel.setProvinceId(bean.getfId());

                pcaModel.setCity(bean.getName());
                pcaModel.setCityId(bean.getId());

                // ViewPager fires no onPageSelected when the page is already shown, and a jump
                // from page 0 never passes through page 1, so the city and district lists are
                // refreshed explicitly below.
                viewPager.setCurrentItem(2);
                cityFragment.setCitys(pcaModel.getProvinceId());
                districtFragment.setDistricts(pcaModel.getCityId());
                tv_province.setText(pcaModel.getProvince());
                tv_city.setText(pcaModel.getCity());
                tv_county.setText("");
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mList = new ArrayList<Fragment>();
        provinceFragment = new ProvinceFragment();
        cityFragment = new CityFragment();
        districtFragment = new DistrictFragment();

        mList.add(provinceFragment);
        mList.add(cityFragment);
        mList.add(districtFragment);
        pcacPagerAdapter = new PCACPagerAdapter(getSupportFragmentManager(), mList);
        viewPager.setAdapter(pcacPagerAdapter);
        // With a limit of 3 all three pages stay alive, so a fragment keeps its list while the
        // user moves between pages.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Going back clears every level below the shown page so stale values never survive
                // a new choice: returning to page 0 empties city and district in pcaModel and in
                // the header labels, and hides the back-step button.
                index = position;
                if (position == 0) {
                    pcaModel.setCityId("");
                    pcaModel.setCity("");
                    pcaModel.setDistrict("");
                    pcaModel.setDistrictId("");
                    id_shangyibu.setVisibility(View.INVISIBLE);
                    tv_city.setText("");
                    tv_county.setText("");
                }
                if (position == 1) {
                    pcaModel.setDistrict("");
                    pcaModel.setDistrictId("");
                    id_shangyibu.setVisibility(View.VISIBLE);
                    // Reloads cities for the current province each time page 1 is shown, including
                    // after a back step from districts.
                    cityFragment.setCitys(pcaModel.getProvinceId());
                    tv_county.setText("");
                }
                if (position == 2) {
                    id_shangyibu.setVisibility(View.VISIBLE);
                    districtFragment.setDistricts(pcaModel.getCityId());
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        provinceFragment.setProvinceItemClick(new ProvinceFragment.ProvinceItemClick() {
            @Override
            public void onProvinceItemClick(PCAModel model) {
                pcaModel.setProvince(model.getProvince());
                pcaModel.setProvinceId(model.getProvinceId());

                // Moving to page 1 fires onPageSelected(1), which loads this province's cities.
                viewPager.setCurrentItem(1);
                tv_province.setText(pcaModel.getProvince());
                tv_city.setText("");
                tv_county.setText("");
            }
        });

        cityFragment.setCityItemClick(new CityFragment.CityItemClick() {
            @Override
            public void onCityItemClick(PCAModel model) {
                pcaModel.setCity(model.getCity());
                pcaModel.setCityId(model.getCityId());

                // Moving to page 2 fires onPageSelected(2), which loads this city's districts.
                viewPager.setCurrentItem(2);
                tv_city.setText(pcaModel.getCity());
                tv_county.setText("");
            }
        });

        districtFragment.setDistrictItemClick(new DistrictFragment.DistrictItemClick() {
            @Override
            public void onDistrictItemClick(PCAModel model) {
                pcaModel.setDistrict(model.getDistrict());
                pcaModel.setDistrictId(model.getDistrictId());

                addressModel.setProvince(pcaModel.getProvince());
                // The district id goes into cityId, and cityName joins city and district names
                // with no separator, e.g. "A" and "B" give "AB". Coordinates and the street
                // address are blanked because a manual pick carries none.
                addressModel.setCityId(pcaModel.getDistrictId());
                addressModel.setCity(pcaModel.getCity());
                addressModel.setDistrict(pcaModel.getDistrict());

                addressModel.setCityName(pcaModel.getCity()+pcaModel.getDistrict());
                addressModel.setLongitude("");
                addressModel.setLatitude("");
                addressModel.setAddress("");

                    // The result carries the model under "addressModel" and, unlike the location
                    // path, no "finish" extra.
                    Intent intent = new Intent();
                    intent.putExtra("addressModel",addressModel);
                    setResult(RESULT_OK,intent);
                    finish();

            }
        });

    }

    /**
     * 点击事件
     */
    @Event({R.id.tv_location_city, R.id.id_shangyibu})
    private void getE(View view) {
        switch (view.getId()) {
            case R.id.tv_location_city:
                // With no fix yet or an empty address, the tap reruns the permission check, which
                // starts locating again if the permission is held.
                if (mBDLocation == null || TextUtils.isEmpty(mBDLocation.getAddrStr())){
                    checkPerm();
                    return;
                }

                addressModel.setCity(mBDLocation.getCity());
                addressModel.setProvince(mBDLocation.getProvince());
                addressModel.setDistrict(mBDLocation.getDistrict());
                // Coordinates are stored as strings by appending them to an empty string.
                addressModel.setLatitude(mBDLocation.getLatitude() + "");
                addressModel.setLongitude(mBDLocation.getLongitude() + "");
                addressModel.setAddress(mBDLocation.getAddrStr() + "");
                addressModel.setCityName(mBDLocation.getCity() + mBDLocation.getDistrict());

                // The location result also sets "finish" to true, which the manual district path
                // does not.
                setResult(RESULT_OK, new Intent().putExtra("addressModel", addressModel).putExtra("finish", true));
                finish();
                break;
            case R.id.id_shangyibu:
                // Steps back from page 1 or 2 and does nothing on page 0; the resulting
                // onPageSelected clears the lower levels.
                if (index > 0 && index <= 2)
                    viewPager.setCurrentItem(index - 1);
                break;

        }
    }

    /**
     * 请求定位权限
     */
    @AfterPermissionGranted(REQUEST_LOCATION_PERMISSION)
    private void checkPerm() {
        // The @AfterPermissionGranted annotation makes EasyPermissions call this method again once
        // request 100 is granted, so locating starts without code in onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, params)) {
            // Have permission, do the thing!
            tv_location_city.setText("定位中");
            getLocationCity();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "请授权获取当前位置！", REQUEST_LOCATION_PERMISSION, params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // After a permanent denial the system prompt no longer appears, so the user is sent to the
        // app settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale("请授权位置权限，否则无法获取当前位置").setTitle("必需权限").build().show();
        } else {
            EasyPermissions.hasPermissions(this, params);
        }
    }

    private void getLocationCity() {
        // Disabled until the listener answers, so taps cannot start another request while one is
        // running.
        tv_location_city.setEnabled(false);
        BaiduLocation.initLocationOption(this, new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                tv_location_city.setEnabled(true);
                // Shows the address, or a failure text when it is empty; mBDLocation is stored in
                // both cases, and the tap handler then rejects an empty address.
                tv_location_city.setText(TextUtils.isEmpty(location.getAddrStr()) ? "定位失败" : location.getAddrStr());
                mBDLocation = location;

            }
        });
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
        // Pairs with ActivityCollector.put in onCreate.
        ActivityCollector.remove(this);
    }

    /**
     * 热门城市数据
     */

    private List<CityBean> hotProvinceList = new ArrayList<CityBean>();

    /**
     * 将输入流的数据转成String
     */
    String inputStream2String(InputStream in) {
        // No charset is given, so the platform default decodes the resource. Lines are appended
        // with no separator, so the resource's line breaks are dropped, and on an IOException the
        // text read so far is returned.
        BufferedReader bin = new BufferedReader(new InputStreamReader(in));
        String line;
        StringBuffer buffer = new StringBuffer();
        try {
            while ((line = bin.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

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
            // Caps the grid at the first four entries, e.g. six hot cities show four; the click
            // handler indexes the same list, so positions match.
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
            if (convertView == null) {
                // Rows are inflated with no parent only when there is no recycled view to reuse.
                convertView = activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }
            TextView texttv = (TextView) convertView.findViewById(R.id.tv_griditem);
            texttv.setText(list.get(position).getName());
            return convertView;
        }
    }

    /**
     * Serves the fragments in list order (province, city, district), which matches the page
     * indices that onPageSelected and the tap handlers use.
     */
    public class PCACPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public PCACPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


}
