/*
 * Shows the detail of one recommended line vehicle offer. On creation it POSTs the waiting record
 * id from the launching intent, decrypts the reply, and fills in the vehicle summary, the company
 * record and the first vehicle of the list. The parsed contact fields and the vehicle list are
 * kept in fields. The call button and the show-more button are wired up in init before the request
 * starts, and they read those fields once the reply has arrived. Calls are gated on the stored
 * auth flag. They then go either to the line contact, when a positive dlid came back, or through
 * HdcUtil.callAndEvaluate to the driver, whose evaluation result is broadcast with the launching
 * position and vid.
 */
package com.welvitec.enterprise.carlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.HdcDialog.OnSubmitClickListener;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.StringUtil;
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
 * 线路详情
 */
public class CorpRecommandCarActivity extends BaseActivity {
    /**
     * Failure panel with the retry button. It is made visible on every load failure and hidden
     * again only by a status 1 reply.
     */
    @ViewInject(R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;
    /**
     * Content container, shown only once a status 1 reply has been parsed.
     */
    @ViewInject(R.id.linear_data)
    private LinearLayout linear_data;
    /**
     * Receives one inflated recommand_car_item row per vehicle: the first from getInfo, the rest
     * from the show-more button.
     */
    @ViewInject(R.id.linear_car_info)
    private LinearLayout linear_car_info;
    @ViewInject(R.id.tv_back)
    TextView tv_back;// 返回按钮
    @ViewInject(R.id.tv_title)
    TextView tv_title;// 标题
    @ViewInject(R.id.tv_loading_failed_refresh)
    private TextView tv_loading_failed_refresh;// 重新加载
    /**
     * Tapping it appends the vehicles from index 1 onward and then hides itself, so it acts once
     * per screen.
     */
    @ViewInject(R.id.tv_look_more)
    private TextView tv_look_more;// 查看更多
    @ViewInject(R.id.tv_car_info)
    private TextView tv_car_info;// 车辆信息
    @ViewInject(R.id.tv_crop_info)
    private TextView tv_crop_info;// 运输公司信息
    @ViewInject(R.id.btn_call)
    private TextView btn_call;// 联系电话（呼出）
    /**
     * Driver phone from field p of the reply; it stays null until a status 1 reply arrives.
     */
    private String phoneNumber;
    private String driverName;
    /**
     * Kept as the reply's string; the call button parses it as an integer and takes the line
     * contact path only when it is above 0.
     */
    private String dlid;
    /**
     * Label placed at the start of the line contact dialog text.
     */
    private String dlna;

    /**
     * Vehicles parsed from vlist in server order; index 0 is rendered by getInfo, the rest on
     * demand.
     */
    private List<MyCarBean> mCars = new ArrayList<MyCarBean>();
    /**
     * Same instance as this, reachable inside anonymous listeners where this refers to the
     * listener.
     */
    private Activity mActivity;

    /**
     * Built per instance from the base URL when the activity object is constructed.
     */
    private String urlGetInfo = UrlBean.getBaseUrl()
            + "/WaitVehicle/GetCorpLineVehicleASCII";

    /**
     * Launch helper. waithid becomes the request id and the call history id, and position and vid
     * are echoed back in the evaluation broadcast. position travels as an int extra and is read
     * back with -1 as its default.
     */
    public static void start(Activity activity, String vid, String did,
                              String waithid, int position) {
        Intent intent = new Intent(activity, CorpRecommandCarActivity.class);
        intent.putExtra("vid", vid);
        intent.putExtra("did", did);
        intent.putExtra("waithid", waithid);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corp_recommand_car);
        // Injection must come before init, which dereferences the annotated views. mActivity must
        // be set before getInfo, which passes it to LoadingDialog.
        ViewUtils.inject(this);
        mActivity = this;
        init();
        getInfo();
    }

