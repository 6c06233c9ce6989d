/*
 * Runs a form for publishing a goods listing: the route cities, the loading time, the vehicle type
 * and length, the goods type, the weight, the freight, the contact and a remark. Picker screens
 * return each choice through onActivityResult, which puts the id in the view's tag and the display
 * name in its text. Weight, unit and price live in fields set by dialogs. On submit, onClick
 * checks the values in a fixed order, stores the contact and hands off to useCar. useCar posts the
 * form and, when the server accepts it, opens one of two result screens. The quick-publish entry
 * refills most of the form from a previously published record.
 */
package com.welvitec.enterprise.publishgoods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.GoodsRecordBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.AreaProvinceCityUtil;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.CountySelectActivity;
import com.welvitec.enterprise.common.GoodsTypeSelectActivity;
import com.welvitec.enterprise.common.TimeSelectActivity;
import com.welvitec.enterprise.dialog.InputFreightDialog;
import com.welvitec.enterprise.dialog.InputGoodsWeightDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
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
import java.util.HashMap;
import java.util.Map;

/**
 * The view fields below are filled by ViewUtils.inject in onCreate, so they are null until that
 * call has run.
 */
public class PublishGoodsActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_back)
    TextView tv_back;

    /**
     * The shared tv_right header view serves as the quick-publish entry; onClick matches it by
     * R.id.tv_right.
     */
    @ViewInject(R.id.tv_right)
    TextView tv_useCarHistory;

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

    @ViewInject(R.id.tv_goodsName)
    TextView tv_goodsName;

    @ViewInject(R.id.tv_goodsWeight)
    TextView tv_goodsWeight;

    @ViewInject(R.id.tv_price)
    TextView tv_price;

    @ViewInject(R.id.et_phoneNumber)
    ClearEditText et_phoneNumber;

    @ViewInject(R.id.et_name)
    ClearEditText et_name;

    @ViewInject(R.id.btn_useCar)
    Button btn_useCar;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.guide)
    RelativeLayout guide;

    @ViewInject(R.id.guide_btn)
    ImageView guide_btn;

    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /**
     * Holds this activity and is used as the Context for intents and dialogs, including inside the
     * anonymous callbacks.
     */
    private Activity mActivity;
    private String urlUseCar = UrlBean.getBaseUrl() + "/Order/CreateReqNew";

    /**
     * onClick copies these from the view tags at submit time, so they hold ids rather than display
     * names; goodsName is the one exception, read from the text.
     */
    private String fromCity, toCity, time, carType, carLength, goodsName, phone;
    /**
     * goodsUnit starts as "吨" until the weight dialog or a record replaces it. goodsPrice starts
     * as "0", so the request carries a price even if freight was never entered. goodsWeight stays
     * null until entered, which fails validation.
     */
    private String goodsUnit = "吨", goodsWeight, goodsPrice = "0";
    /**
     * Kept as a field so that onDestroy can close a dialog still showing from an unfinished
     * request.
     */
    private LoadingDialog loadingDialog;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ViewUtils.inject so the annotated views exist. init must
        // run after inject because it dereferences those fields.
        setContentView(R.layout.activity_publish_goods);
        mActivity = this;
        ViewUtils.inject(mActivity);
        // Resizes the layout when the keyboard opens and keeps the keyboard hidden when the screen
        // first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
    }

    private void init() {
        tv_title.setText("发布货源");
        tv_useCarHistory.setText("快速发货");
        tv_useCarHistory.setVisibility(View.VISIBLE);
        // The guide overlay shows until guide_btn is tapped. That tap clears the preference, so
        // later openings start with the overlay gone.
        if (PrivateSharePreference.getInstance().getIsShowGoodsGuide()) {
            guide.setVisibility(View.VISIBLE);
            guide.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch on the overlay, so the form underneath
                    // cannot be used while the guide is visible.
                    return true;
                }
            });
            guide_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrivateSharePreference.getInstance().setShowGoodsGuide(false);
                    guide.setVisibility(View.GONE);
                }
            });
        } else {
            guide.setVisibility(View.GONE);
        }
        // Picks the default loading time from the current hour. From 15:00 on, the label shows
        // tomorrow and the tag is "2". At 14:59 the hour is 14, so the label shows today and the
        // tag is "1".
        Calendar calc = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("M月d日");
        int hour = calc.get(Calendar.HOUR_OF_DAY);
        String todayStr = df.format(calc.getTime());
        // Calendar.add rolls over month ends, so on the last day of a month tomorrowStr shows the
        // 1st of the next month.
        calc.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrowStr = df.format(calc.getTime());
        if (hour >= 15) {
            tv_time.setTag("2");
            tv_time.setText("明天(" + tomorrowStr + ")");
        } else {
            tv_time.setTag("1");
            tv_time.setText("今天(" + todayStr + ")");
        }
        // Fills the start city from the stored location only when the name maps to a city id.
        // Otherwise the tag stays empty and validation asks the user to pick. "市" is stripped from
        // the shown text only; the tag keeps the id.
        String cityName = PublicSharePreference.getInstance().getLocationBean().getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            String cityId = AreaProvinceCityUtil.getCityIdByCityName(cityName);
            if (!TextUtils.isEmpty(cityId)) {
                tv_fromCity.setText(cityName.replace("市", ""));
                tv_fromCity.setTag(cityId);
            }
        }
        // These come from the values saved after the last submit that passed validation.
        et_phoneNumber.setText(PrivateSharePreference.getInstance().getLastPublishGoodsPhone());
        et_name.setText(PrivateSharePreference.getInstance().getLastPublishGoodsCn());
        tv_back.setOnClickListener(this);
        tv_fromCity.setOnClickListener(this);
        tv_toCity.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_carType.setOnClickListener(this);
        tv_carLength.setOnClickListener(this);
        tv_goodsName.setOnClickListener(this);
        tv_goodsWeight.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        btn_useCar.setOnClickListener(this);
        tv_useCarHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HdcUtil.loadViewSate(v);
        switch (v.getId()) {
            case R.id.tv_back:
                unSaveAlert();
                break;
            // Request codes 1 to 7 here must match the cases in onActivityResult. Both cities use
            // the same CountySelectActivity and are told apart only by codes 1 and 2.
            case R.id.tv_fromCity:
                startActivityForResult(new Intent(PublishGoodsActivity.this, CountySelectActivity.class), 1);
                break;
            case R.id.tv_toCity:
                startActivityForResult(new Intent(PublishGoodsActivity.this, CountySelectActivity.class), 2);
                break;
            case R.id.tv_time:
                startActivityForResult(new Intent(PublishGoodsActivity.this, TimeSelectActivity.class).putExtra("title", "装货时间"), 5);
                break;
            case R.id.tv_carType:
                startActivityForResult(new Intent(mActivity, CarTypeSelectActivity.class), 3);
                break;
            case R.id.tv_carLength:
                startActivityForResult(new Intent(mActivity, CarLengthSelectActivity.class), 4);
                break;
            case R.id.tv_goodsName:
                startActivityForResult(new Intent(mActivity, GoodsTypeSelectActivity.class), 6);
                break;
            case R.id.tv_goodsWeight:
                inputGoodsWeight();
                break;
            case R.id.tv_price:
                inputPrice();
                break;
            case R.id.btn_useCar:
                // Values are read from tags, so a view whose text was set without a tag counts as
                // not chosen.
                fromCity = (String) tv_fromCity.getTag();
                toCity = (String) tv_toCity.getTag();
                time = (String) tv_time.getTag();
                carType = (String) tv_carType.getTag();
                carLength = (String) tv_carLength.getTag();
                goodsName = tv_goodsName.getText().toString();
                phone = et_phoneNumber.getText().toString();
                name = et_name.getText().toString();
                // The checks run in this order. The first one that fails shows a toast, highlights
                // its view through InputHintUtil and returns, so nothing is saved or sent.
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
                if (TextUtils.isEmpty(time)) {
                    ToastUtil.showShortToast("请选择发货时间");
                    InputHintUtil.getInstance().start(tv_time);
                    return;
                }
                if (TextUtils.isEmpty(carType)) {
                    ToastUtil.showShortToast("请选择车型");
                    InputHintUtil.getInstance().start(tv_carType);
                    return;
                }
                if (TextUtils.isEmpty(carLength)) {
                    ToastUtil.showShortToast("请选择车长");
                    InputHintUtil.getInstance().start(tv_carLength);
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showShortToast("请输入联系人");
                    InputHintUtil.getInstance().start(et_name);
                    return;
                }
                // An empty phone and one that HdcUtil.isMobileNO rejects both fail here with the
                // same message.
                if (TextUtils.isEmpty(phone) || !HdcUtil.isMobileNO(phone)) {
                    ToastUtil.showShortToast("请输入正确的手机号码");
                    InputHintUtil.getInstance().start(et_phoneNumber);
                    return;
                }
                if (TextUtils.isEmpty(goodsName)) {
                    ToastUtil.showShortToast("请选择货物类型");
                    InputHintUtil.getInstance().start(tv_goodsName);
                    return;
                }
                // The weight must parse as an integer of at least 1. For example "0" fails here,
                // while "20" passes on to submission.
                if (TextUtils.isEmpty(goodsWeight) || Integer.parseInt(goodsWeight) < 1) {
                    ToastUtil.showShortToast("请输入货物重量(1~99)");
                    InputHintUtil.getInstance().start(tv_goodsWeight);
                    return;
                }
                // The contact is stored before the request is sent, so it is prefilled next time
                // even if the request then fails.
                PrivateSharePreference.getInstance().setLastPublishGoodsCn(name);
                PrivateSharePreference.getInstance().setLastPublishGoodsPhone(phone);
                useCar();
                break;
            case R.id.tv_right:
                startActivityForResult(new Intent(this, PublishGoodsRecordActivity.class), 7);
                break;
            default:
                break;
        }
    }

    /**
     * The callback's goodsUnit parameter shadows the field, hence the qualified field access. A
     * submit of "20" with "吨" sets both fields and shows "20吨".
     */
    private void inputGoodsWeight() {
        InputGoodsWeightDialog inputGoodsWeightDialog = new InputGoodsWeightDialog(mActivity);
        inputGoodsWeightDialog.setOnSubmitClickListener(new InputGoodsWeightDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String weight, String goodsUnit) {
                PublishGoodsActivity.this.goodsWeight = weight;
                PublishGoodsActivity.this.goodsUnit = goodsUnit;
                tv_goodsWeight.setText(goodsWeight + PublishGoodsActivity.this.goodsUnit);
            }
        });
        inputGoodsWeightDialog.show();
    }

    /**
     * Stores the entered freight as sent in "pr" and shows it with "元" appended. For example "800"
     * shows "800元".
     */
    private void inputPrice() {
        InputFreightDialog inputFreightDialog = new InputFreightDialog(mActivity);
        inputFreightDialog.setOnSubmitClickListener(new InputFreightDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(String fre) {
                goodsPrice = fre;
                tv_price.setText(goodsPrice + "元");
            }
        });
        inputFreightDialog.show();
    }

    /**
     * Shows the loading dialog first. Each later exit path (offline, success, failure) closes it.
     */
    private void useCar() {
        loadingDialog = new LoadingDialog(mActivity, "请稍候...", false);
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();

        // The keys are short codes read by the endpoint. "tp" and "dids" come from the launching
        // intent's "tp" and "did" extras, so they are null when this screen is started without
        // them.
        params.put("p", phone);
        params.put("tk", PublicSharePreference.getInstance().getToken());
        params.put("v", HdcUtil.getVersionCode() + "");

        params.put("fc", fromCity);
        params.put("tc", toCity);
        params.put("vl", carLength);
        params.put("vt", carType);
        params.put("gd", goodsName);
        params.put("ut", goodsUnit);
        params.put("wt", goodsWeight);
        params.put("tp", getIntent().getStringExtra("tp"));
        params.put("dt", time);
        params.put("cn", name);
        params.put("pr", goodsPrice);
        params.put("dids", getIntent().getStringExtra("did"));
        // Coordinates come from the same stored location that supplied the default start city.
        params.put("lon", PublicSharePreference.getInstance().getLocationBean().getLon());
        params.put("lat", PublicSharePreference.getInstance().getLocationBean().getLat());
        params.put("remark", et_remark.getText().toString().trim());

        RequestParams requestParams = new RequestParams();
        // Each map entry becomes a form body parameter. The iteration order of a HashMap is
        // unspecified, which does not matter for named body fields.
        for (String key : params.keySet()) {
            requestParams.addBodyParameter(key, params.get(key));
        }

        HttpUtils httpUtils = new HttpUtils();
        // Connectivity is checked only after the parameters are built. If offline, the dialog is
        // closed and no request is made.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showShortToast("网络异常，请检查网络设置");
            loadingDialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlUseCar,
                requestParams, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jo = JSONObject.parseObject(responseInfo.result);
                            // A status "s" of "0" shows the server's "m" text. A status of "1"
                            // broadcasts PUBLISH_OK and opens a result screen. A status of "2"
                            // calls InvaliDailog.show. Any other value only closes the dialog in
                            // finally.
                            if ("0".equals(jo.getString("s"))) {
                                ToastUtil.showShortToast(jo.getString("m"));
                            } else if ("1".equals(jo.getString("s"))) {
                                sendBroadcast(new Intent("PUBLISH_OK"));
                                JSONObject d = jo.getJSONObject("d");
                                // The value of "dlid" picks the result screen. When
                                // StringUtil.isNull reports it or it parses to 0, as with "0",
                                // PushAnimationActivity opens with the ids, count and shown city
                                // names. Otherwise, as with "12", TeMaiResultActivity opens with
                                // "dlna" as the route and type 1.
                                if (StringUtil.isNull(d.getString("dlid")) || Integer.parseInt(d.getString("dlid")) == 0) {
                                    Intent intent = new Intent(mActivity, PushAnimationActivity.class);
                                    intent.putExtra("type", "goods");
                                    intent.putExtra("id", d.getString("id"));
                                    intent.putExtra("idascii", d.getString("idascii"));
                                    intent.putExtra("count", d.getString("count"));
                                    intent.putExtra("fc", tv_fromCity.getText().toString());
                                    intent.putExtra("tc", tv_toCity.getText().toString());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(mActivity, TeMaiResultActivity.class);
                                    intent.putExtra("route", d.getString("dlna"));
                                    intent.putExtra("id", d.getString("id"));
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                                // Finishing after starting either screen keeps the back button
                                // from returning to the submitted form.
                                finish();
                            } else if ("2".equals(jo.getString("s"))) {
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast("数据解析失败");
                        } finally {
                            loadingDialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport or HTTP failure shows the server-exception string and closes
                        // the loading dialog.
                        ToastUtil.showShortToast(R.string.server_exception);
                        loadingDialog.close();
                    }

                });
    }

    /**
     * Shared by the header back button and the back key. It cannot be cancelled by back or by an
     * outside touch, so the user must choose between staying and leaving.
     */
    private void unSaveAlert() {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMsg("信息尚未发布，确认离开吗？");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnSubmitClickListener(getString(R.string.sure), new DefaultDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                // Only the confirm button finishes the activity; the form is not saved anywhere.
                finish();
            }
        });
        dialog.create();
        dialog.show();
    }

    @Override
    public String getActivityName() {
        return "PublishGoodsActivity";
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
        // The null check is needed because the dialog is created only on the first submit.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the confirmation rather than finishing at once.
        unSaveAlert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the field as it was. City
        // pickers return "cName"/"cId" and the others return "name"/"id".
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 1:
                    tv_fromCity.setText(data.getStringExtra("cName"));
                    tv_fromCity.setTag(data.getStringExtra("cId"));
                    break;
                case 2:
                    tv_toCity.setText(data.getStringExtra("cName"));
                    tv_toCity.setTag(data.getStringExtra("cId"));
                    break;
                case 3:
                    tv_carType.setText(data.getStringExtra("name"));
                    tv_carType.setTag(data.getStringExtra("id"));
                    break;
                case 4:
                    tv_carLength.setText(data.getStringExtra("name"));
                    tv_carLength.setTag(data.getStringExtra("id"));
                    break;
                case 5:
                    tv_time.setText(data.getStringExtra("name"));
                    tv_time.setTag(data.getStringExtra("id"));
                    break;
                case 6:
                    tv_goodsName.setText(data.getStringExtra("name"));
                    tv_goodsName.setTag(data.getStringExtra("id"));
                    break;
                // 快速发货
                case 7:
                    // Refills the form from the chosen GoodsRecordBean. Loading time, contact and
                    // remark keep their current values. The goods name's tag is not set, which is
                    // enough because submit reads its text.
                    GoodsRecordBean mBill = data.getParcelableExtra("bill_info");
                    tv_fromCity.setText(mBill.getFcna());
                    tv_fromCity.setTag(mBill.getFc());
                    tv_toCity.setText(mBill.getTcna());
                    tv_toCity.setTag(mBill.getTc());
                    tv_carType.setText(mBill.getVtna());
                    tv_carType.setTag(mBill.getVt());
                    String vlna = mBill.getVlna();
                    // Car length changes only when the record has a name. Its tag is the name
                    // without "米", so "9.6米" gives the tag "9.6".
                    if (!TextUtils.isEmpty(vlna)) {
                        tv_carLength.setText(vlna);
                        tv_carLength.setTag(vlna.replace("米", ""));
                    }
                    tv_goodsName.setText(mBill.getGd());
                    // Weight, unit and price are written straight into the fields that submit
                    // sends, not only into the labels.
                    goodsWeight = mBill.getWt();
                    goodsUnit = mBill.getUt();
                    tv_goodsWeight.setText(goodsWeight + goodsUnit);
                    goodsPrice = mBill.getPr();
                    tv_price.setText(goodsPrice + "元");
                    break;
            }
    }

}
