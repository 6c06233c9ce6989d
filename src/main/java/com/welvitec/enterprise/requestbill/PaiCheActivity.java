/*
 * Lets the user confirm a dispatch by entering a price and choosing one or more payment methods,
 * then posts that choice to the server. start packs the caller's values into Intent extras, and
 * initView reads them back, wires the click handlers and enables the submit view only while the
 * price field has text. The pay array holds one independent on/off flag per method. onClick
 * toggles a flag and changePayWay repaints that method to match. paiChe validates the flags and
 * price, posts them with the stored ids, and on success broadcasts the result, opens the bill list
 * and finishes.
 */
package com.welvitec.enterprise.requestbill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.personinfo.MyBillActivity;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PaiCheActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this in initView. Callbacks use it as the Context for dialogs and for starting the
     * bill list.
     */
    private Activity mActivity;
    /**
     * Row position supplied by the caller, or -1 when the extra is absent. It is only echoed back
     * in the success broadcast.
     */
    private int position;
    @ViewInject(R.id.tv_pay_oil_card)
    private TextView tv_pay_oil_card;
    @ViewInject(R.id.tv_pay_transfer)
    private TextView tv_pay_transfer;
    @ViewInject(R.id.tv_pay_cash)
    private TextView tv_pay_cash;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_from)
    private TextView tv_from;
    @ViewInject(R.id.tv_to)
    private TextView tv_to;
    @ViewInject(R.id.et_price)
    private EditText et_price;
    @ViewInject(R.id.tv_paiChe)
    private TextView tv_paiChe;
    @ViewInject(R.id.img_pay_oil_card)
    private ImageView img_pay_oil_card;
    @ViewInject(R.id.img_pay_transfer)
    private ImageView img_pay_transfer;
    @ViewInject(R.id.img_pay_cash)
    private ImageView img_pay_cash;
    /**
     * One flag per payment method, indexed by the Pay constants, where 1 means selected and 0
     * means not. Flags toggle independently, so several can be 1 at once.
     */
    private int[] pay = new int[3];
    /**
     * tp, sid, rqid, did and vid come straight from the Intent extras and are sent unchanged as
     * request body parameters.
     */
    private String tp;
    private String sid;
    private String rqid;
    private String did;
    private String vid;
    /**
     * Resolved once per instance when the field is initialised, using the base URL current at that
     * moment.
     */
    private String urlPaiChe = UrlBean.getBaseUrl() + "/Order/ConfirmGenerateOrder";

    /**
     * These indices address the pay array and double as the digits sent in the paytype parameter.
     */
    private static class Pay {
        static final int OILCARD = 0;
        static final int TRANSFER = 1;
        static final int CASH = 2;
    }

    /**
     * The extra keys written here must match the ones initView reads. name, from and to are only
     * displayed, while the rest are forwarded to the server.
     */
    public static void start(Context context, int position, String name, String startAddr, String endAddr, String tp
            , String sid, String rqid, String did, String vid) {
        Intent intent = new Intent(context, PaiCheActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("name", name);
        intent.putExtra("from", startAddr);
        intent.putExtra("to", endAddr);
        intent.putExtra("tp", tp);
        intent.putExtra("sid", sid);
        intent.putExtra("rqid", rqid);
        intent.putExtra("did", did);
        intent.putExtra("vid", vid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pai_che);
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mActivity = this;
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        tp = intent.getStringExtra("tp");
        sid = intent.getStringExtra("sid");
        rqid = intent.getStringExtra("rqid");
        did = intent.getStringExtra("did");
        vid = intent.getStringExtra("vid");
        tv_title.setText("确认合作");
        tv_name.setText(intent.getStringExtra("name"));
        tv_from.setText(intent.getStringExtra("from"));
        tv_to.setText(intent.getStringExtra("to"));

        tv_back.setOnClickListener(this);
        tv_pay_oil_card.setOnClickListener(this);
        tv_pay_transfer.setOnClickListener(this);
        tv_pay_cash.setOnClickListener(this);
        tv_paiChe.setOnClickListener(this);
        // The submit view is enabled only while the field has text according to StringUtil.isNull,
        // so clearing the price disables it again.
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isNull(s.toString())) {
                    tv_paiChe.setEnabled(false);
                } else {
                    tv_paiChe.setEnabled(true);
                }
            }
        });
        //默认选中现金支付
        tv_pay_cash.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_pay_oil_card:
                // Each tap flips the flag between 0 and 1, so tapping a selected method deselects
                // it. The other methods are left as they are.
                pay[Pay.OILCARD] = (pay[Pay.OILCARD] == 0 ? 1 : 0);
                changePayWay(Pay.OILCARD, pay[Pay.OILCARD]);
                break;
            case R.id.tv_pay_transfer:
                pay[Pay.TRANSFER] = (pay[Pay.TRANSFER] == 0 ? 1 : 0);
                changePayWay(Pay.TRANSFER, pay[Pay.TRANSFER]);
                break;
            case R.id.tv_pay_cash:
                pay[Pay.CASH] = (pay[Pay.CASH] == 0 ? 1 : 0);
                changePayWay(Pay.CASH, pay[Pay.CASH]);
                break;
            case R.id.tv_paiChe:
                paiChe();
                break;
            default:
                break;
        }
    }

    /**
     * When show is 1 the method is painted selected: blue text, stroked background and a visible
     * marker image. Any other value reverts it to grey and makes the image INVISIBLE, which keeps
     * its layout space.
     */
    private void changePayWay(int payway, int show) {
        switch (payway) {
            case Pay.OILCARD:
                if (show == 1) {
                    tv_pay_oil_card.setTextColor(getResources().getColor(R.color.light_blue_text));
                    tv_pay_oil_card.setBackgroundResource(R.drawable.bg_no_circle_white_fill_blue_stroke);
                    img_pay_oil_card.setVisibility(View.VISIBLE);
                } else {
                    tv_pay_oil_card.setTextColor(Color.parseColor("#666666"));
                    tv_pay_oil_card.setBackgroundColor(Color.parseColor("#f0efed"));
                    img_pay_oil_card.setVisibility(View.INVISIBLE);
                }
                break;
            case Pay.TRANSFER:
                if (show == 1) {
                    tv_pay_transfer.setTextColor(getResources().getColor(R.color.light_blue_text));
                    tv_pay_transfer.setBackgroundResource(R.drawable.bg_no_circle_white_fill_blue_stroke);
                    img_pay_transfer.setVisibility(View.VISIBLE);
                } else {
                    tv_pay_transfer.setTextColor(Color.parseColor("#666666"));
                    tv_pay_transfer.setBackgroundColor(Color.parseColor("#f0efed"));
                    img_pay_transfer.setVisibility(View.INVISIBLE);
                }
                break;
            case Pay.CASH:
                if (show == 1) {
                    tv_pay_cash.setTextColor(getResources().getColor(R.color.light_blue_text));
                    tv_pay_cash.setBackgroundResource(R.drawable.bg_no_circle_white_fill_blue_stroke);
                    img_pay_cash.setVisibility(View.VISIBLE);
                } else {
                    tv_pay_cash.setTextColor(Color.parseColor("#666666"));
                    tv_pay_cash.setBackgroundColor(Color.parseColor("#f0efed"));
                    img_pay_cash.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    private void paiChe() {
        // At least one method must be selected before anything is sent.
        if (pay[Pay.OILCARD] == 0 && pay[Pay.TRANSFER] == 0 && pay[Pay.CASH] == 0) {
            ToastUtil.showLongToast("请选择一种货款支付方式！");
            return;
        }
        // The trimmed text is parsed as an int and checked against a minimum. For example, "1500"
        // passes, while "999" shows a toast and stops.
        int price = Integer.parseInt(et_price.getText().toString().trim());
        if (price < 1000) {
            ToastUtil.showLongToast("您输入的价格过低！");
            return;
        }
        //显示等待Dialog
        final LoadingDialog loadingDialog = new LoadingDialog(mActivity, "正在处理中...", false);
        // The loading dialog is closed on every later exit: the network check, the finally in
        // onSuccess, and onFailure.
        loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        // tk is the stored login token, and v is the app version code converted to a string.
        requestParams.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        requestParams.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        requestParams.addBodyParameter("tp", tp);
        requestParams.addBodyParameter("sid", sid);
        requestParams.addBodyParameter("rqid", rqid);
        requestParams.addBodyParameter("did", did);
        requestParams.addBodyParameter("vid", vid);
        requestParams.addBodyParameter("price", String.valueOf(price));
        // Selected indices are joined in fixed order 0, 1, 2, with a comma added only when the
        // string already has content. For example, oil card plus cash gives "0,2", and cash alone
        // gives "2".
        String paywayString = "";
        if (pay[Pay.OILCARD] == 1) {
            paywayString = paywayString + (paywayString.equals("") ? "" : ",") + "0";
        }
        if (pay[Pay.TRANSFER] == 1) {
            paywayString = paywayString + (paywayString.equals("") ? "" : ",") + "1";
        }
        if (pay[Pay.CASH] == 1) {
            paywayString = paywayString + (paywayString.equals("") ? "" : ",") + "2";
        }
        requestParams.addBodyParameter("paytype", paywayString);

        HttpUtils httpUtils = new HttpUtils();
        // The network check runs after the dialog is shown, so this branch has to close the dialog
        // before returning.
        if (NetworkUtil.isNetworkOk() == false) {
            ToastUtil.showLongToast(R.string.net_exception);
            loadingDialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlPaiChe, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    // A status field s of "1" means success, "2" shows the invalid-session dialog,
                    // and "0" shows the server message m. Any other value only closes the loading
                    // dialog.
                    if ("1".equals(jsonObject.getString("s"))) {
                        ToastUtil.showLongToast("派车成功！");
                        // Receivers must register for this exact action string. position and vid
                        // let them identify which entry was dispatched.
                        Intent intent = new Intent("PaiChe_Sucess");
                        intent.putExtra("position", position);
                        intent.putExtra("vid",vid);
                        sendBroadcast(intent);
                        MyBillActivity.start(mActivity);
                        // The screen finishes only after the broadcast is sent and the bill list
                        // is started.
                        PaiCheActivity.this.finish();
                    } else if ("2".equals(jsonObject.getString("s"))) {
                        InvaliDailog.show(mActivity);
                    } else if ("0".equals(jsonObject.getString("s"))) {
                        ToastUtil.showLongToast("派车失败：" + jsonObject.getString("m"));
                    }
                } catch (Exception e) {
                    // Reached when the response cannot be parsed or read. The finally block still
                    // closes the dialog.
                    ToastUtil.showLongToast("服务器异常，派车失败，请稍后重试！");
                } finally {
                    loadingDialog.close();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showLongToast(R.string.server_exception);
                loadingDialog.close();
            }
        });
    }


    @Override
    public String getActivityName() {
        return "PaiCheActivity";
    }
}
