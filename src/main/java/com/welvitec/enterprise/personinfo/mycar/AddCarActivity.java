/*
 * A two-page form for adding a vehicle, with a driver page and a car page hosted in a
 * CustomViewPager. Each page reports back through callbacks that this activity registers. When the
 * driver page signals it is done, the pager jumps to the car page. When the car page signals it is
 * done, both pages' data are posted together and the activity closes on success. On creation it
 * also requests a vehicle-type list into a static field that stays null until that request
 * succeeds.
 */
package com.welvitec.enterprise.personinfo.mycar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.InformationAuthenticationPagerAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.model.DataModel;
import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_addcar)
public class AddCarActivity extends BaseActivity implements DriverInfoFragment.DriverDataCallBack , CarInfoFragment.CarDataCallBack, DriverInfoFragment.NextCallBack{
    private FragmentManager manager;
    private DriverInfoFragment driverInfoFragment;
    private ArrayList<Fragment> mList;
    private CarInfoFragment carInfoFragment;
    private Fragment mCurrentFragment;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Shared through the static getter and null until the type request succeeds. It is replaced
     * only when the response has status 1 and non-null data.
     */
    public static ArrayList<Model> mJoinTypeList;
    @ViewInject(R.id.viewPager)
    CustomViewPager viewPager;
    @ViewInject(R.id.tv_car)
    TextView tv_car;
    @ViewInject(R.id.tv_siji)
    TextView tv_siji;
    /**
     * Mirrors the pager's selected page (0 is the driver page, 1 is the car page) and is updated
     * in onPageSelected.
     */
    private int index=0;
    /**
     * Set by the driver page through onNextCallBack and false by default, so tapping the car label
     * does nothing until that page enables it.
     */
    private boolean isOnClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(AddCarActivity.this);
        init();
        getJoinTypeData();
    }

    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        manager=getSupportFragmentManager();
        driverInfoFragment = new DriverInfoFragment();
        carInfoFragment = new CarInfoFragment();
        mList = new ArrayList<>();
        // Order matters: position 0 must be the driver fragment and position 1 the car fragment.
        // The title list, the index checks and setCurrentItem(1) all assume this order.
        mList.add(driverInfoFragment);
        mList.add(carInfoFragment);

        ArrayList<String> strings = new ArrayList<>();
        strings.add("司机信息");
        strings.add("车辆信息");
        InformationAuthenticationPagerAdapter pagerAdapter = new InformationAuthenticationPagerAdapter(getSupportFragmentManager(), this, mList, strings);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching, so the
        // driver page still holds its data when addCar reads it.
        viewPager.setOffscreenPageLimit(2);
        driverInfoFragment.setDriverDataCallBack(this);
        driverInfoFragment.setNextCallBack(this);
        carInfoFragment.setCarDataCallBack(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                index=position;
                // On page 0 the driver label (tv_siji) turns light blue and the car label turns
                // black; on page 1 the colours are reversed.
                if(index==0){
                    tv_car.setTextColor(getResources().getColor(R.color.black_text));
                    tv_siji.setTextColor(getResources().getColor(R.color.light_blue_text));
                }else{
                    tv_car.setTextColor(getResources().getColor(R.color.light_blue_text));
                    tv_siji.setTextColor(getResources().getColor(R.color.black_text));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(AddCarActivity.this);
    }
    @Override
    public String getActivityName() {
        return "AddCarActivity";
    }

    private void addCar() {
        Map<String, Object> map = new HashMap<>();
        // The request body pairs "Driver" with the driver page's data and "Vehicle" with the car
        // page's data, read at the moment of submission.
        map.put("Driver", driverInfoFragment.getDriverinfo());
        map.put("Vehicle", carInfoFragment.getCarInfo());
        final LoadingDialog loadingDialog = new LoadingDialog(this, "添加车辆...", false);
        loadingDialog.show();
        XUtil.POSTJSON(UrlBean.ADD_CARS, map, new ResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                super.onSuccess(result);
                // getS() == 2 is checked before status. In that case it shows InvaliDailog and
                // closes the loading dialog, and the status is never looked at.
                if (result.getS() == 2) {
                    InvaliDailog.show(AddCarActivity.this);
                    loadingDialog.close();
                    return;
                }
                // Status 1 shows a toast and finishes the activity. Any other status shows the
                // server's message and stays open, so the form can be submitted again.
                if (result.getStatus() == 1) {
                    showToast("添加成功");
                    AddCarActivity.this.finish();
                } else {
                    showToast(result.getMessage());
                }
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a request error the dialog is closed and the exception is only logged; the
                // user gets no toast.
                loadingDialog.close();
                Log.d("===添加车辆异常了===", ex + "");
            }
        });
    }

    @Override
    public void onDriverDataCallBack() {
        // Passing false jumps straight to the car page without the scroll animation.
        viewPager.setCurrentItem(1,false);


    }

    @Override
    public void onCarDataCallBack() {
        addCar();

    }

    @Event({R.id.tv_car,R.id.tv_siji})
    private void getE(View view) {
        switch (view.getId()){
            case R.id.tv_car:
                if(!isOnClick){
                    return;
                }
                // Already on the car page, so there is nothing to switch.
                if(index==1){
                    return;
                }
                viewPager.setCurrentItem(1,false);
                break;
            case R.id.tv_siji:
                // Unlike the car label, going back to the driver page is not gated by isOnClick.
                if(index==0){
                    return;
                }
                viewPager.setCurrentItem(0,false);
                break;
        }
    }
    private void getJoinTypeData() {
        XUtil.GET(UrlBean.VEHICLE_GETVEHICLETYPELISTS, null, new ResponseCallBack<DataModel>() {
            @Override
            public void onSuccess(DataModel result) {
                super.onSuccess(result);
                // On a non-1 status, null data or an error, mJoinTypeList keeps its earlier value,
                // which may still be null.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mJoinTypeList = result.getData();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }
    /**
     * Returns the field either way, so callers get null until the type list has loaded and must
     * check for it.
     */
    public static ArrayList<Model> getmJoinTypeList() {
        if (mJoinTypeList == null){
            return null;
        }else {
            return mJoinTypeList;
        }
    }

    @Override
    public void onNextCallBack(boolean isOnClick) {
        this.isOnClick=isOnClick;
    }
}
