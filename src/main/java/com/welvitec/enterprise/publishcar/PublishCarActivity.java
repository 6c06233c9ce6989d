/*
 * Lets the user build and post a return-trip vehicle listing, then sends it to the server. The
 * form is filled from defaults, from saved contact details and from picker screens. Each picker
 * reports back through onActivityResult: it puts a display name in a view's text and the matching
 * id in that view's tag. On submit, onClick copies the tags and text fields into instance fields
 * and checks them in a fixed order. useCar then posts those fields and, on success, opens a
 * follow-up screen and closes this one.
 */
package com.welvitec.enterprise.publishcar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.CarsRecordBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.AreaProvinceCityUtil;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.common.ProvinceSelectActivity;
import com.welvitec.enterprise.common.TimeSelectActivity;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.publishgoods.PushAnimationActivity;
import com.welvitec.enterprise.publishgoods.TeMaiResultActivity;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.InputHintUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.view.ClearEditText;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 发布回程车Activity
 *
 */
public class PublishCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Points at this activity itself; it is used as the Context for dialogs and intents, including
     * inside anonymous callbacks.
     */
    private Activity mActivity;

    @ViewInject(R.id.tv_back)
    TextView tv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_choosecar)
    TextView tv_choosecar;
    @ViewInject(R.id.tv_fromCity)
    TextView tv_fromCity;
    @ViewInject(R.id.tv_toCity)
    TextView tv_toCity;
    @ViewInject(R.id.tv_time)
    TextView tv_time;
    @ViewInject(R.id.tv_carType)
    TextView tv_carType;
    @ViewInject(R.id.tv_carLength)
    TextView tv_carLength;
    @ViewInject(R.id.et_name)
    ClearEditText et_name;
    @ViewInject(R.id.et_phoneNumber)
    ClearEditText et_phoneNumber;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;
    @ViewInject(R.id.guide)
    RelativeLayout guide;//新手引导
    @ViewInject(R.id.guide_btn)
    ImageView guide_btn;
    @ViewInject(R.id.et_price)
    ClearEditText et_price;//代请求价格

    /**
     * Filled from the view tags and text fields only when submit is pressed, and read afterwards
     * by useCar to build the request body.
     */
    private String fromCity;
    private String toCity;
    private String time;
    private String carType;
    private String carLength;
    private String price;
    private String name;
    private String phone;
    /**
     * Set only when a vehicle comes back from request 6 or a record from request 7; otherwise it
     * stays null when posted as "vtype".
     */
    private String type;

    //加载弹框
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car);
        mActivity = this;
        // The views must be injected before init runs, because init dereferences every annotated
        // view field.
        ViewUtils.inject(mActivity);

        // Keeps the keyboard hidden when the screen opens and lets the layout shrink when the
        // keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
    }

    private void init() {

        tv_title.setText("发布回程车");
        tv_right.setText("快速发车");
        tv_right.setVisibility(View.VISIBLE);

        //加载新手引导图片
        if (PrivateSharePreference.getInstance().getIsShowCarGuide()) {
            guide.setVisibility(View.VISIBLE);
            // Returning true consumes every touch on the overlay, so the form underneath cannot be
            // used while the guide is showing.
            guide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            guide_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only this button dismisses the guide, and it also clears the stored flag so
                    // the guide is not shown again.
                    guide.setVisibility(View.GONE);
                    PrivateSharePreference.getInstance().setShowCarGuide(false);
                }
            });
        } else {
            guide.setVisibility(View.GONE);
        }

        //设置默认时间
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("M月d日");
        // The hour is read before the calendar is advanced by a day, so it reflects the current
        // time.
        int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
        String todayStr = df.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrowStr = df.format(calendar.getTime());
        // 15点以后：2为明天；否则1为当天
        if (nowHour >= 15) {
            tv_time.setTag("2");
            tv_time.setText("明天(" + tomorrowStr + ")");
        } else {
            tv_time.setTag("1");
            tv_time.setText("今天(" + todayStr + ")");
        }

        //设置默认出发地
        String cityName = PublicSharePreference.getInstance().getLocationBean().getCityName();
        // The located city is used as the default origin only if AreaProvinceCityUtil can map it
        // to an id. Otherwise the origin tag stays empty, and submit will ask the user to pick
        // one.
        if (!TextUtils.isEmpty(cityName)) {
            String cityId = AreaProvinceCityUtil.getCityIdByCityName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                // The shown name drops "市", while the tag keeps the looked-up id that is actually
                // sent.
                tv_fromCity.setText(cityName.replace("市", ""));
                tv_fromCity.setTag(cityId);
            }
        }

        //记住上次填写的手机和姓名
        et_phoneNumber.setText(PrivateSharePreference.getInstance().getLastPublishCarPhone());
        et_name.setText(PrivateSharePreference.getInstance().getLastPublishCarCn());

        tv_back.setOnClickListener(this);//返回
        tv_right.setOnClickListener(this);//快速发车
        tv_fromCity.setOnClickListener(this);//出发地
        tv_toCity.setOnClickListener(this);//目的地
        tv_time.setOnClickListener(this);//选择返程时间
        tv_carType.setOnClickListener(this);//车型
        tv_carLength.setOnClickListener(this);//车长
        tv_choosecar.setOnClickListener(this);//选择车辆
        btn_submit.setOnClickListener(this);//发布回程车
    }

    @Override
    public void onClick(View v) {

        // HdcUtil.loadViewSate runs for every click before the switch dispatches on the view id.
        HdcUtil.loadViewSate(v);

        switch (v.getId()) {

            //返回
            case R.id.tv_back:
                unSaveAlert();
                break;
            case R.id.tv_fromCity:
                // Request codes 1 to 7 tie each picker to its branch in onActivityResult, so a
                // code changed here must be changed there too.
                startActivityForResult(new Intent(this, ProvinceSelectActivity.class).putExtra("title", "出发地"), 1);
                break;
            case R.id.tv_toCity:
                // Unlike the origin picker, the destination picker also receives the "allPC"
                // extra.
                startActivityForResult(new Intent(this, ProvinceSelectActivity.class).putExtra("title", "目的地").putExtra("allPC", "allPC"), 2);
                break;
            case R.id.tv_time:
                startActivityForResult(new Intent(this, TimeSelectActivity.class).putExtra("title", "返程时间"), 5);
                break;
            case R.id.tv_carType:
                startActivityForResult(new Intent(mActivity, CarTypeSelectActivity.class), 3);
                break;
            case R.id.tv_carLength:
                startActivityForResult(new Intent(mActivity, CarLengthSelectActivity.class), 4);
                break;
            case R.id.tv_right:
                // The quick-publish record picker returns a whole saved record under request 7,
                // which refills most of the form at once.
                startActivityForResult(new Intent(this, PublishCarRecordActivity.class), 7);
                break;

            case R.id.tv_choosecar:
                startActivityForResult(new Intent(mActivity, SelectCarActivity.class), 6);
                break;
            //发布回程车
            case R.id.btn_submit:

                //获取各变量值
                fromCity = (String) tv_fromCity.getTag();//出发地
                toCity = (String) tv_toCity.getTag();//目的地
                time = (String) tv_time.getTag();//返程时间
                carType = (String) tv_carType.getTag();//车型
                carLength = (String) tv_carLength.getTag();//车长
                phone = et_phoneNumber.getText().toString();//联系電話
                name = et_name.getText().toString();//聯絡人
                price = et_price.getText().toString().trim();//代请求价格

                 /*以下是一系列判空的操作*/

                //非空判斷
                if (TextUtils.isEmpty(fromCity)) {
                    ToastUtil.showShortToast("请选择出发地");
                    InputHintUtil.getInstance().start(tv_fromCity);
                    return;
                }

                if (TextUtils.isEmpty(toCity)) {
                    ToastUtil.showShortToast("请选择目的地");
                    InputHintUtil.getInstance().start(tv_toCity);
                    return;
                }
                //返程时间非空判斷
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.showShortToast("请选择返程时间");
                    InputHintUtil.getInstance().start(tv_time);
                    return;
                }
                //選車非空判斷
                if (TextUtils.isEmpty((String) tv_choosecar.getTag())) {
                    ToastUtil.showShortToast("请选择车辆");
                    InputHintUtil.getInstance().start(tv_choosecar);
                    return;
                }
                //車輛類型非空判斷
                if (TextUtils.isEmpty(carType)) {
                    ToastUtil.showShortToast("请选择车型");
                    InputHintUtil.getInstance().start(tv_carType);
                    return;
                }

                //車輛車長非空判斷
                if (TextUtils.isEmpty(carLength)) {
                    ToastUtil.showShortToast("请选择车长");
                    InputHintUtil.getInstance().start(tv_carLength);
                    return;
                }

                //聯繫人非空判斷
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast("请输入联系人");
                    InputHintUtil.getInstance().start(et_name);
                    return;
                }

                //手機號碼非空及格式判斷
                if (TextUtils.isEmpty(phone) || !HdcUtil.isMobileNO(phone)) {
                    ToastUtil.showShortToast("请输入正确的手机号码");
                    return;
                }
                //判断代请求价格不能小于1000或大于99999
                if (!StringUtil.isNull(price)) {
                    int priceValue;
                    try {
                        priceValue = Integer.parseInt(price);
                    } catch (NumberFormatException e) {
                        // Unparseable input becomes -1 so it fails the range test below. For
                        // example, "abc" gives -1 and is rejected, "999" and "100000" are
                        // rejected, and "1500" passes.
                        priceValue = -1;
                    }
                    if (priceValue < 1000 || priceValue > 99999) {
                        ToastUtil.showShortToast("请填写正确的价格（1000~99999）！");
                        return;
                    }
                }

                //记住上次填写的手机和姓名
                PrivateSharePreference.getInstance().setLastPublishCarCn(name);
                PrivateSharePreference.getInstance().setLastPublishCarPhone(phone);
                useCar();
                break;
            default:
                break;
        }
    }

    //提交发布回程车信息
    private void useCar() {
        //提交过程中的加载弹框
        loadingDialog = new LoadingDialog(mActivity, "请稍候...", false);
        loadingDialog.show();

        //提交的参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", phone);
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
        params.addBodyParameter("fc", fromCity);
        params.addBodyParameter("tc", toCity);
        params.addBodyParameter("vl", carLength);
        params.addBodyParameter("vt", carType);
        params.addBodyParameter("dt", time);
        params.addBodyParameter("cn", name);
        params.addBodyParameter("id", (String) tv_choosecar.getTag());
        params.addBodyParameter("vtype", type);
        params.addBodyParameter("rk", "");
        params.addBodyParameter("prc", price);
        //发起请求
        HttpUtils httpUtils = new HttpUtils();
        // When NetworkUtil reports no connection, no request is sent and the user only gets a
        // toast.
        if (NetworkUtil.isNetworkOk()) {
            httpUtils.send(HttpRequest.HttpMethod.POST, urlPublishCar, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject result = JSONObject.parseObject(responseInfo.result);
                        // The "s" field picks the outcome. "0" shows the server message in "m",
                        // "1" is success, and "2" opens InvaliDailog. Any other value does nothing
                        // beyond closing the dialog in finally.
                        if ("0".equals(result.getString("s"))) {//返回数据异常
                            ToastUtil.showShortToast(result.getString("m"));
                        } else if ("1".equals(result.getString("s"))) {//返回数据正常
                            // The "PUBLISH_OK" broadcast is sent before either follow-up screen is
                            // chosen, so receivers hear about every successful publish.
                            sendBroadcast(new Intent("PUBLISH_OK"));
                            JSONObject data = result.getJSONObject("d");

                            // A non-empty "dlid" that parses to a value other than zero sends the
                            // user to TeMaiResultActivity with type 2. Otherwise the user goes to
                            // PushAnimationActivity. A non-numeric "dlid" throws and ends in the
                            // parse-failure toast.
                            if (!StringUtil.isNull(data.getString("dlid")) && (Integer.parseInt(data.getString("dlid"))) != 0) {//代请求的特卖情况
                                Intent intent = new Intent(mActivity, TeMaiResultActivity.class);
                                intent.putExtra("route", data.getString("dlna"));
                                intent.putExtra("id", data.getString("id"));
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            } else {//非特卖情况
                                Intent intent = new Intent(mActivity, PushAnimationActivity.class);
                                intent.putExtra("type", "car");
                                intent.putExtra("id", data.getString("id"));
                                intent.putExtra("idascii", data.getString("idascii"));
                                intent.putExtra("count", data.getString("count"));
                                // The route passed on here is the visible city text, not the id in
                                // the tag.
                                intent.putExtra("fc", tv_fromCity.getText().toString());
                                intent.putExtra("tc", tv_toCity.getText().toString());
                                startActivity(intent);
                            }
                            // The form is closed only on success, so after an error or status "2"
                            // the user can edit and resubmit.
                            finish();

                        } else if ("2".equals(result.getString("s"))) {
                            InvaliDailog.show(mActivity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("解析数据失败");
                    } finally {
                        loadingDialog.close();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    // Transport failures only show a toast and close the dialog. The form keeps
                    // its contents.
                    ToastUtil.showShortToast(R.string.server_exception);
                    loadingDialog.close();
                }
            });
        } else {
            ToastUtil.showShortToast("网络异常，请检查网络设置");
            loadingDialog.close();
        }
    }

    /**
     * 信息未发布时的离开确认对话框
     */
    private void unSaveAlert() {
        DefaultDialog alertDialog = new DefaultDialog(PublishCarActivity.this);
        alertDialog.setTitle("提示");
        alertDialog.setMsg("信息尚未发布，确认离开吗？");
        // With cancel and outside touches disabled, the dialog can only be closed by one of its
        // two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnCancelClickListener("取消", new DefaultDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        alertDialog.setOnSubmitClickListener("确定", new DefaultDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                dialog.dismiss();
                // Only the confirm button finishes the activity; cancel simply returns to the
                // form.
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public String getActivityName() {
        return "PublishCarActivity";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is closed on destroy so it is not left showing after the activity is gone
        // mid-request. It stays null if submit was never reached.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so the activity is not closed here without going
        // through the confirmation.
        unSaveAlert();
    }

    //各选择地点，时间，车型的返回值操作
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return no data and are ignored, so fields that were already filled
        // keep their values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {//根据请求码处理回传值
                case 1://出发地
                    tv_fromCity.setText(data.getStringExtra("cName"));
                    tv_fromCity.setTag(data.getStringExtra("cId"));
                    break;
                case 2://目的地
                    tv_toCity.setText(data.getStringExtra("cName"));
                    tv_toCity.setTag(data.getStringExtra("cId"));
                    break;
                case 3://车型
                    tv_carType.setText(data.getStringExtra("name"));
                    tv_carType.setTag(data.getStringExtra("id"));
                    break;
                case 4://车长
                    tv_carLength.setText(data.getStringExtra("name"));
                    tv_carLength.setTag(data.getStringExtra("id"));
                    break;
                case 5://时间
                    tv_time.setText(data.getStringExtra("name"));
                    tv_time.setTag(data.getStringExtra("id"));
                    break;
                // Choosing a vehicle also overwrites the car length and car type, so picking those
                // separately afterwards changes what is sent.
                case 6://选择车辆，回传车辆信息
                    tv_choosecar.setText(data.getStringExtra("vno"));//车牌号码
                    tv_choosecar.setTag(data.getStringExtra("id"));//车辆ID
                    String len = data.getStringExtra("vlen");
                    tv_carLength.setText(len + "米");
                    // The length tag holds an id when CommonObject knows the length name. If no id
                    // is found, the raw number with any "米" stripped is used instead, so a value
                    // of 13 with no match gives the tag "13".
                    String vLengthIdByName = CommonObject.getVLengthIdByName(len);//按车长名称查找车长ID
                    if (TextUtils.isEmpty(vLengthIdByName)) {
                        //找不到ID时使用去掉"米"的车长数值
                        if (len.contains("米")) {
                            len = len.substring(0, len.indexOf("米"));
                        }
                    } else {
                        len = vLengthIdByName;
                    }
                    tv_carLength.setTag(len);

                    tv_carType.setText(data.getStringExtra("vtna"));//车型
                    tv_carType.setTag(data.getStringExtra("vtid"));//车型ID

                    type = data.getStringExtra("type");//车辆类型
                    break;

                case 7://快速发车记录选择回传值
                    // A saved record fills the route, vehicle, length and type together. The time
                    // and contact fields are left as they were.
                    CarsRecordBean carsRecordBean = data.getParcelableExtra("select");
                    tv_fromCity.setText(carsRecordBean.getFcna());//出发地汉字描述
                    tv_fromCity.setTag(carsRecordBean.getFc());//出发地ID
                    tv_toCity.setText(carsRecordBean.getTcna());//目的地汉字描述
                    tv_toCity.setTag(carsRecordBean.getTc());//目的地ID
                    tv_choosecar.setText(carsRecordBean.getVno());//车牌号码
                    tv_choosecar.setTag(carsRecordBean.getId());//车辆ID
                    tv_carLength.setText(carsRecordBean.getVlna());//车长
                    tv_carLength.setTag(carsRecordBean.getVl());//车长ID
                    tv_carType.setText(carsRecordBean.getVtna());//车型汉字描述
                    tv_carType.setTag(carsRecordBean.getVt());//车型ID
                    // A price is restored only when it parses to more than zero. Otherwise the
                    // field is cleared so an earlier entry is not posted with this record.
                    if (!StringUtil.isNull(carsRecordBean.getPrc()) && Integer.parseInt(carsRecordBean.getPrc()) > 0) {
                        et_price.setText(carsRecordBean.getPrc());
                    } else {
                        et_price.setText("");
                    }

                    type = carsRecordBean.getType();//车辆对应的车辆类型
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The URL is built by a field initializer, which runs when the instance is constructed, so it
     * is ready before onCreate and any submit.
     */
    private String urlPublishCar = UrlBean.getBaseUrl() + "/WaitVehicle/PublishWaitVehicle";

}
