/*
 * Shows the signed-in user's company profile and offers a "more" menu for changing details or
 * logging out. On creation it posts the stored token to the MyInfo endpoint and fills the views
 * from the returned user bean. It also registers a receiver so that any later AUTH_STATE_CHANGE
 * broadcast repeats that fetch. A successful load stores the bean and its auth value in
 * PrivateSharePreference and sends a MyInfo_modify broadcast. A failed load shows the retry panel,
 * and its refresh button calls the same fetch again.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.LoginUserBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.register.OfflineActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Acts as its own click listener for the back, more, audit-image and retry views, which are wired
 * in initView.
 */
public class MyDetailedInfoActivity extends BaseActivity implements View.OnClickListener {

    private Activity mActivity;
    private TextView tv_back, tv_right;
    private TextView tv_corpName, tv_corpContacter, tv_corpAddress;
    private ImageView img_audit;
    private TextView tv_numOfBill;
    private RatingBar rb_score;
    private TextView tv_score;
    private LinearLayout linear_data;
    private LinearLayout linear_loading_failed;
    private TextView tv_loading_failed_refresh;

    /**
     * Popup built by showPopupMore. It is dismissed in onStop, and it is dismissed and set to null
     * when either menu item is tapped.
     */
    private PopupWindow pw;

