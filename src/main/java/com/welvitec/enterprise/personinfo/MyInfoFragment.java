/*
 * Fragment for the profile tab: it shows the signed-in user's avatar, a time-of-day greeting and a
 * verification-status badge, plus a menu of rows that open other screens. onCreateView injects the
 * annotated views, wires every row to the single onClick, fills the header and registers a
 * receiver that redraws the header when either of two broadcast actions arrives. onDestroyView
 * unregisters that receiver. Waybill, customer, carrier and address rows are gated by isEnable,
 * whose dialog can lead to call(). call() either dials at once or requests CALL_PHONE, and
 * onRequestPermissionsResult finishes the call or offers the app's settings page.
 */
package com.welvitec.enterprise.personinfo;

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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.model.user.UserModel;
import com.welvitec.enterprise.personinfo.address.AddressManageActivity;
import com.welvitec.enterprise.personinfo.authentication.MineInFoAuthActivity;
import com.welvitec.enterprise.personinfo.mycar.MyCarActivity;
import com.welvitec.enterprise.personinfo.setting.SettingActivity;
import com.welvitec.enterprise.personinfo.waybill.MyWaybillActivity;
import com.welvitec.enterprise.update.UpdateApp;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements OnClickListener itself, so the one onClick method handles every row registered in
 * initView by switching on the view id.
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener {
    //图像
    @ViewInject(R.id.img_head)
    private ImageView img_head;
    // 欢迎信息
    @ViewInject(R.id.tv_welcome_info)
    private TextView tv_welcome_info;
    // 认证状态
    @ViewInject(R.id.auth_state)
    private TextView auth_state;
    //个人信息
    @ViewInject(R.id.relative_myDetailInfo)
    private RelativeLayout relative_myDetailInfo;
    //我的车辆
    @ViewInject(R.id.relative_myCars)
    private LinearLayout relative_myCars;
    //我的账单
    @ViewInject(R.id.relative_myBill)
    private RelativeLayout relative_myBill;
    //货源
    //TextView 进行中货源
    @ViewInject(R.id.tv_proceeding_bill_num)
    private TextView tv_proceeding_bill_num;
    //最近外派记录
    @ViewInject(R.id.relative_waipaiRecord)
    private RelativeLayout relative_waipaiRecord;
    @ViewInject(R.id.tv_waipaiRecord_num)
    private TextView tv_waipaiRecord_num;

    //联系客服
    @ViewInject(R.id.relative_contactServiceCenter)
    private RelativeLayout relative_contactServiceCenter;
    //检查新版本
    @ViewInject(R.id.relative_version)
    private RelativeLayout relative_version;
    //TextView 当前版本 + 版本号信息
    @ViewInject(R.id.tv_version)
    private TextView tv_version;
    //TextView 设置
    @ViewInject(R.id.tv_setting)
    private TextView tv_setting;

    //货主
    @ViewInject(R.id.Linearlayout_customer)
    private LinearLayout Linearlayout_customer;

    //运输公司
    @ViewInject(R.id.Linearlayout_carrier)
    private LinearLayout Linearlayout_carrier;

    //全部
    @ViewInject(R.id.tv_waybill_all)
    private TextView tv_waybill_all;
    //运输完成
    @ViewInject(R.id.tv_waybill_Transportationcompleted)
    private TextView tv_waybill_Transportationcompleted;
    //运输中
    @ViewInject(R.id.tv_waybill_Intransit)
    private TextView tv_waybill_Intransit;
    //地址
    @ViewInject(R.id.Linearlayout_address)
    private LinearLayout Linearlayout_address;

    /**
     * Opens the verification screen directly, without the isEnable gate that most menu rows pass
     * through.
     */
    @ViewInject(R.id.tv_auth)
    private TextView tv_auth;

    /**
     * Root view inflated in onCreateView and returned to the framework; ViewUtils injects the
     * annotated fields from it.
     */
    private View fgView;
    /**
     * Cached in onCreateView. It registers and unregisters the receiver, and it is passed to the
     * static start helpers and dialogs.
     */
    private Activity mActivity;
    /**
     * Created in initView, so each onCreateView makes a new receiver. It must be the same instance
     * that onDestroyView unregisters.
     */
    private BroadcastReceiver mBroadcast;
    /**
     * Endpoint string built once per fragment instance by appending a path to the base URL.
     */
    private String urlGetNum = UrlBean.getBaseUrl() + "/My/GetUnfinishedOrderCount";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        fgView = inflater.inflate(R.layout.fragment_my_info, container, false);
        // Injection must come before initView, because initView dereferences the injected fields
        // and they are still null until this call fills them.
        ViewUtils.inject(this, fgView);
        initView();
        return fgView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking: this start is paired with the onPageEnd in onPause under the
        // same page name.
        MobclickAgent.onPageStart("MyInfoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyInfoFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registerReceiver in initView, so each created view holds exactly one
        // registration while it exists.
        mActivity.unregisterReceiver(mBroadcast);
    }

    private void initView() {
        relative_myDetailInfo.setOnClickListener(this);
        relative_myCars.setOnClickListener(this);
        relative_myBill.setOnClickListener(this);
        relative_waipaiRecord.setOnClickListener(this);

        relative_contactServiceCenter.setOnClickListener(this);
        relative_version.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        Linearlayout_customer.setOnClickListener(this);
        Linearlayout_carrier.setOnClickListener(this);
        tv_waybill_all.setOnClickListener(this);
        tv_waybill_Transportationcompleted.setOnClickListener(this);
        tv_waybill_Intransit.setOnClickListener(this);

        Linearlayout_address.setOnClickListener(this);
        tv_auth.setOnClickListener(this);

        // Prefixes the version name with "V"; for example, a version name of 2.1.0 is shown as
        // "V2.1.0".
        tv_version.setText("V" + HdcUtil.getVersionName());
        // Fills the header once at creation; afterwards only the receiver below refreshes it.
        updateHeadBar();

        // Both accepted actions trigger the same full header redraw: badge, avatar and greeting.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("MyInfo_modify".equals(intent.getAction())) {
                    updateHeadBar();
                } else if ("AUTH_STATE_CHANGE".equals(intent.getAction())) {
                    updateHeadBar();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("MyInfo_modify");
        filter.addAction("AUTH_STATE_CHANGE");
        mActivity.registerReceiver(mBroadcast, filter);
    }

    private void updateHeadBar() {
        // With no session user the method returns early, and the header keeps whatever the layout
        // or a previous call set.
        UserModel userBean = SessionManager.getInstance().getUser();
        if (userBean == null) {
            return;
        }

        // 状态：0 未提交，1 待审核，2 已通过，3 未通过
        Integer userStatus = userBean.getUserStatus() == null ? 3 : userBean.getUserStatus();
        if (userStatus == 2 && userBean.getCorpStatus() == 2) {
            auth_state.setText("已通过");
            auth_state.setBackgroundResource(R.drawable.shape_fill_green_5_radius);
        } else if (userStatus == 0 || userBean.getCorpStatus() == 0) {
            auth_state.setText("未提交");
            auth_state.setBackgroundResource(R.drawable.shape_fill_gray_5_radius);
        } else if (userStatus == 1 || userBean.getCorpStatus() == 1) {
            auth_state.setText("待审核");
            auth_state.setBackgroundResource(R.drawable.shape_fill_yellow_5_radius);
        } else if (userStatus == 3 || userBean.getCorpStatus() == 3) {
            auth_state.setText("未通过");
            auth_state.setBackgroundResource(R.drawable.shape_fill_red_5_radius);
        }

        // Drops any query string before loading; for example, "a/b.jpg?t=1" becomes "a/b.jpg". A
        // null or empty path is passed through unchanged.
        String image = userBean.getImagePath();
        if (!TextUtils.isEmpty(image) && image.contains("?"))
            image = image.substring(0, image.indexOf("?"));

        // The default head image is used while loading, on a load error, and as the fallback for a
        // null model.
        Glide.with(this).load(image)
                .error(R.drawable.icon_default_headimg)
                .placeholder(R.drawable.icon_default_headimg)
                .fallback(R.drawable.icon_default_headimg).into(img_head);

        // Name suffix, with a full-width comma before the name; it stays empty when
        // StringUtil.isNull says the name is missing, so the greeting then stands alone.
        String text = "";
        String user_name = userBean.getUserName();
        if (!StringUtil.isNull(user_name)) {
            text += "，" + user_name;
        }
        GregorianCalendar mCal = new GregorianCalendar();
        // The hour comes from the device's default time zone, in the range 0 to 23.
        int hour = mCal.get(Calendar.HOUR_OF_DAY);// 获取小时
        // Buckets are half-open: [5,8), [8,11), [11,13), [13,17), [17,19) and [19,22). The final
        // else covers 22 through 4, so hour 12 gets the noon greeting and hour 2 the late-night
        // one.
        if ((hour >= 5) && (hour < 8)) {
            tv_welcome_info.setText("早晨好" + text);
        } else if ((hour >= 8) && (hour < 11)) {
            tv_welcome_info.setText("上午好" + text);
        } else if ((hour >= 11) && (hour < 13)) {
            tv_welcome_info.setText("中午好" + text);
        } else if ((hour >= 13) && (hour < 17)) {
            tv_welcome_info.setText("下午好" + text);
        } else if ((hour >= 17) && (hour < 19)) {
            tv_welcome_info.setText("傍晚好" + text);
        } else if ((hour >= 19) && (hour < 22)) {
            tv_welcome_info.setText("晚上好" + text);
        } else {
            tv_welcome_info.setText("夜深了" + text);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored. Only rows given this listener in initView can reach
        // this switch.
        switch (v.getId()) {
            case R.id.tv_auth:
                startActivity(new Intent(getActivity(), MineInFoAuthActivity.class));
                break;
            case R.id.tv_waybill_all:
                if (isEnable()) {
                    // The "type" extra selects the waybill list: 0 for all, 2 for completed, 1 for
                    // in transit. The same screen is opened with a different value from each tab.
                    startActivity(new Intent(getActivity(), MyWaybillActivity.class).putExtra("type", 0));
                }
                break;
            case R.id.tv_waybill_Transportationcompleted:
                if (isEnable()) {
                    startActivity(new Intent(getActivity(), MyWaybillActivity.class).putExtra("type", 2));
                }
                break;
            case R.id.tv_waybill_Intransit:
                if (isEnable()) {
                    startActivity(new Intent(getActivity(), MyWaybillActivity.class).putExtra("type", 1));
                }
                break;

            case R.id.Linearlayout_customer:
                if (isEnable()) {
                    startActivity(new Intent(getActivity(), MyCustomerActivity.class));
                }
                break;
            case R.id.Linearlayout_carrier:
                if (isEnable()) {
                    startActivity(new Intent(getActivity(), MyCarrierActivity.class));
                }
                break;
            case R.id.relative_myDetailInfo:
                //个人
                MyDetailedInfoActivity.start(mActivity);
                break;
            case R.id.relative_myCars:
                //车辆
                startActivity(new Intent(getActivity(), MyCarActivity.class));
                break;
            case R.id.relative_myBill:
                MyBillActivity.start(mActivity);
                break;
            case R.id.Linearlayout_address:
                if (isEnable()) {
                    // Opens address management with the boolean extra "fromMain" set to true.
                    startActivity(new Intent(getActivity(), AddressManageActivity.class).putExtra("fromMain", true));
                }
                break;
            case R.id.relative_waipaiRecord:
                CarUseRecordActivity.start(mActivity);
                break;
            case R.id.relative_contactServiceCenter:
                // Delegates to HdcUtil.dial with a dialog title, a message and the service number
                // taken from string resources.
                HdcUtil.dial(mActivity, "拨打客服电话", "找车找货，咨询投诉可拨打客服电话", getResources().getString(R.string.service_center_number));
                break;
            case R.id.relative_version:
                // Runs an update check on demand from the version row.
                new UpdateApp(mActivity).checkUpdate(false);
                break;
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

        }
    }

    /**
     * Users whose source type is 2 always pass. Everyone else passes only when the corp status is
     * 2. Otherwise the method shows a dialog that neither Back nor an outside tap can dismiss and
     * returns false right away, so the caller skips navigation. Its consult button goes to call().
     */
    private boolean isEnable() {
        UserModel user = SessionManager.getInstance().getUser();
        if (user.getSourceType() == 2) {
            return true;
        }
        if (SessionManager.getInstance().getUser().getCorpStatus() != 2) {

            DefaultDialog defaultDialog = new DefaultDialog(getActivity());
            defaultDialog.setCanceledOnTouchOutside(false);
            defaultDialog.setCancelable(false);
            defaultDialog.setTitle("提示");
            defaultDialog.setMsg("资料审核中，审核通过后才能进行该操作！");
            defaultDialog.setOnCancelClickListener("知道了", new DefaultDialog.OnCancelClickListener() {
                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            defaultDialog.setOnSubmitClickListener("咨询客服", new DefaultDialog.OnSubmitClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    call();
                    dialog.dismiss();
                }
            });
            defaultDialog.create();
            defaultDialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume the service call after the
     * permission prompt.
     */
    private static final int PERMISSIONS_CALL = 3001;

    private void call() {
        // If CALL_PHONE is missing, only the request is sent here, and the dialing happens later
        // in onRequestPermissionsResult. If it is granted, the call starts immediately.
        int permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_CALL);
            //开启权限询问  true 表示以前询问用户对该权限不同意
            shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE);
        } else {
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
            // NEW_TASK matches the intent built in onRequestPermissionsResult, which dials the
            // same number the same way.
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(callIntent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSIONS_CALL:
                // An empty result array, as when the request is interrupted, falls into the denial
                // branch together with an explicit refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                } else {
                    //授权失败，引导用户前往设置页面
                    DefaultDialog defaultDialog = new DefaultDialog(getActivity());
                    defaultDialog.setTitle("授权失败");
                    defaultDialog.setMsg("权限授权失败，前往设置页面进行设置");
                    defaultDialog.setCancelable(true);
                    defaultDialog.setCanceledOnTouchOutside(true);
                    defaultDialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    // Confirming sends the user to this app's system details page, where the phone
                    // permission can be granted by hand.
                    defaultDialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Dialog dialog) {
                            dialog.dismiss();
                            startActivityForResult(getAppDetailSettingIntent(), 10);

                        }
                    });
                    defaultDialog.create();
                    defaultDialog.show();
                }
                break;
        }
    }

    /**
     * Builds an intent with NEW_TASK for the app details settings screen, addressed by a package
     * URI on API 9 and above. On API 8 and below it instead names the settings app's
     * InstalledAppDetails class and passes the package as an extra.
     */
    protected Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
