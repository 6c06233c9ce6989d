/*
 * Builds the home tab: a banner carousel filled from a JSON list stored in the file
 * "homepage_pics", a no-network notice that a broadcast receiver shows or hides, and three entry
 * tiles whose clicks depend on the logged-in user's corp status and source type. onCreateView
 * inflates the layout, wires the views, fills the carousel and registers the receiver, which
 * onDestroyView unregisters. onResume and onPause start and stop the carousel together with the
 * analytics page timing. A tile clicked by a user whose data is under review opens a dialog whose
 * submit button dials the service line. Dialing asks for the CALL_PHONE permission first when
 * needed and offers the app settings page if it is refused.
 */
package com.welvitec.enterprise.homepage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.BroadcastBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.carlist.CarListActivity;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.login.LoginActivity;
import com.welvitec.enterprise.main.ValetOrderActivity;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.view.CycleViewPager;
import com.welvitec.enterprise.view.CycleViewPager.ViewPagerItemBean;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomePageFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that call() passes to requestPermissions and that onRequestPermissionsResult
     * matches to pick out the phone permission result.
     */
    private static final int PERMISSIONS_CALL = 1001;
    //首页界面轮播
    private CycleViewPager vp_info;
    private TextView tv_no_net;
    /**
     * Created and registered in initData and unregistered in onDestroyView; both calls must use
     * this same instance for the unregistration to match.
     */
    private BroadcastReceiver mBroadcast;
    private String urlGetNum;
    // 公共的一些参数
    private Activity mActivity;
    private View fgView;
    private PublicSharePreference publisSP;
    //找货
    private RelativeLayout linear_find_goods;
    //找车
    private RelativeLayout linear_find_car;
    //代驾
    private RelativeLayout layout_ValetOrder;
    public HomePageFragment(){
        // Built once per instance from UrlBean's base URL at construction, so a base URL changed
        // later is not seen by this instance.
        urlGetNum = UrlBean.getBaseUrl() + "/WaitVehicle/GetGoodsAndWaitVehicleCounts";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        fgView = inflater.inflate(R.layout.fragment_home_page, container, false);
        initView();
        initData();
        return fgView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HomePageFragment");
        // vp_info is assigned in onCreateView, which the fragment lifecycle runs before onResume;
        // starting here and stopping in onPause keeps the carousel from scrolling while the page
        // is hidden.
        vp_info.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomePageFragment");
        vp_info.stop();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in initData; each onCreateView registers a fresh receiver,
        // so unregistering here leaves at most one live registration per view.
        mActivity.unregisterReceiver(mBroadcast);
    }

    /**
     * 初始化view
     * */
    private void initView(){
        vp_info = fgView.findViewById(R.id.vp_info);
        tv_no_net = fgView.findViewById(R.id.tv_no_net);


        linear_find_car = fgView.findViewById(R.id.linear_find_car);//找车
        linear_find_goods = fgView.findViewById(R.id.linear_find_goods);//找货
        layout_ValetOrder = fgView.findViewById(R.id.layout_ValetOrder);//代驾

        //设置轮播广告图尺寸
        int width = HdcUtil.getWidthPixels(mActivity);
        // Height is 3/5 of the screen width; multiplying before dividing keeps integer precision,
        // e.g. a width of 1081 gives 3243 / 5 = 648.
        int height = width*3/5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        vp_info.setLayoutParams(params);

        publisSP = PublicSharePreference.getInstance();


        linear_find_car.setOnClickListener(this);
        linear_find_goods.setOnClickListener(this);
        layout_ValetOrder.setOnClickListener(this);
    }

    /**
     * 初始化数据
     * */
    private void initData(){
        //初始化轮播
        initViewPager();

        //监听广播
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only NET_STATE_CHANGED is handled; until the first such broadcast arrives, the
                // notice keeps the visibility the layout gives it.
                if (BroadcastBean.NET_STATE_CHANGED.equals(intent.getAction())){
                    if (NetworkUtil.isNetworkOk()) {
                        tv_no_net.setVisibility(View.GONE);
                    } else {
                        tv_no_net.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastBean.NET_STATE_CHANGED);
        mActivity.registerReceiver(mBroadcast, filter);
    }


    /**
     * 初始化轮播
     * */
    private void initViewPager() {
        // The stored text is read as a JSON array of objects with url, hoplink and hoptitle
        // fields.
        String pics = FileUtil.read(mActivity,"homepage_pics");
        ArrayList<ViewPagerItemBean> infos = new ArrayList<>();
        try
        {
            JSONArray jsonArray = JSONArray.parseArray(pics);
            for(int i = 0;i < jsonArray.size();i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ViewPagerItemBean bean = new ViewPagerItemBean(jsonObject.getString("url")
                        ,jsonObject.getString("hoplink"));
                bean.title = jsonObject.getString("hoptitle");
                infos.add(bean);
            }
        }catch (Exception ignored)
        {
            // Any exception while parsing or reading an entry discards the entries already added,
            // so a failure on the third item also drops the first two, and the default image is
            // shown instead of a partial list.
            infos.clear();
        }

        vp_info.setOnItemClickListener(new CycleViewPager.OnItemClickListener() {
            @Override
            public void click(ViewPagerItemBean info) {
                // Items whose content StringUtil.isNull rejects do nothing on click; the others
                // open HdcBrowserActivity with that content as the URL and the item title.
                if(!StringUtil.isNull(info.content))
                {
                    Intent intent = new Intent(mActivity, HdcBrowserActivity.class);
                    intent.putExtra("url",info.content);
                    intent.putExtra("title",info.title);
                    mActivity.startActivity(intent);
                }
            }
        });
        // An empty array and a parse failure both leave infos empty, and the carousel then shows
        // only the bundled default image.
        if(infos.size() > 0)
        {
            vp_info.register(infos);
        }else{
            vp_info.register(new int[]{R.mipmap.home_img_default});
        }
    }

    /**
     * 处理点击事件
     * @param v 被点击的view
     */
    @Override
    public void onClick(View v) {
        // With no logged-in user, a tile click does nothing.
        UserModel model = SessionManager.getInstance().getUser();
        if(model==null){
            return;
        }
        // A missing corp status counts as 3, which matches neither 2 nor 1, so such a user reaches
        // the authentication branch unless the source type is 2.
        Integer corpStatus = model.getCorpStatus() == null ? 3 : model.getCorpStatus();
        Integer userType = model.getSourceType();

        switch (v.getId()){
            case R.id.linear_find_car://找车
                // A corp status of 2 or a source type of 2 lets the user through; status 1 shows
                // the under-review dialog, and any other value, including the default 3, starts
                // authentication.
                if (corpStatus == 2||userType==2) {
                    Intent intent = new Intent(mActivity,CarListActivity.class);
                    mActivity.startActivity(intent);
                } else if (corpStatus == 1) {
                    final DefaultDialog dialog = new DefaultDialog(getActivity());
                    // The dialog can't be closed by back or an outside touch, so it closes only
                    // through one of its two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("提示");
                    dialog.setMsg("资料审核中，审核通过后才能进行该操作！");
                    dialog.setOnCancelClickListener("知道了", new DefaultDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(Dialog d) {
                            d.dismiss();
                        }
                    });
                    dialog.setOnSubmitClickListener("咨询客服", new DefaultDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Dialog d) {
                            // call() runs before the dialog is dismissed; if the permission is
                            // missing, the request it starts is answered later in
                            // onRequestPermissionsResult.
                            call();
                            d.dismiss();
                        }
                    });
                    dialog.create();
                    dialog.show();
                } else {
                    // Any other status opens authentication with request code REQUEST_CODE_AUTH.
                    startActivityForResult(new Intent(getContext(), MineInFoAuthActivity.class), LoginActivity.REQUEST_CODE_AUTH);
                }
                break;
            case R.id.linear_find_goods://找货
                if (corpStatus == 2||userType ==2) {
                    // The goods tile opens ValetOrderActivity with type 1 and the valet tile opens
                    // the same activity with type 2, so this extra is what tells the two pages
                    // apart.
                    Intent intent1=new Intent(mActivity,ValetOrderActivity.class).putExtra("type",1);
                    startActivity(intent1);
                } else if (corpStatus == 1) {
                    final DefaultDialog dialog = new DefaultDialog(getActivity());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("提示");
                    dialog.setMsg("资料审核中，审核通过后才能进行该操作！");
                    dialog.setOnCancelClickListener("知道了", new DefaultDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(Dialog d) {
                            d.dismiss();
                        }
                    });
                    dialog.setOnSubmitClickListener("咨询客服", new DefaultDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Dialog d) {
                            call();
                            d.dismiss();
                        }
                    });
                    dialog.create();
                    dialog.show();
                } else {
                    startActivityForResult(new Intent(getContext(), MineInFoAuthActivity.class), LoginActivity.REQUEST_CODE_AUTH);
                }
                break;
            case R.id.layout_ValetOrder://代驾
                if (corpStatus == 2||userType ==2) {
                    Intent intent1=new Intent(mActivity,ValetOrderActivity.class).putExtra("type",2);
                    startActivity(intent1);
                } else if (corpStatus == 1) {
                    final DefaultDialog dialog = new DefaultDialog(getActivity());
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.setTitle("提示");
                    dialog.setMsg("资料审核中，审核通过后才能进行该操作！");
                    dialog.setOnCancelClickListener("知道了", new DefaultDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(Dialog d) {
                            d.dismiss();
                        }
                    });
                    dialog.setOnSubmitClickListener("咨询客服", new DefaultDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Dialog d) {
                            call();
                            d.dismiss();
                        }
                    });
                    dialog.create();
                    dialog.show();
                } else {
                    startActivityForResult(new Intent(getContext(), MineInFoAuthActivity.class), LoginActivity.REQUEST_CODE_AUTH);
                }
                break;
        }
    }

    /**
     * 滚动数字动画
     */
    private class TimerCount extends CountDownTimer {
        private int currentNum;
        private int numOfCar;
        private double step;
        private int tick;
        private TextView tv;

        /**
         * @param numOfCar numOfCar 计数结束时，文本框中显示的车辆数
         * @param millisInFuture millisInFuture 文本框从 1 开始计数到最终显示的车辆数持续时间（毫秒）
         * @param tv tv 显示车辆数的文本框
         */
        public TimerCount(int numOfCar, int millisInFuture, TextView tv) {
            // Ticks every 50 ms, so a 1000 ms duration gives about 20 ticks.
            super(millisInFuture, 50);
            this.numOfCar = numOfCar;
            currentNum = 1;
            this.tv = tv;
            // t is the expected tick count; integer division drops a partial tick, e.g. 1020 ms
            // gives 20.
            int t = millisInFuture / 50;
            // step is the sum of squares 1² + … + t² divided by the target, so adding tick²/step
            // on each tick totals about numOfCar over t ticks; for t = 20 and numOfCar = 100, the
            // sum is 20·21·41/6 = 2870 and step is 28.7.
            step = (double) t * (t+1) * (2 * t + 1) / 6.0 / numOfCar;
            tick = 1;
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the value from before this tick's increment, so the first tick displays 1.
            tv.setText(String.valueOf(currentNum));
            // The increment grows with the square of the tick, so counting starts slowly and
            // speeds up; with step 28.7, tick 1 adds ceil(0.035) = 1 and tick 10 adds ceil(3.48) =
            // 4. The compound assignment narrows the double back to int.
            currentNum += Math.ceil((1.0/step) * tick * tick);
            tick++;
            // Rounding each increment up makes the running total overshoot, so it is clamped to
            // numOfCar.
            if (currentNum >= numOfCar) {
                currentNum = numOfCar;
            }
        }
        @Override
        public void onFinish() {
            // Whatever the ticks reached, the final text is exactly numOfCar.
            tv.setText(String.valueOf(numOfCar));
        }
    }

    /**
     * 拨打电话
     * */
    private void call() {
        // If the permission is already granted, the call is placed at once; otherwise a request is
        // made and the call waits for the result callback.
        int hasPhoneCallPermission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        //如果已经获得了这个权限
        if (hasPhoneCallPermission == PackageManager.PERMISSION_GRANTED) {
            // The number comes from the service_center_number string resource; ACTION_CALL dials
            // it directly rather than opening the dialer first.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            //如果没有这个权限则申请该权限
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSIONS_CALL);
            //判断是否需要 向用户解释，为什么要申请该权限
            shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
        }
    }

    /**
     * 授权结果回调
     * 要权限的请求码
     * 权限的名字数组
     * 授权结果的数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_CALL) {
            // An empty grantResults, which Android delivers when the request is interrupted, is
            // handled like a refusal.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Same call as in call(), repeated here because the original click can't resume
                // once the permission prompt has been shown.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                //提示用户
                final DefaultDialog dialog = new DefaultDialog(getActivity());
                // Unlike the review dialog, this one closes on back or an outside touch; its OK
                // button opens the app's detail settings page with request code 0x000a, so the
                // user can grant the permission there.
                dialog.setTitle("授权失败");
                dialog.setMsg("权限授权失败，前往设置页面进行设置");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick(Dialog d) {
                        d.dismiss();
                    }
                });
                dialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick(Dialog d) {
                        d.dismiss();
                        //引导用户至设置页手动授权
                        startActivityForResult(getAppDetailSettingIntent(), 0x000a);
                    }
                });
                dialog.create();
                dialog.show();
            }
        }
    }

    /**
     * 获取应用详情页面intent
     */
    protected Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 9 and above use the standard application-details action with a package URI; API 8
        // and below, the only other case, open the settings app's InstalledAppDetails screen by
        // class name and pass the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
        }
        return intent;
    }
}