    /**
     * Created and registered in initData and unregistered in onDestroy, so initData must have run
     * before the activity is destroyed.
     */
    private BroadcastReceiver mBroadcast;
    /**
     * Convenience launcher so callers need not build the Intent themselves.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,MyDetailedInfoActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_detailed_info);

        mActivity = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData. Without it the anonymous receiver,
        // which holds this activity, would outlive it.
        mActivity.unregisterReceiver(mBroadcast);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes the popup when the screen stops, so it is not left showing over a hidden
        // activity.
        if (pw != null) pw.dismiss();
    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_right = (TextView) findViewById(R.id.tv_right);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_corpName = (TextView) findViewById(R.id.tv_corpName);
        tv_corpContacter = (TextView) findViewById(R.id.tv_corpContacter);
        tv_corpAddress = (TextView) findViewById(R.id.tv_corpAddress);
        img_audit = (ImageView) findViewById(R.id.img_audit);
        tv_numOfBill = (TextView) findViewById(R.id.tv_numOfBill);
        rb_score = (RatingBar) findViewById(R.id.rb_score);
        tv_score = (TextView) findViewById(R.id.tv_score);
        linear_data = (LinearLayout) findViewById(R.id.linear_data);
        linear_loading_failed = (LinearLayout) findViewById(R.id.linear_loading_failed);
        tv_loading_failed_refresh = (TextView) findViewById(R.id.tv_loading_failed_refresh);

        tv_title.setText("我的资料");
        tv_back.setOnClickListener(this);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("更多");
        tv_right.setOnClickListener(this);
        img_audit.setOnClickListener(this);
        tv_loading_failed_refresh.setOnClickListener(this);
    }

    /**
     * The first fetch starts before the receiver exists, so only auth changes broadcast after this
     * point trigger a refetch.
     */
    private void initData() {
        getUserInfo();

        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("AUTH_STATE_CHANGE".equals(intent.getAction())) {
                    getUserInfo();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("AUTH_STATE_CHANGE");
        mActivity.registerReceiver(mBroadcast, intentFilter);
    }

    /**
     * Public so it can be called from the receiver and the retry button as well as initData. Each
     * call sends a fresh asynchronous POST, and the callbacks update the views on completion.
     */
    public void getUserInfo() {
        String token = PublicSharePreference.getInstance().getToken();
        // With no stored token no request is sent, and InvaliDailog is shown straight away.
        if (!StringUtil.isNull(token)) {
            String url = UrlBean.getBaseUrl() + "/My/MyInfo";
            int version = HdcUtil.getVersionCode();
            RequestParams params = new RequestParams();
            params.addBodyParameter("tk", token);//登录标识
            params.addBodyParameter("v", String.valueOf(version));

            HttpUtils httpUtils = new HttpUtils();
            if (NetworkUtil.isNetworkOk()) {
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject outObj = JSONObject.parseObject(responseInfo.result);
                            // Status "1" means success. The retry panel is hidden and the data
                            // panel shown before the payload is parsed.
                            if ("1".equals(outObj.getString("s"))) {
                                linear_loading_failed.setVisibility(View.GONE);
                                linear_data.setVisibility(View.VISIBLE);

                                // The "d" field holds the user object. It is saved whole, and its
                                // auth value is also saved separately, before any view is filled.
                                LoginUserBean userBean = JSONObject.parseObject(outObj.getString("d"), LoginUserBean.class);
                                PrivateSharePreference.getInstance().setLoginUserBean(userBean);
                                String auth = userBean.getAuth();
                                PrivateSharePreference.getInstance().setAuth(auth);
                                tv_corpName.setText(userBean.getCna());    //公司名称
                                tv_corpContacter.setText(userBean.getUna());
                                tv_corpAddress.setText(userBean.getAddr());
                                tv_numOfBill.setText("成交" + userBean.getOrder() + "单");
                                // For an avg of "4.5" the bar shows 4.5 and the label reads
                                // "4.5分". A null or non-numeric avg throws here, the catch below
                                // shows the retry panel, and the text views already set keep their
                                // new values.
                                rb_score.setRating(Float.parseFloat(userBean.getAvg()));
                                tv_score.setText(userBean.getAvg() + "分");

                                getUserAuditPic(userBean.getPic());
                                // Sent only after a successful load, so other registered screens
                                // can pick up the updated profile.
                                mActivity.sendBroadcast(new Intent("MyInfo_modify"));
                            } else if ("2".equals(outObj.getString("s"))) {
                                InvaliDailog.show(mActivity);
                            } else {
                                // Any status other than "1" or "2" shows the retry panel but
                                // leaves the data panel's visibility as it was.
                                linear_loading_failed.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            linear_loading_failed.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        linear_loading_failed.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                // When the network check fails, no request is made and the retry panel is shown at
                // once.
                ToastUtil.showLongToast(R.string.net_exception);
                linear_loading_failed.setVisibility(View.VISIBLE);
            }
        } else {
            InvaliDailog.show(mActivity);
        }
    }

    /**
     * A new BitmapUtils with memory and disk caching enabled is created on each call, and it loads
     * the pic URL into the audit image view.
     */
    private void getUserAuditPic(String pic) {
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configMemoryCacheEnabled(true).configDiskCacheEnabled(true);
        bitmapUtils.display(img_audit, pic);
    }

    @Override
    public String getActivityName() {
        return "MyDetailedInfoActivity";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                showPopupMore(v);
                break;
            // Tapping the audit image currently does nothing.
            case R.id.img_audit:

                break;
            case R.id.tv_loading_failed_refresh:
                getUserInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a new menu on each tap and replaces pw with it. Each item closes the popup before
     * opening its own dialog.
     */
    private void showPopupMore(View v) {
        View popupView = LayoutInflater.from(mActivity).inflate(R.layout.mydetail_info_popup_menu, null);
        LinearLayout linear_modify_info = (LinearLayout) popupView.findViewById(R.id.linear_modify_info);
        linear_modify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the popup and clearing pw first keeps onStop from dismissing a popup
                // that is already closed.
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                }
                HdcUtil.dial(MyDetailedInfoActivity.this, "拨打客服电话", "请拨打客服电话“400-000-0000”进行资料更改", getResources().getString(R.string
                                .service_center_number));
            }
        });
        LinearLayout linear_quit = (LinearLayout) popupView.findViewById(R.id.linear_quit);
        linear_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pw != null) {
                    pw.dismiss();
                    pw = null;
                }
                HdcDialog dialog = new HdcDialog(MyDetailedInfoActivity.this, "退出账号", "退出账号将无法接收信息，你确定要退出账号？");
                dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        // Clearing the token makes later token-based calls send an empty tk. The
                        // offline screen is started before ActivityCollector.removeAll is called.
                        PublicSharePreference.getInstance().setToken("");
                        Intent intent = new Intent(MyDetailedInfoActivity.this, OfflineActivity.class);
                        startActivity(intent);
                        ActivityCollector.removeAll();
                    }
                });
                dialog.show();
            }
        });

        pw = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background drawable set, lets a tap outside the
        // popup or the back key close it. ColorDrawable(0) is fully transparent.
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.setBackgroundDrawable(new ColorDrawable(0));
        // Anchored below the view that was tapped, which is the "more" title button.
        pw.showAsDropDown(v);
    }
}
