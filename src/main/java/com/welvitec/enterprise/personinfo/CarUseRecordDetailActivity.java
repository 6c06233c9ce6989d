/*
 * Shows the details of one transport order. A static start method opens the screen with an order
 * number and a list position. onCreate binds the views through xUtils injection, then getBillData
 * posts the token, app version code and order id to the detail endpoint, DES-decrypts the reply
 * and fills the text fields, switching contact rows, complaint state and the evaluate button on or
 * off. One onClick handler sends each tap to back, retry, the route page, a phone dial, or the
 * complaint or evaluation dialog, whose results post through complain or evaluate. billNo, shipNo
 * and position are shared state: the detail load overwrites billNo and sets shipNo, and the later
 * requests, broadcasts and route link read them.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.dialog.ComplainDialog;
import com.welvitec.enterprise.dialog.EvaluateDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.util.DesUtils;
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

/**
 * @Description: 车辆使用信息详情
 */
public class CarUseRecordDetailActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Container for the loaded order fields; it is made visible only when the detail reply has
     * status 1.
     */
    @ViewInject(R.id.linear_data)
    private LinearLayout linear_data;
    /**
     * Error panel shown when there is no network, the request fails, the reply has status 0 or
     * processing throws; only a status 1 reply hides it again.
     */
    @ViewInject(R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;
    @ViewInject(R.id.tv_loading_failed_refresh)
    private TextView tv_loading_failed_refresh;
    /**
     * Set to this in onCreate so the anonymous callbacks and the dialogs can reach the activity as
     * a Context.
     */
    private Activity mActivity;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_zhuang)
    private TextView tv_zhuang;
    @ViewInject(R.id.tv_xie)
    private TextView tv_xie;
    @ViewInject(R.id.tv_zhuang_time)
    private TextView tv_zhuang_time;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    @ViewInject(R.id.tv_fahuofang)
    private TextView tv_fahuofang;
    @ViewInject(R.id.tv_fahuoren)
    private TextView tv_fahuoren;
    @ViewInject(R.id.tv_call_fahuoren)
    private TextView tv_call_fahuoren;
    @ViewInject(R.id.linear_goods_contacter)
    private LinearLayout linear_goods_contacter;
    @ViewInject(R.id.tv_goods_contacter)
    private TextView tv_goods_contacter;
    @ViewInject(R.id.tv_call_goods_contacter)
    private TextView tv_call_goods_contacter;
    @ViewInject(R.id.linear_chengyun_fang)
    private LinearLayout linear_chengyun_fang;
    @ViewInject(R.id.tv_chengyun_fang)
    private TextView tv_chengyun_fang;
    @ViewInject(R.id.linear_car_xietiao)
    private LinearLayout linear_car_xietiao;
    @ViewInject(R.id.tv_car_xietiao)
    private TextView tv_car_xietiao;
    @ViewInject(R.id.tv_call_car_xietiao)
    private TextView tv_call_car_xietiao;
    @ViewInject(R.id.linear_chengyun_driver)
    private LinearLayout linear_chengyun_driver;
    @ViewInject(R.id.tv_chengyun_car)
    private TextView tv_chengyun_car;
    @ViewInject(R.id.tv_chengyun_driver)
    private TextView tv_chengyun_driver;
    @ViewInject(R.id.tv_call_chengyun_driver)
    private TextView tv_call_chengyun_driver;
    @ViewInject(R.id.linear_complain_result)
    private LinearLayout linear_complain_result;
    @ViewInject(R.id.tv_complain_result)
    private TextView tv_complain_result;
    @ViewInject(R.id.tv_complain)
    private TextView tv_complain;
    @ViewInject(R.id.tv_evaluate_bill)
    private TextView tv_evaluate_bill;// 评价
    @ViewInject(R.id.tv_check_route)
    private TextView tv_check_route;// 查看轨迹
    /**
     * 获取工单信息的url
     */
    private String urlBillDetail = UrlBean.getBaseUrl() + "/WaitVehicle/GetVehicleOrderDetailASCII";
    /**
     * 工单号
     */
    private String billNo;
    /**
     * 轨迹单号
     */
    private String shipNo;
    /**
     * Defaults to -1 when the launching intent has no position extra; it is only sent back inside
     * the complain and evaluate broadcasts.
     */
    private int position;// 被点中的条目在列表中的下标位置

    /**
     * 工单详情页入口方法
     *
     * @param billNo :工单号码
     */
    public static void start(Context c, String billNo, int position) {
        // The extra keys billNo and position are read back in onCreate under the same names, so
        // both places must change together; position travels as an int extra.
        Intent intent = new Intent(c, CarUseRecordDetailActivity.class);
        intent.putExtra("billNo", billNo);
        intent.putExtra("position", position);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_use_record_detail);
        mActivity = this;
        // Injection must run after setContentView so the @ViewInject fields resolve against the
        // inflated layout, and before initView, which dereferences them.
        ViewUtils.inject(this);
        billNo = getIntent().getStringExtra("billNo");
        // Missing position yields -1; a missing billNo extra yields null, which getBillData still
        // sends as the order id.
        position = getIntent().getIntExtra("position", -1);

        // Listeners are attached before the first load so the retry button works if that load
        // fails.
        initView();
        getBillData();
    }

    @Override
    public String getActivityName() {
        return "CarUseRecordDetailActivity";
    }

    private void initView() {
        tv_title.setText("运输详情");
        tv_back.setOnClickListener(this);
        tv_call_car_xietiao.setOnClickListener(this);
        tv_call_chengyun_driver.setOnClickListener(this);
        tv_call_fahuoren.setOnClickListener(this);
        tv_call_goods_contacter.setOnClickListener(this);
        tv_evaluate_bill.setOnClickListener(this);
        tv_complain.setOnClickListener(this);
        tv_check_route.setOnClickListener(this);
        tv_loading_failed_refresh.setOnClickListener(this);
    }

    /**
     * 获取工单信息
     */
    private void getBillData() {
        // Every exit path below, whether no network, any reply status, an exception or an HTTP
        // failure, closes this dialog.
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在加载...",
                false);
        dialog.show();
        RequestParams params = new RequestParams();
        // 参数
        params.addBodyParameter("tk", PublicSharePreference.getInstance()
                .getToken());
        params.addBodyParameter("v", String.valueOf(HdcUtil.getVersionCode()));
        // Reads the order number from the launching intent rather than the billNo field, so a
        // retry sends the value the screen was opened with even after a reply has overwritten the
        // field.
        params.addBodyParameter("ordid", getIntent().getStringExtra("billNo"));

        HttpUtils httpUtils = new HttpUtils();
        // Checked after the params are built but before sending; with no network the failure panel
        // appears and no request is made.
        if (!NetworkUtil.isNetworkOk()) {
            linear_loading_failed.setVisibility(View.VISIBLE);
            dialog.close();
            return;
        }
        // The POST runs asynchronously; the callbacks below work on the views of this activity and
        // on the local dialog captured above.
        httpUtils.send(HttpRequest.HttpMethod.POST, urlBillDetail, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Unlike the complain and evaluate replies, this one is DES-decrypted
                            // before JSON parsing; a failure in either step lands in the catch and
                            // shows the failure panel.
                            JSONObject object = JSONObject
                                    .parseObject(DesUtils.decryptDES(responseInfo.result));
                            // Status 1 fills the screen, 0 shows the failure panel, 2 opens the
                            // invalid-token dialog; any other value changes no view, and only the
                            // finally block runs.
                            String status = object.getString("s");
                            if ("1".equals(status)) {// 成功
                                linear_loading_failed.setVisibility(View.GONE);
                                linear_data.setVisibility(View.VISIBLE);

                                JSONObject jsonObject = object
                                        .getJSONObject("d");
                                // Replaces the order number with the server's oid; complain and
                                // evaluate send this field as their id.
                                billNo = jsonObject.getString("oid");
                                // shipNo is assigned only here, so the route link carries a track
                                // number only after a successful load.
                                shipNo = jsonObject.getString("shipno");
                                tv_zhuang.setText(jsonObject.getString("fc"));
                                tv_xie.setText(jsonObject.getString("tc"));
                                tv_zhuang_time.setText(jsonObject
                                        .getString("tm"));
                                tv_price.setText(jsonObject.getString("prc"));
                                tv_info.setText(jsonObject.getString("rk"));
                                tv_fahuofang.setText(jsonObject
                                        .getString("pgcorpna"));
                                tv_fahuoren.setText(jsonObject
                                        .getString("pgscna"));
                                tv_call_fahuoren.setText(jsonObject
                                        .getString("pgscph"));
                                // The loading-contact row appears only when lcna is non-empty
                                // according to StringUtil.isNull; its phone lph is then shown
                                // beside it.
                                if (!StringUtil.isNull(jsonObject
                                        .getString("lcna"))) {
                                    linear_goods_contacter
                                            .setVisibility(View.VISIBLE);
                                    tv_goods_contacter.setText(jsonObject
                                            .getString("lcna"));
                                    tv_call_goods_contacter.setText(jsonObject
                                            .getString("lph"));
                                } else {// 不需要显示
                                    linear_goods_contacter
                                            .setVisibility(View.GONE);
                                }
                                // isdlcorp equal to 1 shows the carrier company row; a non-numeric
                                // value throws NumberFormatException, which the catch turns into
                                // the failure panel. The coordinator-row visibility set in both
                                // branches here is set again by the coordrna check below.
                                if (!StringUtil.isNull(jsonObject
                                        .getString("isdlcorp"))
                                        && (Integer.parseInt(jsonObject
                                        .getString("isdlcorp")) == 1)) {
                                    linear_chengyun_fang
                                            .setVisibility(View.VISIBLE);
                                    tv_chengyun_fang.setText(jsonObject
                                            .getString("dlcorpna"));
                                    linear_car_xietiao.setVisibility(View.GONE);
                                } else {
                                    linear_chengyun_fang
                                            .setVisibility(View.GONE);
                                    linear_car_xietiao
                                            .setVisibility(View.VISIBLE);
                                }

                                // Joins vno, vlna and vtna with single spaces; fastjson returns
                                // null for a missing key, so concatenation writes the text null in
                                // its place.
                                tv_chengyun_car.setText(jsonObject
                                        .getString("vno")
                                        + " "
                                        + jsonObject.getString("vlna")
                                        + " "
                                        + jsonObject.getString("vtna"));

                                // 协调员与承运司机不同时才显示协调员
                                if (!StringUtil.isNull(jsonObject
                                        .getString("coordrna"))
                                        && (!jsonObject.getString("coordrna")
                                        .equals(jsonObject
                                                .getString("dldrna")))) {
                                    // Reached only when coordrna is non-empty and differs from
                                    // dldrna; for example coordinator A with driver A hides the
                                    // row, while A with driver B shows it.
                                    linear_car_xietiao
                                            .setVisibility(View.VISIBLE);
                                    tv_car_xietiao.setText(jsonObject
                                            .getString("coordrna"));
                                    tv_call_car_xietiao.setText(jsonObject
                                            .getString("coordrph"));
                                } else {
                                    linear_car_xietiao.setVisibility(View.GONE);
                                }

                                // The driver row depends only on dldrna being non-empty,
                                // independent of the carrier-company branch above.
                                if (!StringUtil.isNull(jsonObject
                                        .getString("dldrna"))) {
                                    linear_chengyun_driver
                                            .setVisibility(View.VISIBLE);
                                    tv_chengyun_driver.setText(jsonObject
                                            .getString("dldrna"));
                                    tv_call_chengyun_driver
                                            .setText(jsonObject
                                                    .getString("dldrph"));
                                } else {
                                    linear_chengyun_driver
                                            .setVisibility(View.GONE);
                                }

                                // 投诉处理结果(0 未投诉 1 已处理 2 未处理)
                                String complain_result = jsonObject
                                        .getString("cpst");
                                // An empty cpst is handled like 0: the complain button shows and
                                // the result row stays hidden.
                                if (!StringUtil.isNull(complain_result)) {
                                    // A number outside 0 to 2 leaves both views as they already
                                    // were; a non-numeric value throws into the catch and shows
                                    // the failure panel.
                                    int complainState = Integer.parseInt(complain_result);
                                    if (complainState == 0) {// 未投诉
                                        linear_complain_result
                                                .setVisibility(View.GONE);
                                        tv_complain.setVisibility(View.VISIBLE);
                                    } else if (complainState == 1) {// 已处理
                                        linear_complain_result
                                                .setVisibility(View.VISIBLE);
                                        tv_complain_result.setText("已处理");
                                        tv_complain.setVisibility(View.GONE);
                                    } else if (complainState == 2) {// 未处理
                                        linear_complain_result
                                                .setVisibility(View.VISIBLE);
                                        tv_complain_result.setText("未处理");
                                        tv_complain.setVisibility(View.GONE);
                                    }
                                } else {
                                    linear_complain_result
                                            .setVisibility(View.GONE);
                                    tv_complain.setVisibility(View.VISIBLE);
                                }
                                // 是否已评价（1是，0否）
                                if (!StringUtil.isNull(jsonObject
                                        .getString("isev"))
                                        && (Integer.parseInt(jsonObject
                                        .getString("isev")) == 1)) {// 已评价
                                    // Only isev equal to 1 hides the evaluate button; empty or any
                                    // other number shows it. A non-numeric value throws into the
                                    // catch.
                                    tv_evaluate_bill.setVisibility(View.GONE);
                                } else {// 未评价
                                    tv_evaluate_bill.setVisibility(View.VISIBLE);
                                }

                            } else if ("0".equals(object.getString("s"))) {// 失败
                                // Only the failure panel changes here; the data container keeps
                                // whatever visibility it had.
                                linear_loading_failed.setVisibility(View.VISIBLE);
                            } else if ("2".equals(object.getString("s"))) {// token失效
                                // Token-expired case; InvaliDailog takes over the screen, and the
                                // loading dialog still closes in finally.
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            // Any exception from decrypting, parsing or filling the views ends
                            // here and shows the failure panel.
                            e.printStackTrace();
                            linear_loading_failed.setVisibility(View.VISIBLE);
                        } finally {
                            // Runs for every status, including unrecognised ones, so the loading
                            // dialog never stays open after a reply.
                            dialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport-level failure has the same visible result as having no
                        // network.
                        linear_loading_failed.setVisibility(View.VISIBLE);
                        dialog.close();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A single handler serves every listener registered in initView, switching on the view id.
        switch (v.getId()) {
            case R.id.tv_back:// 返回键
                finish();
                break;
            case R.id.tv_loading_failed_refresh:// 加载失败后的刷新按钮
                // Retry runs the whole load again with a new loading dialog; the failure panel
                // stays until a status 1 reply hides it.
                getBillData();
                break;
            case R.id.tv_check_route:// 查看轨迹
                Intent intent = new Intent(mActivity, HdcBrowserActivity.class);
                intent.putExtra("title", "查看轨迹");
                // The token, the shipNo from the last successful load and the version code are
                // appended to the query string as plain text.
                intent.putExtra("url", UrlBean.getBaseUrl()
                        + "/Share/OrderTrack" + "?tk="
                        + PublicSharePreference.getInstance().getToken()
                        + "&shipno=" + shipNo + "&v="
                        + HdcUtil.getVersionCode());
                mActivity.startActivity(intent);
                break;

            case R.id.tv_evaluate_bill:// 评价
                // The listener hands the score and text to evaluate, which takes them in the order
                // message, then score.
                final EvaluateDialog evaluateDialog = new EvaluateDialog(
                        mActivity, "评价对方", true);
                evaluateDialog
                        .setOnSubmitClickListener(new EvaluateDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick(int score, String content) {
                                evaluate(content, score);
                            }
                        });
                evaluateDialog.show();
                break;
            case R.id.tv_complain:// 投诉
                // Whatever text the complaint dialog submits is passed to complain unchanged.
                ComplainDialog complainDialog = new ComplainDialog(mActivity);
                complainDialog
                        .setOnSubmitClickListener(new ComplainDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick(String content) {
                                complain(content);
                            }
                        });
                complainDialog.show();
                break;
            case R.id.tv_call_car_xietiao:// 拨打协调员电话
                // Each dial case passes a title, a prompt of the form name：phone built from the
                // row's two text views, and the trimmed phone text; for example name A and phone
                // 123 give the prompt A：123 and the number 123.
                HdcUtil.dial(mActivity, "拨打电话", tv_car_xietiao.getText()
                        .toString().trim()
                        + "：" + tv_call_car_xietiao.getText().toString().trim(), tv_call_car_xietiao.getText().toString().trim());
                break;
            case R.id.tv_call_chengyun_driver:// 拨打承运司机电话
                // The name and number come from what getBillData last wrote into these views.
                HdcUtil.dial(mActivity, "拨打电话", tv_chengyun_driver.getText()
                        .toString().trim()
                        + "：" + tv_call_chengyun_driver.getText().toString().trim(), tv_call_chengyun_driver.getText().toString().trim());
                break;
            case R.id.tv_call_fahuoren:// 拨打发货人电话
                HdcUtil.dial(mActivity, "拨打电话", tv_fahuoren.getText().toString().trim()
                        + "：" + tv_call_fahuoren.getText().toString().trim(), tv_call_fahuoren
                        .getText().toString().trim());
                break;
            case R.id.tv_call_goods_contacter:// 拨打上货联系人电话
                HdcUtil.dial(mActivity, "拨打电话", tv_goods_contacter.getText().toString()
                        .trim()
                        + "：" + tv_call_goods_contacter.getText().toString().trim(), tv_call_goods_contacter
                        .getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * 投诉
     *
     * @param content
     */
    private void complain(String content) {
        final LoadingDialog dialog = new LoadingDialog(mActivity,
                "正在提交投诉，请稍后！", false);
        dialog.show();
        // The complaint is posted as plain form fields together with the token and the version
        // code.
        String complainUrl = UrlBean.getBaseUrl() + "/My/CorpComplaint";
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance()
                .getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("rk", content);
        // Uses the billNo field, which the detail load may already have replaced with the server's
        // oid.
        params.addBodyParameter("id", billNo);
        // type and usertype are sent as the fixed values 1 and 3 on every complaint.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("usertype", "3");

        HttpUtils httpUtils = new HttpUtils();
        // With no network the user gets the failure toast and nothing is sent; the dialog is
        // closed before returning.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
            dialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, complainUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // This reply is parsed as plain JSON, without the DES decryption used
                            // for the detail request.
                            JSONObject object = JSONObject
                                    .parseObject(responseInfo.result);
                            String status = object.getString("s");
                            if ("1".equals(status)) {// 成功
                                ToastUtil.showLongToast("投诉提交成功，我们会在1-2工作日给出处理结果");
                                // On success the screen updates locally to show the result row
                                // reading 处理中 and hides the complain button, without reloading the
                                // detail.
                                linear_complain_result
                                        .setVisibility(View.VISIBLE);
                                tv_complain_result.setText("处理中");
                                tv_complain.setVisibility(View.GONE);
                                // The broadcast action complain_sucess carries position and
                                // billNo; a receiver must register this exact action string.
                                mActivity
                                        .sendBroadcast(new Intent(
                                                "complain_sucess").putExtra(
                                                "position", position)
                                                .putExtra("billNo", billNo));
                            } else if ("0".equals(object.getString("s"))) {// 错误
                                ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                            } else if ("2".equals(object.getString("s"))) {// token失效
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            // Parse errors, including a reply that cannot be read as JSON, show
                            // the same toast as status 0.
                            ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                        } finally {
                            dialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport-level failure; same toast as the no-network case, and the
                        // dialog closes.
                        ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                        dialog.close();
                    }
                });
    }

    /**
     * 评价
     *
     * @param message,评论的内容
     * @param score,评论的分数
     */
    private void evaluate(String message, int score) {
        final LoadingDialog dialog = new LoadingDialog(mActivity,
                "正在提交评价，请稍后！", false);
        dialog.show();
        // complainUrl here holds the review endpoint path /My/CorpReview, not the complaint one.
        String complainUrl = UrlBean.getBaseUrl() + "/My/CorpReview";
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance()
                .getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        // Same id source as complain: the billNo field, possibly overwritten by the detail load.
        params.addBodyParameter("id", billNo);
        params.addBodyParameter("message", message);
        // The integer score from the dialog is sent as its decimal string, for example 5 becomes
        // "5".
        params.addBodyParameter("score", String.valueOf(score));

        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
            dialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, complainUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // Plain JSON as in complain; only the detail reply is decrypted.
                            JSONObject object = JSONObject
                                    .parseObject(responseInfo.result);
                            String status = object.getString("s");
                            if ("1".equals(status)) {// 成功
                                ToastUtil.showLongToast("评价成功！");
                                // Hiding the button removes the way to submit another evaluation
                                // from this screen until it is reloaded.
                                tv_evaluate_bill.setVisibility(View.GONE);
                                // 然后发广播
                                mActivity
                                        .sendBroadcast(new Intent(
                                                "evaluate_sucess").putExtra(
                                                "position", position)
                                                .putExtra("billNo", billNo));
                            } else if ("0".equals(object.getString("s"))) {// 错误
                                ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
                            } else if ("2".equals(object.getString("s"))) {// token失效
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the reply shows the same failure toast
                            // as status 0.
                            ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
                        } finally {
                            dialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport-level failure; same toast as the no-network case, and the
                        // dialog closes.
                        ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
                        dialog.close();
                    }
                });
    }
}
