/*
 * Shows one vehicle's details and lets the user either book it or phone about it. onCreate applies
 * the launch extras, then getCarDetails posts the vehicle and driver ids and fills the views from
 * the decrypted reply. When the reply's iscopvc flag is non-zero, getCropInfo makes a second
 * request that reuses the company id and route ids stored by the first. The fleet id and name
 * saved from the details reply then decide which call flow the call button follows. The picture
 * carousel is started in onResume and stopped in onPause.
 */
package com.welvitec.enterprise.carlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.requestbill.PaiCheActivity;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.FileUtil;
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

public class CarDetailsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_loading_failed_refresh)
    private TextView tv_loading_failed_refresh;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_back)
    TextView tv_back;
    @ViewInject(R.id.tv_car_info)
    private TextView tv_car_info;
    @ViewInject(R.id.tv_crop_info)
    private TextView tv_crop_info;
    @ViewInject(R.id.btn_useCar)
    private Button btn_useCar;
    @ViewInject(R.id.tv_vNo)
    TextView tv_vNo;
    @ViewInject(R.id.tv_vLength)
    TextView tv_vLength;
    @ViewInject(R.id.tv_vType)
    TextView tv_vType;
    @ViewInject(R.id.tv_loc)
    TextView tv_loc;
    @ViewInject(R.id.btn_call)
    Button btn_call;
    @ViewInject(R.id.linear_data)
    private LinearLayout linear_data;
    @ViewInject(R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;
    @ViewInject(R.id.linear_crop_info)
    private LinearLayout linear_crop_info;
    /**
     * Endpoint for the vehicle details request; its response body is passed through
     * DesUtils.decryptDES before being parsed as JSON.
     */
    private String urlGetVehicleDetail = UrlBean.getBaseUrl() + "/WaitVehicle/GetWaitVehicleDetialASCII";
    /**
     * Endpoint for the publishing company's summary; unlike the details reply, this response is
     * parsed as JSON directly without decryption.
     */
    private String urlGetCropInfo =  UrlBean.getBaseUrl() + "/WaitVehicle/GetWaitVehicleCop";
    /**
     * Replaced by a new instance on every getCarDetails call, including each retry, and closed
     * again in onDestroy.
     */
    private LoadingDialog loadingDialog;
    /** 车辆发布的公司id */
    private String corpid;
    /** 车辆发布的公司名 */
    private String cropName;
    /** 车队id */
    private String dlid;
    /** 车队名称 */
    private String dlna;
    /** 驾驶员姓名 */
    private String driverName;
    /**
     * fc and tc hold text from the details reply that is placed into the vehicle sentence and the
     * company summary; fcid and tcid are sent as the fc and tc parameters of the company request.
     */
    private String fc;
    private String tc;
    private String fcid;
    private String tcid;
    /**
     * 1：隐藏立即用车
     * 2：显示立即用车
     */
    private String type;
    /** 大图显示的 viewPager  轮播图*/
    @ViewInject(R.id.vp_pic)
    private CycleViewPager vp_pic;

    /**
     * 打开车辆详情页
     * @param activity
     * @param title  标题
     * @param vid
     * @param did
     * @param waithid
     * @param type
     * @param position
     */
    public static void startSelf(Activity activity, String title,String vid , String did, String waithid, String type, int position){
        Intent data = new Intent(activity, CarDetailsActivity.class);
        data.putExtra("title", title);
        data.putExtra("vid", vid);
        data.putExtra("did", did);
        data.putExtra("waithid", waithid);
        data.putExtra("type", type);
        data.putExtra("position", position);
        activity.startActivity(data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardetails);
        ViewUtils.inject(this);

        // init must run before the request so the title and listeners are ready; the views are
        // already bound by ViewUtils.inject above.
        init();
        getCarDetails();

    }

    private void init() {
        type = getIntent().getStringExtra("type");
        if("1".equals(type)){
            btn_useCar.setVisibility(View.GONE);
        }else if("2".equals(type)){
            btn_useCar.setVisibility(View.VISIBLE);
        }

        tv_title.setText(getIntent().getStringExtra("title"));

        tv_back.setOnClickListener(this);
        btn_useCar.setOnClickListener(this);
        btn_call.setOnClickListener(this);
        tv_loading_failed_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // 立即用车，跳转到指派页面
            case R.id.btn_useCar:
                // These extras are passed straight through to PaiCheActivity, and this page
                // finishes so that back navigation skips it.
                String vno = getIntent().getStringExtra("name");
                String from = getIntent().getStringExtra("from");
                String tc = getIntent().getStringExtra("to");
                String tp = getIntent().getStringExtra("tp");
                String sid = getIntent().getStringExtra("sid");
                String rqid = getIntent().getStringExtra("rqid");
                String did = getIntent().getStringExtra("did");
                String vid = getIntent().getStringExtra("vid");
                PaiCheActivity.start(this,getIntent().getIntExtra("position",-1),vno,from,tc,tp,sid,rqid,did,vid);
                finish();
                break;
            case R.id.btn_call:
                // The block applies only when the user's corp status is not 2 and the source type
                // is also not 2; the dialog's submit button dials the service-center number from
                // resources, and the return skips both call branches.
                if(!(SessionManager.getInstance().getUser().getCorpStatus() == 2)  && SessionManager.getInstance().getUser().getSourceType() != 2) {
                    //企业未审核或渠道商未绑定地址 不能进行拨打电话呼叫车主或联系中心操作
                    HdcDialog hdcDialog = new HdcDialog(this, "提示", "资料审核中，审核通过后才能进行该操作！", "知道了","咨询客服");
                    hdcDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            Intent it=new  Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    +CarDetailsActivity.this.getResources().getString(R.string.service_center_number)));
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        }
                    });
                    hdcDialog.show();
                    return;
                }
                //若车辆有车队 则显示车队名并呼叫线路联系人，否则联系中心
                if (StringUtil.isNull(dlid) || Integer.parseInt(dlid) <= 0) {
                    //联系中心
                    String currPhone = HdcApplication.getContext().getResources().getString(R.string.service_center_number);
                    String currContent = "联系电话" + ":" + currPhone;
                    HdcUtil.callAndEvaluate(this, getIntent().getStringExtra("waithid"),"","","2","2", "联系车主", currContent, currPhone, new HdcUtil.CallHistoryCallBack() {
                        @Override
                        public void onCallHistoryOk() {

                        }
                    }, new HdcUtil.EvaluationCallBack() {
                        @Override
                        public void onEvaluationOk(int evid) {
                            // When an evaluation completes, the "EVALUATION_OK_REFRESH_LIST"
                            // broadcast carries the list position and vehicle id from the launch
                            // extras, plus the new evaluation id as a string.
                            Intent intent = new Intent("EVALUATION_OK_REFRESH_LIST");
                            intent.putExtra("position", getIntent().getIntExtra("position",-1));
                            intent.putExtra("vid", getIntent().getStringExtra("vid"));
                            intent.putExtra("evid", evid + "");
                            sendBroadcast(intent);
                        }
                    });
                } else {
                    // Reads the cached JSON stored under "temai_info"; if getString throws, cvdlst
                    // stays empty and the prompt becomes just the fleet name plus the phone.
                    JSONObject jsonObject = JSONObject.parseObject(FileUtil.read(CarDetailsActivity.this, "temai_info"));
                    String cvdlst = "";
                    try {
                        cvdlst = jsonObject.getString("cvdlst");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The number dialled here comes from preferences, not from the details reply;
                    // it is also shown in the prompt and written into the call history.
                    String phone = PublicSharePreference.getInstance().getXianluContacter();
                    final HdcDialog hdcDialog =  new HdcDialog(this, "提示", dlna + cvdlst + "："+phone,  "取消", "呼出", true);
                    hdcDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            //拨打线路联系人
                            hdcDialog.hidden();
                            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + phone));
                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(phoneIntent);
                            HdcUtil.callHistory(CarDetailsActivity.this,  getIntent().getStringExtra("waithid"), "","", phone, "2", "2", new HdcUtil.CallHistoryCallBack() {
                                @Override
                                public void onCallHistoryOk() {

                                }
                            });
                        }
                    });
                    hdcDialog.show();

                }
                break;

            case R.id.tv_loading_failed_refresh:
                // A retry repeats the whole details load, including a fresh loading dialog and, on
                // success, a fresh company request.
                getCarDetails();
                break;
        }
    }


    /** 获取车辆详情 */
    private void getCarDetails(){
        loadingDialog = new LoadingDialog(this, "请稍候...", false);
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("vid", getIntent().getStringExtra("vid"));
        params.addBodyParameter("did", getIntent().getStringExtra("did"));
        params.addBodyParameter("v", HdcUtil.getVersionCode()+"");

        HttpUtils httpUtils = new HttpUtils();
        // When offline, no request is sent; only the failure panel is shown, and the retry text in
        // it calls this method again.
        if(!NetworkUtil.isNetworkOk()){
            loadingDialog.close();
            linear_loading_failed.setVisibility(View.VISIBLE);
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlGetVehicleDetail, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The status field "s" picks the outcome: "0" shows the failure panel, "1" fills
                // the page, and "2" shows the InvaliDailog dialog. Any parse or decrypt exception
                // also shows the failure panel, and finally closes the loading dialog on every
                // branch.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                    if("0".equals(jsonObject.getString("s"))){
                        linear_loading_failed.setVisibility(View.VISIBLE);
                    }else if("1".equals(jsonObject.getString("s"))){

                        linear_loading_failed.setVisibility(View.GONE);
                        linear_data.setVisibility(View.VISIBLE);
                        JSONObject data = JSONObject.parseObject(jsonObject.getString("d"));
                        // These fields must be stored before getCropInfo is called below, because
                        // that request reads corpid, fcid and tcid, and its text uses cropName, fc
                        // and tc.
                        dlid = data.getString("dlid");
                        dlna = data.getString("dlna");
                        // 车辆发布的公司
                        cropName = data.getString("corpna");
                        corpid = data.getString("corpid");
                        fc = data.getString("fc");
                        tc = data.getString("tc");
                        fcid = data.getString("fcid");
                        tcid = data.getString("tcid");

                        // Example: btm "B", fc "X", tc "Y", aghour "5" and prc "300" give
                        // "B从X返程回Y，5小时到达，价格￥300". When aghour is empty or not above zero, the hour
                        // clause is left out.
                        String carInfoStr = data.getString("btm") + "从" + fc +  "返程回" + tc +"，";
                        if(!StringUtil.isNull(data.getString("aghour")) && Integer.parseInt(data.getString("aghour")) > 0){
                            //如果有到达时长
                            carInfoStr = carInfoStr + data.getString("aghour") + "小时到达，价格";
                        }else {
                            carInfoStr = carInfoStr +  "价格";
                        }
                        //价格为空或0时为电话商议
                        String prcStr = data.getString("prc");
                        if(!StringUtil.isNull(prcStr) && Integer.parseInt(prcStr) != 0){
                            //如果有价格
                            carInfoStr = carInfoStr + "￥" + prcStr;
                            //价格字体颜色为 #FF6825
                            SpannableString styledText = new SpannableString(carInfoStr);
                            // The color span starts at the first "￥" and runs to the end of the
                            // text, so only the price portion is orange; exclusive-inclusive means
                            // text appended at the end would inherit the color.
                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6825")), carInfoStr.indexOf("￥"), carInfoStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            tv_car_info.setText(styledText);

                        }else {
                            //如果是电话商议
                            carInfoStr = carInfoStr + "电话商议";
                            tv_car_info.setText(carInfoStr);
                        }
                        //iscopvc 不为0时获取车辆发布的公司信息，否则隐藏
                        if( !StringUtil.isNull(data.getString("iscopvc")) &&  Integer.parseInt(data.getString("iscopvc")) != 0){
                            getCropInfo();
                        }else {
                            linear_crop_info.setVisibility(View.GONE);
                        }



                        tv_vNo.setText(data.getString("vno"));
                        // Empty length or type text hides that view instead of showing a blank
                        // label.
                        if(!TextUtils.isEmpty(data.getString("vlna"))){
                            tv_vLength.setText(data.getString("vlna"));
                        }else {
                            tv_vLength.setVisibility(View.GONE);
                        }
                        if(!TextUtils.isEmpty(data.getString("vtna"))) {
                            tv_vType.setText(data.getString("vtna"));
                        }else {
                            tv_vType.setVisibility(View.GONE);
                        }
                        driverName = data.getString("cn");
                        //注意司机电话号码写进了 tag里
                        btn_call.setTag(data.getString("p"));

                        String addr = data.getString("addr");
                        String locatm = data.getString("locatm");
                        // Example: addr "A" and locatm "T" show "A(T)"; with an empty locatm only
                        // "A" is shown, and with an empty addr a fixed placeholder is shown
                        // whatever locatm holds.
                        if(StringUtil.isNull(addr)){
                            tv_loc.setText("暂无位置信息");
                        }else if(StringUtil.isNull(locatm)) {
                            tv_loc.setText(addr);
                        }else{
                            tv_loc.setText(addr + "(" + locatm + ")");
                        }
                        //车辆图片
                        JSONArray pics = data.getJSONArray("pic");

                        // A missing or empty pic array hides the carousel; otherwise each entry's
                        // burl goes both into the carousel and into the URL list for the
                        // full-screen browser.
                        if(pics == null || pics.size() < 1){
                            vp_pic.setVisibility(View.GONE);
                        }else{
                            vp_pic.setVisibility(View.VISIBLE);
                            //显示
                            final ArrayList<String> imgUrls = new ArrayList<String>();
                            List<CycleViewPager.ViewPagerItemBean> viewPagerItemBeanList = new ArrayList<CycleViewPager.ViewPagerItemBean>();
                            for(int i=0; i< pics.size(); i++){
                                JSONObject pic = pics.getJSONObject(i);
                                // The item's content is its index as a string; the click handler
                                // parses it back to tell ViewPagerActivity which image to open
                                // first.
                                CycleViewPager.ViewPagerItemBean  viewPagerItemBean = new CycleViewPager.ViewPagerItemBean(pic.getString("burl"), String.valueOf(i));
                                imgUrls.add(pic.getString("burl"));
                                viewPagerItemBeanList.add(viewPagerItemBean);
                            }


                            //设置图片点击监听
                            vp_pic.setOnItemClickListener(new CycleViewPager.OnItemClickListener() {
                                @Override
                                public void click(CycleViewPager.ViewPagerItemBean item) {
                                    ViewPagerActivity.start(CarDetailsActivity.this, Integer.parseInt(item.content), imgUrls, false);
                                }
                            });
                            vp_pic.setDefaultItemPic(R.mipmap.icon_hdc);
                            vp_pic.setIndicatorRight();
                            // Listener, default image and indicator are set before register hands
                            // the items to the pager.
                            vp_pic.register(viewPagerItemBeanList);
                        }

                    }else if("2".equals(jsonObject.getString("s"))){
                        InvaliDailog.show(CarDetailsActivity.this);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    linear_loading_failed.setVisibility(View.VISIBLE);

                }finally {
                    loadingDialog.close();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a transport failure the page only shows the retry panel; any data already on
                // screen is left as it is.
                linear_loading_failed.setVisibility(View.VISIBLE);
                loadingDialog.close();
            }
        });


    }

    /** 获取车辆发布的公司信息 */
    private void getCropInfo() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("fc", fcid);
        params.addBodyParameter("tc", tcid);
        params.addBodyParameter("corpid", corpid);
        params.addBodyParameter("v", HdcUtil.getVersionCode()+"");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, urlGetCropInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    // Status "1" fills and shows the company panel, "2" shows the InvaliDailog
                    // dialog, and "0" shows the server message "m" as a toast; an exception is
                    // only printed.
                    if("1".equals(jsonObject.getString("s"))){
                        //d里面的json
                        JSONObject data = jsonObject.getJSONObject("d");
                        String showJz = "";
                        String TotalCount = data.getString("TotalCount");
                        // Example: TotalCount "3" and TotalLicheng "120.5" give
                        // "name，coptmX-Y，运行3趟，累计里程120.5公里". With only mileage, the name and route
                        // prefix is built in the mileage branch instead.
                        if(!StringUtil.isNull(TotalCount) && Integer.parseInt(TotalCount) > 0){
                            showJz = cropName +"，" + data.getString("coptm") + fc + "-" + tc + "，运行" + TotalCount + "趟";
                        }
                        String TotalLicheng  = data.getString("TotalLicheng");
                        // TotalLicheng is parsed as a double, so fractional mileage passes the
                        // greater-than-zero test, whereas TotalCount is parsed as an integer.
                        if(!StringUtil.isNull(TotalLicheng) && Double.parseDouble(TotalLicheng) > 0){
                            //如果有里程
                            if(StringUtil.isNull(showJz)){
                                //TotalCount里面没值
                                showJz =  showJz  +  cropName +"，" + data.getString("coptm") + fc + "-" + tc + "，累计里程" +TotalLicheng+ "公里";
                            }else{
                                showJz =  showJz  + "，累计里程" +TotalLicheng+ "公里";
                            }
                        }

                        // When neither count nor mileage is positive, the panel shows only the
                        // company name.
                        if( !StringUtil.isNull(showJz)){
                            tv_crop_info.setText(showJz);
                        }else{
                            tv_crop_info.setText(cropName);
                        }

                        linear_crop_info.setVisibility(View.VISIBLE);

                    }else if("2".equals(jsonObject.getString("s"))){
                        InvaliDailog.show(CarDetailsActivity.this);
                    }else if("0".equals(jsonObject.getString("s"))){
                        ToastUtil.showShortToast(jsonObject.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Carousel paging is tied to visibility: it starts here and stops in onPause.
        vp_pic.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vp_pic.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog from the most recent getCarDetails call; onCreate always sets it
        // through that call before this can run.
        loadingDialog.close();
    }

    @Override
    public String getActivityName() {
        return "CarDetailsActivity";
    }
}
