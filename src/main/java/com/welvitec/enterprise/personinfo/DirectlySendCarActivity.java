/*
 * Lets the user build a transport request for a car that the calling screen already picked, then
 * posts it to the server. start packs the caller's values into the Intent, and onCreate inflates
 * and injects the views before initViews fills in the defaults. Tapping a field opens a picker
 * screen, and onActivityResult writes its name into the view's text and its id into the view's
 * tag. The submit click copies tags and inputs into fields, checks them in a fixed order, saves
 * the contact and calls sendRequest, which posts the form with the Intent extras and stored token
 * and location.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CountySelectActivity;
import com.welvitec.enterprise.common.GoodsTypeSelectActivity;
import com.welvitec.enterprise.common.TimeSelectActivity;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.view.ClearEditText;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DirectlySendCarActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_back)
    TextView backView;
    @ViewInject(R.id.tv_title)
    TextView titleView;
    @ViewInject(R.id.tv_fromCity)
    TextView fromCityView;
    @ViewInject(R.id.tv_toCity)
    TextView toCityView;
    @ViewInject(R.id.tv_time)
    TextView timeView;
    @ViewInject(R.id.tv_car)
    TextView carView;
    @ViewInject(R.id.tv_goodsType)
    TextView goodsTypeView;
    @ViewInject(R.id.et_goodsWeight)
    ClearEditText goodsWeightInput;
    @ViewInject(R.id.et_price)
    ClearEditText priceInput;
    @ViewInject(R.id.et_phoneNumber)
    ClearEditText phoneInput;
    @ViewInject(R.id.et_name)
    ClearEditText nameInput;
    @ViewInject(R.id.et_note)
    ClearEditText noteInput;
    @ViewInject(R.id.dun)
    TextView dunButton;
    @ViewInject(R.id.fang)
    TextView fangButton;
    @ViewInject(R.id.btn_useCar)
    Button useCarButton;

    /**
     * Set to this in onCreate before injection and initViews, and used as the context for dialogs
     * and one picker Intent.
     */
    Activity activity;
    /**
     * A new dialog is created for each request; onDestroy closes whichever one was made last.
     */
    LoadingDialog loadingDialog;

    /**
     * These fields are written only in the submit branch of onClick and read by sendRequest, so
     * they hold the values from the latest submit tap.
     */
    private String fromCode;//起点城市代码
    private String toCode;//终点城市代码
    private String sendTime;//发车时间
    private String carId;//车辆代码
    private String goodsName;//货物类型名称
    private String goodsWeight;//货物重量
    private String price;//运费价格
    private String phone;//联系电话
    private String contactName;//联系人
    private String remark;//备注
    /**
     * Built once per instance when the field initialiser runs, from whatever base URL UrlBean
     * returns at that moment.
     */
    private String submitUrl = UrlBean.getBaseUrl()+"/Order/CreateReqNew";//发布运输需求地址
    /**
     * Starts empty, but initViews clicks the ton button, so it is already "吨" before any submit.
     */
    private String cargoType = "";//计量单位（吨/方）

    /**
     * vno and vid fill the car view in initViews, while type, did, vl and vt are read back from
     * the Intent in sendRequest and sent as tp, dids, vl and vt.
     */
    public static void start(Activity activity,String type,String vid,String vno,String did,String vl,String vt) {
        Intent intent = new Intent(activity, DirectlySendCarActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("vid",vid);
        intent.putExtra("vno",vno);
        intent.putExtra("did",did);
        intent.putExtra("vl",vl);
        intent.putExtra("vt",vt);
        activity.startActivity(intent);
    }

    private void initViews() {
        titleView.setText("直接派车");

        // The default send time depends on the current hour: before 15:00 it is today, and from
        // 15:00 on it is tomorrow. For example, at hour 16 the tag holds tomorrow's yyyy-MM-dd
        // date and the text shows the 明天 label.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        String today = dateFormat.format(calendar.getTime());
        // Today is formatted before the calendar is moved forward, because add changes the same
        // Calendar in place.
        calendar.add(Calendar.DATE, 1);
        String tomorrow = dateFormat.format(calendar.getTime());
        if (hour >= 15) {
            // The tag holds the bare date that is submitted as sendTime; the text is only for
            // display.
            timeView.setTag(tomorrow);
            timeView.setText("明天(" + tomorrow + ")");
        } else {
            timeView.setTag(today);
            timeView.setText("今天(" + today + ")");
        }

        carView.setText(getIntent().getStringExtra("vno"));
        // The vid extra goes into the tag that the submit check reads, so if it is missing,
        // sending stops with the 车辆不能为空 toast.
        carView.setTag(getIntent().getStringExtra("vid"));
        // These stored values come from the last submit that passed validation.
        phoneInput.setText(PrivateSharePreference.getInstance().getLastPublishGoodsPhone());
        nameInput.setText(PrivateSharePreference.getInstance().getLastPublishGoodsCn());
        backView.setOnClickListener(this);
        fromCityView.setOnClickListener(this);
        toCityView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        goodsTypeView.setOnClickListener(this);
        dunButton.setOnClickListener(this);
        fangButton.setOnClickListener(this);
        useCarButton.setOnClickListener(this);

        // Goes through onClick so the ton choice sets cargoType and the button colours in one
        // place.
        dunButton.performClick();
    }

    /**
     * Shows the loading dialog, gathers every value into a map, copies it into POST body
     * parameters and sends it if the network is available.
     */
    private void sendRequest() {
        loadingDialog = new LoadingDialog(activity, "请稍候...", false);
        loadingDialog.show();

        // Values can be null when an Intent extra was not supplied; they are passed on as they
        // are.
        Map<String, String> map = new HashMap<String, String>();
        map.put("tk", PublicSharePreference.getInstance().getToken());
        map.put("fc", fromCode);
        map.put("tc", toCode);
        map.put("vl",getIntent().getStringExtra("vl"));
        map.put("vt",getIntent().getStringExtra("vt"));
        map.put("gd", goodsName);
        map.put("wt", goodsWeight);
        map.put("ut",cargoType);
        map.put("tp",getIntent().getStringExtra("type"));
        map.put("pr", price);
        map.put("tm", sendTime);
        map.put("cn", contactName);
        map.put("p", phone);
        map.put("dids",getIntent().getStringExtra("did"));
        map.put("rk", remark);
        map.put("lon", PublicSharePreference.getInstance().getLocationBean().getLon());
        map.put("lat", PublicSharePreference.getInstance().getLocationBean().getLat());
        // Concatenating with an empty string turns the numeric version code into text.
        map.put("v", HdcUtil.getVersionCode() + "");

        RequestParams params = new RequestParams();
        // HashMap gives no fixed iteration order, so the body parameters are added in no
        // particular order.
        for (String key : map.keySet()) {
            params.addBodyParameter(key, map.get(key));
        }

        HttpUtils httpUtils = new HttpUtils();
        // The network is checked after the dialog is shown, so the offline branch has to close the
        // dialog itself.
        if(NetworkUtil.isNetworkOk()){
            httpUtils.send(HttpRequest.HttpMethod.POST, submitUrl, params, new CreateOrderCallback(this));
        }else{
            ToastUtil.showShortToast("网络异常，请检查网络设置");
            loadingDialog.close();
        }
    }

    /**
     * Only the confirm button finishes the screen; cancelling just dismisses the dialog and keeps
     * the form as it is.
     */
    private void confirmExit() {
        HdcDialog confirmDialog = new HdcDialog(activity, "提示", "用车需求尚未发布，确认离开吗？", "取消", "确定");
        confirmDialog.show();
        confirmDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                finish();
            }
        });
    }

    @Override
    public String getActivityName() {
        return "PublishGoodsActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous text and tag unchanged. The request codes match
        // the ones used in onClick: 1 and 2 are the county picker for origin and destination, 5 is
        // the time picker and 6 is the goods type picker.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    fromCityView.setText(data.getStringExtra("cName"));
                    fromCityView.setTag(data.getStringExtra("cId"));
                    break;
                case 2:
                    toCityView.setText(data.getStringExtra("cName"));
                    toCityView.setTag(data.getStringExtra("cId"));
                    break;
                case 5:
                    timeView.setText(data.getStringExtra("name"));
                    timeView.setTag(data.getStringExtra("id"));
                    break;
                case 6:
                    // For goods type, only the text is used later as goodsName; the tag is stored
                    // but not read on submit.
                    goodsTypeView.setText(data.getStringExtra("name"));
                    goodsTypeView.setTag(data.getStringExtra("id"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation as the on-screen back view instead of
        // closing at once.
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_useCar:
                // Origin, destination, time and car are taken from the view tags (ids), not from
                // the displayed text.
                fromCode = (String) fromCityView.getTag();
                toCode = (String) toCityView.getTag();
                sendTime = (String) timeView.getTag();
                carId = (String) carView.getTag();
                goodsName = (String) goodsTypeView.getText();
                goodsWeight = goodsWeightInput.getText().toString();
                price = priceInput.getText().toString();
                phone = phoneInput.getText().toString();
                contactName = nameInput.getText().toString();
                remark = noteInput.getText().toString();
                // The checks run in order and only the first failure is shown. For example, if
                // both cities are empty, only the origin message appears.
                if (TextUtils.isEmpty(fromCode)) {
                    ToastUtil.showShortToast("出发地不能为空");
                } else if (TextUtils.isEmpty(toCode)) {
                    ToastUtil.showShortToast("目的地不能为空");
                } else if (TextUtils.isEmpty(sendTime)) {
                    ToastUtil.showShortToast("请选择发货时间");
                } else if (TextUtils.isEmpty(carId)) {
                    ToastUtil.showShortToast("车辆不能为空");
                } else if (TextUtils.isEmpty(goodsName)) {
                    ToastUtil.showShortToast("请选择货物类型");
                } else if (TextUtils.isEmpty(goodsWeight) || Integer.parseInt(goodsWeight) < 1) {
                    ToastUtil.showShortToast("请输入货物重量(1~99)");
                } else if (TextUtils.isEmpty(price)) {
                    ToastUtil.showShortToast("请输入报价");
                } else if (Integer.parseInt(price) < 1000) {
                    ToastUtil.showShortToast("请输入合理的报价（范围：1000 ~ 99999）");
                } else if (TextUtils.isEmpty(contactName)) {
                    ToastUtil.showShortToast("请输入联系人");
                } else if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showShortToast("请输入联系电话");
                } else {
                    // The contact is saved before the request is sent, so it is kept even if the
                    // request fails, and initViews pre-fills it next time.
                    PrivateSharePreference.getInstance().setLastPublishGoodsCn(contactName);
                    PrivateSharePreference.getInstance().setLastPublishGoodsPhone(phone);
                    sendRequest();
                }
                break;
            case R.id.tv_time:
                startActivityForResult(new Intent(this, TimeSelectActivity.class), 5);
                break;
            case R.id.tv_fromCity:
                startActivityForResult(new Intent(this, CountySelectActivity.class), 1);
                break;
            case R.id.tv_toCity:
                startActivityForResult(new Intent(this, CountySelectActivity.class), 2);
                break;
            case R.id.tv_goodsType:
                startActivityForResult(new Intent(activity, GoodsTypeSelectActivity.class), 6);
                break;
            case R.id.dun:
                // Selecting a unit sets cargoType and swaps the colours, so the chosen button
                // shows white on blue and the other blue on white.
                cargoType = "吨";
                dunButton.setTextColor(getResources().getColor(R.color.white));
                dunButton.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                fangButton.setTextColor(getResources().getColor(R.color.blue_bg));
                fangButton.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case R.id.fang:
                cargoType = "方";
                dunButton.setTextColor(getResources().getColor(R.color.blue_bg));
                dunButton.setBackgroundColor(getResources().getColor(R.color.white));
                fangButton.setTextColor(getResources().getColor(R.color.white));
                fangButton.setBackgroundColor(getResources().getColor(R.color.blue_bg));
                break;
            case R.id.tv_back:
                confirmExit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directly_send_car);
        activity = this;
        // Injection has to follow setContentView so the @ViewInject fields find their views, and
        // initViews has to come after it because it uses them.
        ViewUtils.inject(activity);
        // The layout resizes when the keyboard opens, and the keyboard stays hidden when the
        // screen first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadingDialog is still null when no request was ever started.
        if (loadingDialog != null) {
            loadingDialog.close();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
