/*
 * Shows the details of one vehicle, identified by the "vid" and "did" extras that startSelf puts
 * in the Intent, and lets the user delete it. onCreate injects the annotated views with xUtils,
 * wires the click handlers and calls getCarDetails. getCarDetails posts the token, app version,
 * vid and did, DES-decrypts the reply and parses it with fastjson. Status "1" fills the views,
 * storing driverName and driverPhone for the dial button, while status "2" opens InvaliDailog and
 * errors show the failure panel. After confirmation, delete posts the token, version and did, and
 * on success broadcasts the list position and vid before finishing.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.PhotoBrowser.ViewPagerActivity;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.view.CycleViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 熟车详情
 */
public class FamiliarCarDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown when there is no network, on status "0", on a parse or decryption exception and on
     * HTTP failure; its refresh button reloads the details.
     */
    @ViewInject(R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;

    /**
     * Made visible only when the details load with status "1".
     */
    @ViewInject(R.id.linear_data)
    private LinearLayout linear_data;

    /**
     * Image carousel whose auto-scroll is started in onResume and stopped in onPause.
     */
    @ViewInject(R.id.vp_pic)
    private CycleViewPager vp_pic;

    //车牌号
    @ViewInject(R.id.tv_vNo)
    TextView tv_vNo;

    //车长
    @ViewInject(R.id.tv_vLength)
    TextView tv_vLength;

    //车型
    @ViewInject(R.id.tv_vType)
    TextView tv_vType;

    //评分
    @ViewInject(R.id.tv_score)
    TextView tv_score;

    //车主姓名
    @ViewInject(R.id.tv_dName)
    TextView tv_dName;

    //评星
    @ViewInject(R.id.ratingBar)
    RatingBar ratingBar;

    //地址
    @ViewInject(R.id.tv_addr)
    TextView tv_addr;

    @ViewInject(R.id.ll_list)
    LinearLayout ll_list;

    //路线
    @ViewInject(R.id.tv_citys)
    TextView tv_citys;

    //返回
    @ViewInject(R.id.tv_back)
    TextView tv_back;

    //右上角
    @ViewInject(R.id.tv_right)
    TextView tv_right;

    //标题
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    //加载失败
    @ViewInject(R.id.tv_loading_failed_refresh)
    private TextView tv_loading_failed_refresh;

    //拨打车主电话
    @ViewInject(R.id.img_dial)
    private ImageView img_dial;

    //已认证图标
    @ViewInject(R.id.iv_auth)
    ImageView iv_auth;

    //车主电话
    private String driverPhone;

    //车主名称
    private String driverName;

    /**
     * Shared by both requests; each request creates a new dialog and overwrites this reference, so
     * onDestroy closes only the one created last.
     */
    private LoadingDialog loadingDialog;

    //获取车辆详情
    private String urlGetVehicleDetail = UrlBean.getBaseUrl() + "/WaitVehicle/GetWaitVehicleDetialASCII";
    //删除车辆
    private String urlDelete = UrlBean.getBaseUrl() + "/Team/RemoveTeamNew";


    /**
     * The position is stored only so the delete broadcast can echo it back, letting the caller
     * remove the matching list row; it is read back with -1 as the default.
     */
    public static void startSelf(Activity activity, String vid, String did,int position) {
        Intent intent = new Intent(activity, FamiliarCarDetailsActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("vid", vid);
        intent.putExtra("position",position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_familiarcard_etails);
        // Must run after setContentView and before init, because the @ViewInject fields stay null
        // until injection.
        ViewUtils.inject(this);
        init();
        // Passing true shows the loading dialog during the first load; the refresh button passes
        // true as well.
        getCarDetails(true);
    }

    private void init() {
        tv_title.setText("车辆详情");
        tv_right.setText("删除");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        img_dial.setOnClickListener(this);
        tv_loading_failed_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // Deletion starts only from the dialog's submit callback, so nothing is sent
                // unless the user confirms.
                final HdcDialog dailog = new HdcDialog(FamiliarCarDetailsActivity.this, "删除车辆", "确定删除该车辆？");
                dailog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        loadingDialog = new LoadingDialog(FamiliarCarDetailsActivity.this, "请稍候...", false);
                        loadingDialog.show();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
                        params.addBodyParameter("v",HdcUtil.getVersionCode() + "");
                        // Only the driver id is sent to delete; vid is used only in the success
                        // broadcast.
                        params.addBodyParameter("did", getIntent().getStringExtra("did"));
                        HttpUtils utils = new HttpUtils();
                        // Runs after the dialog is shown, so the offline branch must close it
                        // itself before returning without a request.
                        if(!NetworkUtil.isNetworkOk()){
                            ToastUtil.showShortToast("网络异常，请检查网络设置");
                            loadingDialog.close();
                            return;
                        }
                        utils.send(HttpRequest.HttpMethod.POST, urlDelete, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    // Unlike the detail reply, the delete reply is parsed as plain
                                    // JSON without DES decryption.
                                    JSONObject object = JSONObject.parseObject(responseInfo.result);
                                    // Status "1" means deleted and "2" opens InvaliDailog; for any
                                    // other status the server message "m" is shown, but only when
                                    // it is not empty.
                                    if ("1".equals(object.getString("s"))) {
                                        ToastUtil.showShortToast("删除成功");
                                        sendBroadcast(new Intent("FAMILIAR_CAR_DELETE").putExtra("position",getIntent().getIntExtra("position",-1)).putExtra("vid",getIntent().getStringExtra("vid")));
                                        finish();
                                    } else if ("2".equals(object.getString("s"))) {
                                        InvaliDailog.show(FamiliarCarDetailsActivity.this);
                                    }else{
                                        if(!TextUtils.isEmpty(object.getString("m"))){
                                            ToastUtil.showShortToast(object.getString("m"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtil.showShortToast("数据解析失败");
                                } finally {
                                    // Closing in finally covers every branch, including a parse
                                    // exception.
                                    loadingDialog.close();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String Msg) {
                                ToastUtil.showShortToast(R.string.server_exception);
                                loadingDialog.close();
                            }
                        });
                    }
                });
                dailog.show();
                break;
            case R.id.img_dial:
                // driverName and driverPhone come from the last successful detail load, with the
                // name and number joined for display and the bare number passed for dialing.
                HdcUtil.dial(FamiliarCarDetailsActivity.this, "联系车主", driverName + "：" + driverPhone, driverPhone);
                break;
            case R.id.tv_loading_failed_refresh:
                getCarDetails(true);
                break;
        }
    }



    //获取车辆详情
    private void getCarDetails(boolean isShow) {
        // A dialog is created even when isShow is false, so the close calls on every path below
        // always have a dialog to close.
        loadingDialog = new LoadingDialog(this, "请稍候...", false);
        if (isShow) {
            loadingDialog.show();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v",HdcUtil.getVersionCode() + "");
        params.addBodyParameter("vid", getIntent().getStringExtra("vid"));
        params.addBodyParameter("did", getIntent().getStringExtra("did"));
        HttpUtils utils = new HttpUtils();
        // Offline, the failure panel is shown and no request is sent; the refresh button can
        // retry.
        if(!NetworkUtil.isNetworkOk()){
            linear_loading_failed.setVisibility(View.VISIBLE);
            loadingDialog.close();
            return;
        }
        utils.send(HttpRequest.HttpMethod.POST, urlGetVehicleDetail, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The reply body is DES-encrypted; a decryption or parse error is caught below
                    // and shows the failure panel.
                    JSONObject reply = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                    // Status "0" shows the failure panel but leaves linear_data as it was.
                    if ("0".equals(reply.getString("s"))) {
                        linear_loading_failed.setVisibility(View.VISIBLE);
                    } else if ("1".equals(reply.getString("s"))) {
                        linear_loading_failed.setVisibility(View.GONE);
                        linear_data.setVisibility(View.VISIBLE);
                        // The payload "d" is itself a JSON string inside the reply, so it is
                        // parsed a second time.
                        JSONObject object = JSONObject.parseObject(reply.getString("d"));
                        driverName = object.getString("didna");
                        driverPhone = object.getString("didph");
                        tv_vNo.setText(object.getString("vno"));
                        tv_dName.setText(driverName);
                        // The phone number is also kept as the name view's tag, alongside the
                        // driverPhone field.
                        tv_dName.setTag(driverPhone);
                        //车长
                        if(!TextUtils.isEmpty(object.getString("vlna"))){
                            tv_vLength.setText(object.getString("vlna"));
                        }else{
                            tv_vLength.setVisibility(View.GONE);
                        }
                        //车型
                        if(!TextUtils.isEmpty(object.getString("vtna"))){
                            tv_vType.setText(object.getString("vtna"));
                        }else{
                            tv_vType.setVisibility(View.GONE);
                        }
                        //判断车主是否认证
                        if("1".equals(object.getString("iscfvc"))){
                            iv_auth.setVisibility(View.VISIBLE);
                        }else{
                            iv_auth.setVisibility(View.GONE);
                        }
                        //地址
                        String addr = object.getString("addr");
                        // Location text has three forms: with addr "X" and locatm "10:30" it shows
                        // "X(10:30)", with no locatm it shows "X", and with no addr it shows a
                        // placeholder whatever locatm holds.
                        String locatm =  object.getString("locatm");
                        if(StringUtil.isNull(addr)){
                            tv_addr.setText("暂无位置信息");
                        }else if(StringUtil.isNull(locatm)){
                            tv_addr.setText(addr);
                        }else{
                            tv_addr.setText(addr + "("+locatm+")");
                        }
                        //路线
                        if (!StringUtil.isNull(object.getString("lines"))) {
                            // Commas become line breaks, so a route string "A,B,C" displays as
                            // three lines.
                            tv_citys.setText(object.getString("lines").replace(',','\n'));
                        }else{
                            tv_citys.setText("暂无");
                        }

                        JSONArray picList = object.getJSONArray("pic");
                        // A missing "pic" array and an empty one both hide the carousel.
                        if (picList == null || picList.size() < 1) {
                            vp_pic.setVisibility(View.GONE);
                        } else {
                            vp_pic.setVisibility(View.VISIBLE);

                            final ArrayList<String> imgUrls=new ArrayList<String>();
                            final List<CycleViewPager.ViewPagerItemBean> list = new ArrayList<CycleViewPager.ViewPagerItemBean>();
                            for (int i = 0; i < picList.size(); i++) {
                                JSONObject json = picList.getJSONObject(i);
                                // Each item's content is its index as a string, and imgUrls is
                                // filled in the same order, so the click handler can parse it back
                                // to open the browser at the tapped image.
                                CycleViewPager.ViewPagerItemBean mBean = new CycleViewPager.ViewPagerItemBean(json.getString("burl"), String.valueOf(i));
                                imgUrls.add(json.getString("burl"));
                                list.add(mBean);
                            }
                            vp_pic.setOnItemClickListener(new CycleViewPager.OnItemClickListener() {
                                @Override
                                public void click(CycleViewPager.ViewPagerItemBean item) {
                                    // Converts the stored index back to an int to select the
                                    // starting image among all collected URLs.
                                    ViewPagerActivity.start(FamiliarCarDetailsActivity.this, Integer.parseInt(item.content),imgUrls,false);
                                }
                            });
                            vp_pic.setDefaultItemPic(R.mipmap.icon_hdc);
                            vp_pic.setIndicatorRight();
                            // Registered after the click listener and default picture are set, so
                            // the items are shown with both in place.
                            vp_pic.register(list);
                        }
                    }else if("2".equals(reply.getString("s"))){
                        InvaliDailog.show(FamiliarCarDetailsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    linear_loading_failed.setVisibility(View.VISIBLE);
                } finally {
                    // The dialog is closed in finally, so it is closed on every outcome, including
                    // exceptions.
                    loadingDialog.close();
                }
            }

            @Override
            public void onFailure(HttpException e, String Msg) {
                // An HTTP failure shows the same failure panel as a bad status or parse error.
                linear_loading_failed.setVisibility(View.VISIBLE);
                loadingDialog.close();
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        //开始轮播
        vp_pic.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止轮播
        vp_pic.stop();
    }

    @Override
    protected void onDestroy() {
        // Closes the last created loading dialog, if any, so it is not left open when the activity
        // is destroyed.
        if(loadingDialog != null){
            loadingDialog.close();
        }
        super.onDestroy();
    }

    @Override
    public String getActivityName() {
        return "FamiliarCarDetailsActivity";
    }
}