    private void init() {
        tv_title.setText("信息详情");
        tv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 查看更多车辆
        tv_look_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at 1 because index 0 was already added by getInfo. With zero or one
                // vehicle the loop adds nothing and the button still hides.
                for (int i = 1; i < mCars.size(); i++) {
                    // 初始化每条配载车辆数据
                    View view = LayoutInflater.from(mActivity).inflate(
                            R.layout.recommand_car_item, null);
                    TextView tv_car_no = (TextView) view
                            .findViewById(R.id.tv_car_no);
                    TextView tv_car_length = (TextView) view
                            .findViewById(R.id.tv_car_length);
                    TextView tv_car_type = (TextView) view
                            .findViewById(R.id.tv_car_type);
                    TextView tv_car_loc = (TextView) view
                            .findViewById(R.id.tv_car_loc);
                    tv_car_no.setText(mCars.get(i).carNo);
                    tv_car_length.setText(mCars.get(i).carLen);
                    tv_car_type.setText(mCars.get(i).carType);
                    tv_car_loc.setText(mCars.get(i).carLoc);
                    linear_car_info.addView(view);
                }
                tv_look_more.setVisibility(View.GONE);
            }
        });
        btn_call.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否认证
                if (!"1".equals(PrivateSharePreference.getInstance().getAuth())) {
                    HdcDialog mDialog = new HdcDialog(mActivity, "提示",
                            "资料审核中，审核通过后才能进行该操作！", "知道了", "咨询客服");
                    mDialog.setOnSubmitClickListener(new OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            Intent intent = new Intent(
                                    Intent.ACTION_CALL,
                                    Uri.parse("tel:"
                                            + getResources().getString(
                                            R.string.service_center_number)));
                            // ACTION_CALL places the call without the dialer's confirmation, which
                            // on Android needs the CALL_PHONE permission.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }
                    });
                    mDialog.show();
                    return;
                }
                // 有经销商信息时拨打线路联系人
                if (!StringUtil.isNull(dlid) && Integer.parseInt(dlid) > 0) {
                    String number = PublicSharePreference.getInstance()
                            .getXianluContacter();
                    String dlstStr = "";
                    // The label suffix cvdlst comes from the locally stored temai_info JSON; if
                    // reading that key throws, the suffix stays empty.
                    JSONObject jo = JSONObject.parseObject(FileUtil.read(mActivity, "temai_info"));
                    try {
                        dlstStr = jo.getString("cvdlst");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog text is dlna, then the suffix, a full-width colon and the line
                    // contact number; submitting hides the dialog and dials that number.
                    final HdcDialog dialog = new HdcDialog(mActivity, "提示", dlna + dlstStr + "：" + number, "取消", "呼出", true);
                    dialog.setOnSubmitClickListener(new OnSubmitClickListener() {

                        @Override
                        public void onSubmitClick() {
                            dialog.hidden();
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Activity activity = CorpRecommandCarActivity.this;
                            activity.startActivity(intent);
                            // After dialing, the call is logged against the waithid extra with a
                            // callback that does nothing.
                            HdcUtil.callHistory(mActivity, getIntent().getStringExtra("waithid"),
                                    "", "", number, "2",
                                    "2", new HdcUtil.CallHistoryCallBack() {

                                        @Override
                                        public void onCallHistoryOk() {
                                        }
                                    });
                        }
                    });
                    dialog.show();
                } else {
                    // Uses a generic phone label when the reply gave no driver name, then appends
                    // a colon and the phone number.
                    String name = !TextUtils.isEmpty(driverName) ? driverName : "联系电话";
                    name += ":" + phoneNumber;
                    HdcUtil.callAndEvaluate(mActivity, getIntent().getStringExtra("waithid"),
                            "", "",
                            "2",
                            "2", "联系车主",
                            name, phoneNumber,
                            new HdcUtil.CallHistoryCallBack() {
                                @Override
                                public void onCallHistoryOk() {

                                }
                            }, new HdcUtil.EvaluationCallBack() {
                                @Override
                                public void onEvaluationOk(int evaluationId) {
                                    // Broadcasts the evaluation id as a string together with the
                                    // launching position and vid, so a listener can tell which
                                    // list entry was evaluated.
                                    Intent intent = new Intent("EVALUATION_OK_REFRESH_LIST");
                                    intent.putExtra("position", getIntent().getIntExtra("position", -1));
                                    intent.putExtra("vid", getIntent().getStringExtra("vid"));
                                    intent.putExtra("evid", evaluationId + "");
                                    sendBroadcast(intent);
                                }
                            }
                    );
                }
            }
        });
        tv_loading_failed_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the same request with the same waithid extra.
                getInfo();
            }
        });
    }

    // 请求详情数据
    private void getInfo() {
        // Opened before the network check so that every exit closes it: the offline branch,
        // onFailure, and the finally block of onSuccess.
        final LoadingDialog dialog = new LoadingDialog(mActivity, "请稍候...", false);
        dialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance()
                .getToken());
        params.addBodyParameter("id", getIntent().getStringExtra("waithid"));
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        HttpUtils httpUtils = new HttpUtils();
        // Checked after the params are built; when offline no request is sent and only the failure
        // panel shows.
        if (!NetworkUtil.isNetworkOk()) {
            dialog.close();
            linear_loading_failed.setVisibility(View.VISIBLE);
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlGetInfo, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            // The body is decrypted with DesUtils before JSON parsing; any
                            // exception from decrypting or parsing lands in the catch below and
                            // shows the failure panel.
                            JSONObject jo = JSONObject.parseObject(DesUtils
                                    .decryptDES(responseInfo.result));
                            // Status s selects the outcome: 0 shows the failure panel, 1 fills the
                            // screen, and 2 shows InvaliDailog. Any other value leaves the views
                            // unchanged. The early return still runs finally, so the loading
                            // dialog closes.
                            if ("0".equals(jo.getString("s"))) {
                                linear_loading_failed.setVisibility(View.VISIBLE);
                                return;
                            } else if ("1".equals(jo.getString("s"))) {
                                linear_loading_failed.setVisibility(View.GONE);
                                linear_data.setVisibility(View.VISIBLE);
                                JSONObject jo_body = JSONObject
                                        .parseObject(jo.getString("d"));
                                // 初始化联系人信息
                                driverName = jo_body.getString("cn");
                                phoneNumber = jo_body.getString("p");
                                dlid = jo_body.getString("dlid");
                                dlna = jo_body.getString("dlna");
                                // 初始化车辆信息
                                String carInfo = jo_body.getString("fc")
                                        + "返程回" + jo_body.getString("tc") + "预计有"
                                        + jo_body.getString("num") + "台"
                                        + jo_body.getString("vlna")
                                        + jo_body.getString("vtna") + "可用，价格";
                                String price = jo_body.getString("prc");
                                // An empty price or a price of 0 gives the phone-negotiation text
                                // in plain style; any other value is appended after a ￥ sign and
                                // colored.
                                if (StringUtil.isNull(price)
                                        || Integer.parseInt(price) == 0) {
                                    carInfo += "电话商议";
                                    tv_car_info.setText(carInfo);
                                } else {
                                    carInfo += "￥" + price;
                                    SpannableString colorSpannable = new SpannableString(
                                            carInfo);
                                    // 价格颜色
                                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(
                                            Color.parseColor("#FF6825"));
                                    // Colors from the first ￥ to the end of the text; for prc 1500
                                    // that is the last five characters, ￥1500, drawn in orange.
                                    colorSpannable.setSpan(orangeSpan,
                                            carInfo.indexOf("￥"),
                                            carInfo.length(),
                                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                                    tv_car_info.setText(colorSpannable);
                                }
                                String crop_info = "";
                                // Company line example: with totalcnt 12 and totalicheng 3400.5 it
                                // reads corpna，coptm fc-tc，运行12趟，累计里程3400.5公里. When only the
                                // mileage is positive, the mileage branch builds the same prefix
                                // itself. When neither is positive, only corpna is shown.
                                String totalcnt = jo_body.getString("totalcnt");
                                if (!StringUtil.isNull(totalcnt)
                                        && Integer.parseInt(totalcnt) > 0) {
                                    crop_info += jo_body.getString("corpna")
                                            + "，" + jo_body.getString("coptm")
                                            + jo_body.getString("fc") + "-"
                                            + jo_body.getString("tc") + "，"
                                            + "运行" + totalcnt + "趟";
                                }
                                String totalicheng = jo_body
                                        .getString("totalicheng");
                                if (!StringUtil.isNull(totalicheng)
                                        && Double.parseDouble(totalicheng) > 0) {
                                    // The mileage branch writes the company prefix only when the
                                    // trip branch has not already written it.
                                    if (StringUtil.isNull(crop_info)) {
                                        crop_info += jo_body.getString("corpna")
                                                + "，" + jo_body.getString("coptm")
                                                + jo_body.getString("fc") + "-"
                                                + jo_body.getString("tc") + "，"
                                                + "累计里程" + totalicheng + "公里";
                                    } else {
                                        crop_info += "，累计里程" + totalicheng
                                                + "公里";
                                    }
                                }
                                if (!StringUtil.isNull(crop_info)) {
                                    tv_crop_info.setText(crop_info);
                                } else {
                                    tv_crop_info.setText(jo_body.getString("corpna"));
                                }

                                // 解析车辆列表并初始化数据
                                JSONArray ja = JSONArray.parseArray(jo_body
                                        .getString("vlist"));
                                // 把服务器返回的车辆数据全部放进数据源中
                                for (int i = 0; i < ja.size(); i++) {
                                    JSONObject Object = ja.getJSONObject(i);
                                    MyCarBean bean = new MyCarBean();
                                    bean.carNo = Object.getString("vno");
                                    bean.carLen = Object.getString("vlna");
                                    bean.carType = Object.getString("vtna");
                                    if (!StringUtil.isNull(Object
                                            .getString("addr"))) {
                                        bean.carLoc = Object.getString("addr");
                                    } else {
                                        bean.carLoc = "暂无位置信息";
                                    }

                                    mCars.add(bean);
                                }
                                // 初始化每条配载车辆数据
                                View view = LayoutInflater.from(mActivity)
                                        .inflate(R.layout.recommand_car_item,
                                                null);
                                TextView tv_car_no = (TextView) view
                                        .findViewById(R.id.tv_car_no);
                                TextView tv_car_length = (TextView) view
                                        .findViewById(R.id.tv_car_length);
                                TextView tv_car_type = (TextView) view
                                        .findViewById(R.id.tv_car_type);
                                TextView tv_car_loc = (TextView) view
                                        .findViewById(R.id.tv_car_loc);
                                // Only the first vehicle is rendered here; an empty vlist leaves
                                // the container without rows.
                                if (mCars.size() > 0) {
                                    tv_car_no.setText(mCars.get(0).carNo);
                                    tv_car_length.setText(mCars.get(0).carLen);
                                    tv_car_type.setText(mCars.get(0).carType);
                                    tv_car_loc.setText(mCars.get(0).carLoc);
                                    linear_car_info.addView(view);
                                }

                            } else if ("2".equals(jo.getString("s"))) {
                                // Status 2 is handed to InvaliDailog, and the failure panel keeps
                                // its current visibility.
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            linear_loading_failed.setVisibility(View.VISIBLE);
                        } finally {
                            dialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        linear_loading_failed.setVisibility(View.VISIBLE);
                        dialog.close();
                    }
                });
    }

    /**
     * Returns a fixed literal, which does not change if the class is renamed.
     */
    @Override
    public String getActivityName() {
        return "CorpRecommandCarActivity";
    }
}
