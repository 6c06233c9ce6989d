/*
 * Dispatches a vehicle for a freight order. The order arrives through the intent. The user picks a
 * tractor and, optionally, a trailer from MyCarActivity, enters five money amounts and a delivery
 * time, and the result is posted as JSON to the dispatch endpoint. isEnable is the hub: every
 * amount edit, vehicle pick and date pick calls it, and it copies the edit texts into string
 * fields, sums them into price and sets the submit button's enabled state. sendOrder reads those
 * cached fields rather than the views, so it sends whatever the last isEnable run stored. A
 * successful dispatch broadcasts a refresh action and closes the screen.
 */
package com.welvitec.enterprise.requestbill;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.model.car.CarModel;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;
import com.welvitec.enterprise.personinfo.mycar.MyCarActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.MoneyTextWatcher;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//派车单信息

@ContentView(R.layout.activity_distributeleafets)
public class DistributeLeafletsInfoActivity extends BaseActivity {

    /**
     * Returns the fixed screen name used by BaseActivity.
     */
    @Override
    public String getActivityName() {
        return "DistributeLeafletsInfoActivity";
    }

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_choice)//选择车辆
    private TextView tv_choice;

    @ViewInject(R.id.layout_choice)//已选择车辆
    private LinearLayout layout_choice;

    @ViewInject(R.id.layout_gua)//已选择挂车
    private LinearLayout layout_gua;


    @ViewInject(R.id.tv_carplate_gua)//车牌（挂车）
    private TextView tv_carplate_gua;

    @ViewInject(R.id.tv_carlength_gua)//车长（挂车）
    private TextView tv_carlength_gua;

    @ViewInject(R.id.tv_gua)//选择挂车
    private TextView tv_gua;


    @ViewInject(R.id.tv_carType)//车型
    private TextView tv_carType;

    @ViewInject(R.id.tv_carplate)//车牌（车头）
    private TextView tv_carplate;

    @ViewInject(R.id.tv_carlength)//车长（车头）
    private TextView tv_carlength;

    @ViewInject(R.id.tv_carload)//载重
    private TextView tv_carload;

    @ViewInject(R.id.tv_zhujia)//主驾
    private TextView tv_zhujia;

    @ViewInject(R.id.tv_fujia)//副驾
    private TextView tv_fujia;

    @ViewInject(R.id.et_SendMoney)//现金运费
    private EditText et_SendMoney;

    @ViewInject(R.id.et_ToPayment)//司机代垫
    private EditText et_ToPayment;

    @ViewInject(R.id.et_ReceiptMoney)//回单付现
    private EditText et_ReceiptMoney;

    @ViewInject(R.id.et_SendOilCard)//发油卡
    private EditText et_SendOilCard;

    @ViewInject(R.id.et_OilPayment)//付油费
    private EditText et_OilPayment;

    @ViewInject(R.id.tv_DeliveryTime)//交货日期
    private TextView tv_DeliveryTime;

    @ViewInject(R.id.btn_commit)//提交指派
    private Button btn_commit;

    @ViewInject(R.id.tv_totalprice)//总金额
    private TextView tv_totalprice;


    /**
     * Order passed in under the "DemandSheetModel" extra; supplies AssignId, LoadingId and the
     * initial delivery time, and must be non-null before the button is enabled.
     */
    DemandSheetModel sheetModel;//货运单实体

    /**
     * Tractor chosen in MyCarActivity; also supplies the driver and copilot ids sent with the
     * order.
     */
    CarModel carModel;//车辆的实体----车
    /**
     * Optional trailer; when it stays null the request reports no hook and a hook id of -1.
     */
    CarModel carModelgua;//车辆的实体----挂车

    /**
     * Request codes that tell onActivityResult whether a tractor pick or a trailer pick is
     * returning.
     */
    public static int CHOICE_CAR_REQUEST_CODE = 0x1001;
    public static int CHOICE_CAR__GUA_REQUEST_CODE = 0x1002;

    /**
     * 现金运费
     */
    private String SendMoney;
    /**
     * 司机代垫
     */
    private String ToPayment;
    /**
     * 回单付现
     */
    private String ReceiptMoney;
    /**
     * 发油卡
     */
    private String SendOilCard;
    /**
     * 付油费
     */
    private String OilPayment;
    /**
     * 交货日期
     */
    private String DeliveryTime;
    /**
     * 总金额
     */
    private String price;

    /**
     * Registers the activity with ActivityCollector, balanced by the removal in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        init();
    }

    private void init() {
        // A missing extra leaves sheetModel null, which keeps the submit button disabled, since
        // isEnable requires a non-null order.
        sheetModel = (DemandSheetModel) getIntent().getSerializableExtra("DemandSheetModel");
        if (sheetModel != null) {
            // Seeds DeliveryTime from the order so the user need not pick a date if the order
            // already carries one.
            DeliveryTime = sheetModel.getDeliveryTime();
            tv_DeliveryTime.setText(sheetModel.getDeliveryTime());
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_commit.setText(getString(R.string.paiche));
        // All five amount watchers follow one pattern. super.afterTextChanged runs first so the
        // base watcher finishes its handling, then isEnable recomputes the total and the button
        // state.
        et_SendMoney.addTextChangedListener(new MoneyTextWatcher(et_SendMoney) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEnable();
            }
        });
        et_ToPayment.addTextChangedListener(new MoneyTextWatcher(et_ToPayment) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEnable();
            }
        });
        et_ReceiptMoney.addTextChangedListener(new MoneyTextWatcher(et_ReceiptMoney) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEnable();
            }
        });
        et_OilPayment.addTextChangedListener(new MoneyTextWatcher(et_OilPayment) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEnable();
            }
        });
        et_SendOilCard.addTextChangedListener(new MoneyTextWatcher(et_SendOilCard) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                isEnable();
            }
        });
    }

    /**
     * xUtils routes clicks on these four view ids here, so each id needs a matching case.
     */
    @Event({R.id.tv_choice_car, R.id.tv_choice_car_gua, R.id.btn_commit, R.id.tv_DeliveryTime})
    private void getE(View v) {
        switch (v.getId()) {
            case R.id.tv_choice_car://选择车辆
                Intent intent = new Intent(this, MyCarActivity.class);
                // Tractor and trailer picks open the same screen and differ only by this IsHanging
                // value (2 here, 1 for the trailer) and the request code.
                intent.putExtra("IsHanging", 2);
                startActivityForResult(intent, CHOICE_CAR_REQUEST_CODE);
                break;
            case R.id.tv_DeliveryTime://时间选择
                showDatePicker();
                break;
            case R.id.tv_choice_car_gua://选择挂车
                Intent intent2 = new Intent(this, MyCarActivity.class);
                intent2.putExtra("IsHanging", 1);
                startActivityForResult(intent2, CHOICE_CAR__GUA_REQUEST_CODE);
                break;
            case R.id.btn_commit://提交指派
                // price stays null until isEnable first runs; treating that as "0" keeps new
                // BigDecimal from receiving null.
                if (TextUtils.isEmpty(price)) {
                    price = "0";
                }
                // A total of zero or less asks for confirmation before dispatching. A positive
                // total dispatches at once.
                if (new BigDecimal(price).doubleValue() <= 0) {
                    final DefaultDialog defaultDialog = new DefaultDialog(DistributeLeafletsInfoActivity.this);
                    // The dialog cannot be dismissed with Back, so the user must press OK or
                    // Cancel; only OK calls sendOrder.
                    defaultDialog.setCanceledOnTouchOutside(true);
                    defaultDialog.setCancelable(false);
                    defaultDialog.setTitle(getString(R.string.prompt));
                    defaultDialog.setMsg("总金额为０元，确定派车？");
                    defaultDialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Dialog dialog) {
                            sendOrder();
                            dialog.dismiss();
                        }
                    });
                    defaultDialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
                        @Override
                        public void onCancelClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    defaultDialog.create();
                    defaultDialog.show();
                } else {
                    sendOrder();
                }
                break;
        }
    }

    /**
     * Both branches require RESULT_OK and non-null data, so a cancelled pick keeps the previous
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOICE_CAR_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The tractor comes back under "carModel" and the trailer under "carModelgua"; each
            // branch reads only its own key.
            carModel = (CarModel) data.getSerializableExtra("carModel");
            if (carModel != null) {
                tv_carplate.setText(carModel.getVehicleNo());
                // The load row is shown only when the weight is non-empty and not "0"; its text is
                // set to the weight name in either case.
                if (!TextUtils.isEmpty(carModel.getWeight()) && !carModel.getWeight().equalsIgnoreCase("0")) {
                    tv_carload.setVisibility(View.VISIBLE);
                } else {
                    tv_carload.setVisibility(View.GONE);
                }
                tv_carlength.setText(carModel.getVehicleLenghtName());
                tv_carload.setText(carModel.getWeightName());
                tv_carType.setText(carModel.getVehicleTypeName());
                tv_zhujia.setText(carModel.getDriverName());
                tv_fujia.setText(carModel.getCopilotName());
                tv_fujia.setVisibility(TextUtils.isEmpty(carModel.getCopilotName()) ? View.GONE : View.VISIBLE);
                layout_choice.setVisibility(View.VISIBLE);
                // Swaps the "choose vehicle" prompt for the filled-in vehicle block.
                tv_choice.setVisibility(View.GONE);
                tv_carType.setVisibility(TextUtils.isEmpty(carModel.getVehicleTypeName()) ? View.GONE : View.VISIBLE);
                // Only the tractor pick re-runs isEnable, because the button needs a vehicle. The
                // trailer is optional and does not affect enabling.
                isEnable();
            }

        }
        if (requestCode == CHOICE_CAR__GUA_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            carModelgua = (CarModel) data.getSerializableExtra("carModelgua");
            if (carModelgua != null) {
                tv_carplate_gua.setText(carModelgua.getVehicleNo());
                tv_carlength_gua.setText(carModelgua.getVehicleLenghtName());
                tv_gua.setVisibility(View.GONE);
                layout_gua.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Assumes sheetModel and carModel are non-null; isEnable enables the button only when both are
     * set.
     */
    private void sendOrder() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("AssignId", sheetModel.getAssignId());
        paramMap.put("LoadingId", sheetModel.getLoadingId());
        paramMap.put("VehicleId", carModel.getVehicleId());
        // With a trailer, for example, IsVehicleHook is 1 and VehicleHookId is the trailer's id.
        // Without one they are 0 and -1.
        paramMap.put("IsVehicleHook", carModelgua != null ? 1 : 0);
        paramMap.put("VehicleHookId", carModelgua != null ? carModelgua.getVehicleId() : -1);
        // The amounts are the trimmed strings stored by isEnable, with empty fields already
        // replaced by "0", not re-read from the views.
        paramMap.put("SendMoney", SendMoney);
        paramMap.put("ToPayment", ToPayment);
        paramMap.put("ReceiptMoney", ReceiptMoney);
        paramMap.put("SendOilCard", SendOilCard);
        paramMap.put("OilPayment", OilPayment);
        paramMap.put("DeliveryTime", DeliveryTime);//交货日期
        paramMap.put("DriverId", carModel.getDriverId());
        paramMap.put("CopilotId", carModel.getCopilotId());
        // The loading dialog is closed in both onSuccess and onError so it cannot stay on screen
        // after the request ends.
        final LoadingDialog dialog = new LoadingDialog(this, "正在派车...", false);
        dialog.show();
        XUtil.POSTJSON(UrlBean.LOADING_DISPATCHING, paramMap, new ResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                super.onSuccess(result);
                dialog.close();
                // Only status 1 counts as success. Any other status leaves the screen open and
                // shows the server's message.
                if (result.getStatus() == 1) {
                    final DefaultDialog defaultDialog = new DefaultDialog(DistributeLeafletsInfoActivity.this);
                    defaultDialog.setCanceledOnTouchOutside(false);
                    defaultDialog.setCancelable(false);
                    defaultDialog.setTitle(getString(R.string.prompt));
                    defaultDialog.setMsg("运单已指派成功，可在“我的运单”查看货物运输详情");
                    defaultDialog.setOnSubmitClickListener(getString(R.string.ok), new DefaultDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick(Dialog dialog) {
                            dialog.dismiss();
                            // Broadcasts the refresh action so listeners for it can reload before
                            // this screen finishes; it is sent only after the user acknowledges
                            // success.
                            sendBroadcast(new Intent(DemandSheetFragment.DemandSheetFragment_REFRESH_ACTION));
                            finish();
                        }

                    });
                    defaultDialog.create();
                    defaultDialog.show();

                } else {
                    showToast(result.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
            }
        });

    }

    /**
     * 是否可操作
     */
    private void isEnable() {
        // Each amount must be empty or text that BigDecimal can parse, since every value is passed
        // to new BigDecimal below.
        SendOilCard = et_SendOilCard.getText().toString().trim();
        OilPayment = et_OilPayment.getText().toString().trim();
        ReceiptMoney = et_ReceiptMoney.getText().toString().trim();
        ToPayment = et_ToPayment.getText().toString().trim();
        SendMoney = et_SendMoney.getText().toString().trim();
        if (TextUtils.isEmpty(SendMoney)) {
            SendMoney = "0";
        }
        if (TextUtils.isEmpty(ToPayment)) {
            ToPayment = "0";
        }
        if (TextUtils.isEmpty(ReceiptMoney)) {
            ReceiptMoney = "0";
        }
        if (TextUtils.isEmpty(SendOilCard)) {
            SendOilCard = "0";
        }
        if (TextUtils.isEmpty(OilPayment)) {
            OilPayment = "0";
        }

        // BigDecimal keeps the sum exact. For example, SendMoney "100.5", ToPayment empty (→"0"),
        // ReceiptMoney "20", SendOilCard "0" and OilPayment "30" give 100.5 + 0 + 20 + 0 + 30 =
        // "150.5".
        price = new BigDecimal(SendMoney).add(new BigDecimal(ToPayment)).add(new BigDecimal(ReceiptMoney)).add(new BigDecimal(SendOilCard)).add(new BigDecimal(OilPayment)).toString();
        tv_totalprice.setText("总金额：" + price);
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        // The double is used only for the greater-than-zero test, so rounding in the conversion
        // does not affect the value sent.
        double dPrice = new BigDecimal(price).doubleValue();

        // All four conditions must hold: a delivery time, a total above zero, a chosen tractor and
        // an order. Clearing every amount back to zero therefore disables the button again.
        if (!TextUtils.isEmpty(DeliveryTime) && dPrice > 0 && carModel != null && sheetModel != null) {
            btn_commit.setEnabled(true);
        } else {
            btn_commit.setEnabled(false);
        }
    }

    /**
     * 选择时间的对话框
     */
    private void showDatePicker() {
        // The picker opens on the current time; the start and end calendars bound how far the
        // wheels can scroll.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000, 12, 12);
        endDate.set(2100, 12, 12);
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The chosen date is formatted with seconds even though the wheels hide them, and
                // this exact string is both shown and sent as DeliveryTime.
                String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);//默认获取到的date包含时间
                tv_DeliveryTime.setText(time);
                DeliveryTime = time;
                // Re-checks enabling, because a delivery time is one of the conditions for the
                // submit button.
                isEnable();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.light_blue_text))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.text_hint))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")//不显示单位文字
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();

        pvTime.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to Umeng analytics; the two calls are paired across onResume
        // and onPause.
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
        // Removes the activity from ActivityCollector, balancing the put in onCreate.
        ActivityCollector.remove(this);
    }
}
