/*
 * Shows a paged list of return-trip vehicles that the user filters by departure city, destination
 * city, vehicle type and vehicle length. Each filter is picked in a selector screen started for a
 * result; the chosen id is stored as the tag of the matching text view, and the list is then
 * refreshed. The refresh listener resets currentPage to 1 and calls getCarsList, and load-more
 * raises the page first. getCarsList posts the filter tags and page, decrypts the reply, and
 * appends rows to the shared list that MyAdapter binds. A broadcast receiver and MyAdapter's call
 * callback write evaluation ids back into rows already shown.
 */
package com.welvitec.enterprise.carlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.HdcApplication;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.BroadcastBean;
import com.welvitec.enterprise.bean.CarBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.ProvinceSelectActivity;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.publishcar.PublishCarActivity;
import com.welvitec.enterprise.util.CommonAdapter;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.FileUtil;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NoDataAdapter;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.ViewHolder;
import com.welvitec.enterprise.view.XListView;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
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

public class CarListActivity extends BaseActivity implements View.OnClickListener {
    Activity activity;
    /**
     * Endpoint for the vehicle list; every page request, whether a refresh or a load-more, is
     * posted here.
     */
    private String urlGetVehicles = UrlBean.getBaseUrl() + "/WaitVehicle/GetWaitVehicleListASCII";

    @ViewInject(R.id.zListView)
    private XListView listView;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_noNet)
    private TextView tv_note;
    @ViewInject(R.id.btn_useCar)
    private Button btn_useCar;
    @ViewInject(R.id.ll_carLength)
    private LinearLayout ll_carLength;
    @ViewInject(R.id.ll_carType)
    private LinearLayout ll_carType;
    @ViewInject(R.id.ll_fromCity)
    private LinearLayout ll_fromCity;
    @ViewInject(R.id.ll_toCity)
    private LinearLayout ll_toCity;
    @ViewInject(R.id.tv_carLength)
    private TextView tv_carLength;
    @ViewInject(R.id.tv_carType)
    private TextView tv_carType;
    @ViewInject(R.id.tv_fromCity)
    private TextView tv_fromCity;
    @ViewInject(R.id.tv_toCity)
    private TextView tv_toCity;


    /**
     * One-based page index sent as "idx". Refresh sets it to 1 and load-more raises it before the
     * request, so failure paths lower it again. For example, if page 3 fails, it drops back to 2
     * and the next load-more asks for page 3 again.
     */
    private int currentPage = 1;
    private MyAdapter adapter;
    /**
     * Backing list shared with MyAdapter; rows are appended here and shown through
     * notifyDataSetChanged, and it is cleared only when page 1 returns data.
     */
    private List<CarBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_list);
        // Fills the @ViewInject fields, so it must run before init(), which uses them.
        ViewUtils.inject(this);
        activity = this;
        init();
        listView.register("CarListActivity");
        IntentFilter filter = new IntentFilter();
        filter.addAction("EVALUATION_OK_REFRESH_LIST");
        filter.addAction(BroadcastBean.NET_STATE_CHANGED);
        // Registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(myReceiver, filter);
    }

    private void init() {
        tv_title.setText("回程车");
        tv_back.setOnClickListener(this);
        btn_useCar.setOnClickListener(this);
        ll_carLength.setOnClickListener(this);
        ll_carType.setOnClickListener(this);
        ll_fromCity.setOnClickListener(this);
        ll_toCity.setOnClickListener(this);
        listView.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // Resetting to page 1 is what makes getCarsList treat the reply as a refresh,
                // which clears the list and reinstalls the adapter.
                currentPage = 1;
                listView.stopLoadMore();
                getCarsList();
            }

        });
        listView.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // Raised before the request; the failure and error branches in getCarsList lower
                // it again.
                currentPage++;
                getCarsList();
            }

        });
        // The adapter wraps the same list instance, so later additions to list only need
        // notifyDataSetChanged.
        adapter = new MyAdapter(this, list, R.layout.activity_cars_list_item);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // Starts the first load as soon as the screen is built, using whatever tags the filter
        // views hold at that point.
        listView.refresh();
    }

    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates one row's evaluation id. The extras carry the row position, its vid and the
            // new evid; the row changes only if the position is inside the list and the vid still
            // matches, so a stale position after a reload is ignored.
            if ("EVALUATION_OK_REFRESH_LIST".equals(intent.getAction())) {
                String vid = intent.getStringExtra("vid");
                int position = intent.getIntExtra("position", -1);
                // Position -1 is the default when the extra is absent, and it is skipped here.
                if (position != -1 && !list.isEmpty() & position < list.size()) {
                    CarBean bean = list.get(position);
                    if (!TextUtils.isEmpty(vid)) {
                        if (vid.equals(bean.getVid())) {
                            bean.setEvid(intent.getStringExtra("evid"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (BroadcastBean.NET_STATE_CHANGED.equals(intent.getAction())) {//网络状态发生变化

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Opens the publish screen with "tp" set to "0".
            case R.id.btn_useCar://用车
                Intent intent1 = new Intent();
                intent1.setClass(activity, PublishCarActivity.class);
                intent1.putExtra("tp", "0");
                startActivity(intent1);
                break;
            case R.id.ll_fromCity://出发地----城市
                toSeltCity(v);
                break;
            case R.id.ll_toCity://目的地----城市
                toSeltCity(v);
                break;
            case R.id.ll_carType://车型----选择
                // Request code 3 is handled by the vehicle-type case in onActivityResult, and
                // "isUnlimt" asks the selector to offer an unrestricted choice.
                startActivityForResult(new Intent(activity, CarTypeSelectActivity.class).putExtra("isUnlimt", true), 3);
                break;
            case R.id.ll_carLength://车长----选择
                // Request code 4 is handled by the vehicle-length case in onActivityResult.
                startActivityForResult(new Intent(activity, CarLengthSelectActivity.class).putExtra("isUnlimt", true), 4);

                break;
        }
    }

    /**
     * Opens the province/city selector with request code 1 for the departure city or 2 for the
     * destination. Only the destination passes the "allPC" extra. Any other view would leave the
     * code at 0, which onActivityResult has no case for.
     */
    public void toSeltCity(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ProvinceSelectActivity.class);
        int requestCode = 0;
        switch (v.getId()) {
            case R.id.ll_fromCity:
                intent.putExtra("title", "出发地");
                requestCode = 1;
                break;
            case R.id.ll_toCity:
                intent.putExtra("allPC", "allPC");
                intent.putExtra("title", "目的地");
                requestCode = 2;
                break;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection keeps the current filters and does not reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Each case shows the chosen name and keeps the chosen id in the view's tag, where
        // getCarsList reads it, then reloads from page 1. City results use the cName/cId extras
        // and type/length results use name/id.
        switch (requestCode) {
            case 1:// 出发地
                tv_fromCity.setText(data.getStringExtra("cName"));
                tv_fromCity.setTag(data.getStringExtra("cId"));
                listView.refresh();
                break;
            case 2:// 目的地
                tv_toCity.setText(data.getStringExtra("cName"));
                tv_toCity.setTag(data.getStringExtra("cId"));
                listView.refresh();
                break;
            case 3:// 车型
                tv_carType.setText(data.getStringExtra("name"));
                tv_carType.setTag(data.getStringExtra("id"));
                listView.refresh();
                break;
            case 4:// 车长
                tv_carLength.setText(data.getStringExtra("name"));
                tv_carLength.setTag(data.getStringExtra("id"));
                listView.refresh();
                break;
        }
    }

    /**
     * 获取回程车源列表
     */
    private void getCarsList() {
        // Body fields: token, four filter ids taken from the view tags, page index and app version
        // code. Each filter view must hold a non-null tag here, because toString is called on it.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("fc", tv_fromCity.getTag().toString());
        params.addBodyParameter("tc", tv_toCity.getTag().toString());
        params.addBodyParameter("vt", tv_carType.getTag().toString());
        params.addBodyParameter("vl", tv_carLength.getTag().toString());
        params.addBodyParameter("idx", currentPage + "");
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        String lat = PublicSharePreference.getInstance().getLocationBean().getLat();
        String lon = PublicSharePreference.getInstance().getLocationBean().getLon();
        // An unknown location is sent as "0" so the flat/flon fields are never empty.
        if (TextUtils.isEmpty(lat)) {
            lat = "0";
        }
        if (TextUtils.isEmpty(lon)) {
            lon = "0";
        }
        // Sends the device location as the origin coordinates, presumably so the server can fill
        // the distance field ("dist").
        params.addBodyParameter("flat", lat);
        params.addBodyParameter("flon", lon);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, urlGetVehicles, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response body is DES-encrypted text. After decryption it is JSON whose
                    // "s" field is the status: "0" system error, "1" success with rows in "d", "2"
                    // login invalid.
                    JSONObject json = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                    if ("0".equals(json.getString("s"))) {// 系统异常
                        // A failed first page replaces the list with a placeholder that can retry.
                        // A failed later page only ends the spinner and rolls back the page
                        // number.
                        if (currentPage == 1) {
                            listView.refreshFinish();
                            setNoDataAdapter(R.string.server_exception, R.mipmap.loading_failed);
                        } else {
                            listView.loadMoreFinish();
                            currentPage--;
                        }
                    } else if ("1".equals(json.getString("s"))) {// 请求成功
                        // Success counts as data only when "d" is a non-empty JSON array string;
                        // otherwise the no-result branch below runs.
                        if (!TextUtils.isEmpty(json.getString("d")) && !JSONArray.parseArray(json.getString("d")).isEmpty()) {// 返回数据不为空
                            if (currentPage == 1) {// 如果是刷新操作
                                // The list view may currently hold a NoDataAdapter from an earlier
                                // empty or failed load, so a refresh clears the rows and installs
                                // a fresh MyAdapter before appending.
                                list.clear();
                                adapter = new MyAdapter(CarListActivity.this, list, R.layout.activity_cars_list_item);
                                listView.setAdapter(adapter);
                            }
                            JSONArray array = JSONArray.parseArray(json.getString("d"));
                            // Maps each server object to a CarBean field by field. Short keys such
                            // as "isgt", "isct", "evid", "iscopvc" and "iscfvc" carry the flags
                            // named in the inline comments, and "tp" decides how MyAdapter draws
                            // the row.
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject jsonsub = array.getJSONObject(j);
                                CarBean bean = new CarBean();
                                bean.setFc(jsonsub.getString("fc"));
                                bean.setTc(jsonsub.getString("tc"));
                                bean.setBackTime(jsonsub.getString("btm"));
                                bean.setNote(jsonsub.getString("rk"));
                                bean.setVid(jsonsub.getString("vid"));
                                bean.setDid(jsonsub.getString("did"));
                                bean.setVno(jsonsub.getString("vno"));
                                bean.setvType(jsonsub.getString("vtna"));
                                bean.setvLength(jsonsub.getString("vlna"));
                                bean.setDistance(jsonsub.getString("dist"));
                                bean.setUpdateTime(jsonsub.getString("locatm"));
                                bean.setContactName(jsonsub.getString("cn"));
                                bean.setPhone(jsonsub.getString("p"));
                                bean.setIsEnsure(jsonsub.getString("isgt"));//是否保价
                                bean.setIsContact(jsonsub.getString("isct"));//是否已联系
                                bean.setEvid(jsonsub.getString("evid"));//评价记录ID
                                bean.setIsCop(jsonsub.getString("iscopvc"));//是否是企业车辆
                                bean.setIsAuth(jsonsub.getString("iscfvc"));//是否认证车辆
                                bean.setAddr(jsonsub.getString("addr"));
                                bean.setPrc(jsonsub.getString("prc"));
                                bean.setDlid(jsonsub.getString("dlid"));
                                bean.setDlna(jsonsub.getString("dlna"));
                                bean.setAghour(jsonsub.getString("aghour"));
                                bean.setWaithid(jsonsub.getString("waithid"));
                                bean.setTp(jsonsub.getString("tp"));
                                bean.setNum(jsonsub.getString("num"));
                                bean.setCorpna(jsonsub.getString("corpna"));
                                list.add(bean);
                            }
                            // After a successful first page, load-more is started again because
                            // the refresh listener stopped it.
                            if (currentPage == 1) {
                                listView.refreshFinish();
                                listView.startLoadMore();
                            } else {
                                listView.loadMoreFinish();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows a "no matching vehicles" placeholder
                            // without a retry action. An empty later page means the end of the
                            // data: load-more is stopped and a toast says so, and the page number
                            // is kept.
                            if (currentPage == 1) {
                                listView.setAdapter(new NoDataAdapter(CarListActivity.this, "未找到符合条件的车源\n换个筛选条件试试", R.mipmap.nosearch));
                                listView.refreshFinish();
                            } else {
                                listView.loadMoreFinish();
                                listView.stopLoadMore();
                                ToastUtil.showShortToast(R.string.data_load_finish);
                            }
                        }
                    } else if ("2".equals(json.getString("s"))) {// 未登录或session失效
                        // Invalid login: the spinner ends, a load-more page is rolled back, and
                        // InvaliDailog is shown.
                        if (currentPage == 1) {
                            listView.refreshFinish();
                        } else {
                            listView.loadMoreFinish();
                            currentPage--;
                        }
                        InvaliDailog.show(CarListActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtil.showShortToast(R.string.data_exception);
                    if (currentPage == 1) {
                        listView.refreshFinish();
                    } else {
                        listView.loadMoreFinish();
                        currentPage--;
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure: the first page shows the retry placeholder, while a later page
                // is rolled back and a toast is shown.
                if (currentPage == 1) {
                    listView.refreshFinish();
                    setNoDataAdapter(R.string.server_exception, R.mipmap.loading_failed);
                } else {
                    currentPage--;
                    listView.loadMoreFinish();
                    ToastUtil.showShortToast(R.string.server_exception);
                }
            }
        });
    }

    /**
     * Replaces the list adapter with a placeholder showing the given text and image. Tapping its
     * refresh action calls listView.refresh(), which starts again from page 1.
     */
    private void setNoDataAdapter(int tips, int drawable) {
        listView.setAdapter(new NoDataAdapter(activity, tips, drawable, new NoDataAdapter.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                listView.refresh();
            }
        }));
    }

    /**
     * Binds one CarBean to a row of activity_cars_list_item. Rows are reused, so each tag or label
     * is set explicitly on every call.
     */
    private class MyAdapter extends CommonAdapter<CarBean> {
        public MyAdapter(Context context, List<CarBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final CarBean bean) {
            ImageView iv_hascontact = holder.getView(R.id.iv_hascontact);//是否已联系
            TextView tv_iscom = holder.getView(R.id.tv_iscom);//是否是企业车
            TextView tv_personCar = holder.getView(R.id.tv_personCar);//标签：个人车
            TextView tv_guarantee_time = holder.getView(R.id.tv_guarantee_time);//距到货时间
            ImageView iv_temai = holder.getView(R.id.img_temai);//标签:特卖
            TextView tv_note = holder.getView(R.id.tv_note);//车辆备注
            TextView tv_price = holder.getView(R.id.tv_price);//价格
            TextView tv_fromCity = holder.getView(R.id.tv_fromCity);//出发地
            TextView tv_toCity = holder.getView(R.id.tv_toCity);//目的地
            TextView tv_vNo = holder.getView(R.id.tv_vNo);//车牌号
            TextView tv_vLength = holder.getView(R.id.tv_vLength);//车长
            TextView tv_vType = holder.getView(R.id.tv_vType);//车型
            ImageView iv_loc = holder.getView(R.id.img_loc);
            TextView iv_location = holder.getView(R.id.tv_location);//地理位置

            LinearLayout ll_item = holder.getView(R.id.ll_item);
            LinearLayout ll_call = holder.getView(R.id.ll_call);
            final String tp = bean.getTp();
            // Hidden first because the row may be reused. Evid values 1 to 4 each pick a
            // contact-result icon, and any other value leaves it hidden.
            iv_hascontact.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(bean.getEvid())) {   //评价不为空，需要显示评价标签
                switch (Integer.parseInt(bean.getEvid())) {
                    case 1:
                        iv_hascontact.setVisibility(View.VISIBLE);
                        iv_hascontact.setImageResource(R.mipmap.tel_tcl1);
                        break;
                    case 2:
                        iv_hascontact.setVisibility(View.VISIBLE);
                        iv_hascontact.setImageResource(R.mipmap.tel_cyz1);
                        break;
                    case 3:
                        iv_hascontact.setVisibility(View.VISIBLE);
                        iv_hascontact.setImageResource(R.mipmap.tel_wtc1);
                        break;
                    case 4:
                        iv_hascontact.setVisibility(View.VISIBLE);
                        iv_hascontact.setImageResource(R.mipmap.tel_wjt1);
                        break;
                }
            }
            String aghour = bean.getAghour();
            // A positive "aghour" shows a delivery promise; for example, "24" becomes "24小时到达". A
            // missing or zero value hides the label.
            if (!StringUtil.isNull(aghour) && Integer.parseInt(aghour) > 0) {//保价
                tv_guarantee_time.setVisibility(View.VISIBLE);
                tv_guarantee_time.setText(aghour + "小时到达");
            } else {
                tv_guarantee_time.setVisibility(View.GONE);
            }
            final String dlid = bean.getDlid();
            // A positive "dlid" marks a special-sale vehicle. It shows that badge and hides both
            // the company and personal tags; otherwise "iscopvc" equal to "1" picks the company
            // tag and any other value picks the personal tag.
            if (!StringUtil.isNull(dlid) && Integer.parseInt(dlid) > 0) {//特卖
                iv_temai.setVisibility(View.VISIBLE);
                tv_iscom.setVisibility(View.GONE);
                tv_personCar.setVisibility(View.GONE);
            } else {
                iv_temai.setVisibility(View.GONE);
                if ("1".equals(bean.getIsCop())) {       //企业车
                    tv_iscom.setVisibility(View.VISIBLE);
                    tv_personCar.setVisibility(View.GONE);
                } else {
                    tv_iscom.setVisibility(View.GONE);
                    tv_personCar.setVisibility(View.VISIBLE);
                }
            }
            // The row type decides the note. Type "1" shows the vehicle remark, and type "2" shows
            // the available count, so a num of "5" becomes "预计可用车辆5台，".
            if ("1".equals(tp)) {
                tv_note.setText(bean.getNote() + "，");
            } else if ("2".equals(tp)) {
                tv_note.setText("预计可用车辆" + bean.getNum() + "台，");
            }
            String prc = bean.getPrc();
            // The span starts at index 2 to skip the two-character "价格" prefix. For prc "300" the
            // text is "价格￥300" (length 6), so indices 2 to 6 ("￥300") are colored. A missing or
            // non-positive price shows "价格电话商议" (price by phone) instead.
            if (!StringUtil.isNull(prc) && Integer.parseInt(prc) > 0) {
                String str = "价格￥" + prc;
                SpannableString ss = new SpannableString(str);// 定义需要更改文字属性的字符串
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6825")); // 设置文字颜色
                ss.setSpan(colorSpan, 2, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_price.setText(ss); // 讲修改后的状态重新赋给控件
            } else {
                tv_price.setText("价格电话商议");
            }
            tv_fromCity.setText(bean.getFc());
            tv_toCity.setText(bean.getTc());
            // Only single vehicles (type "1") show a plate number; type "2" hides it.
            if ("1".equals(tp)) {
                tv_vNo.setText(bean.getVno());
                tv_vNo.setVisibility(View.VISIBLE);
            } else if ("2".equals(tp)) {
                tv_vNo.setVisibility(View.GONE);
            }
            tv_vLength.setText(bean.getvLength());
            tv_vType.setText(bean.getvType());
            // Type "1" shows a location pin with the address, or "暂无位置信息" (no location yet) when
            // the address is missing. Type "2" shows a person icon with the company name.
            if ("1".equals(tp)) {
                iv_loc.setImageResource(R.mipmap.loc);
                if (!StringUtil.isNull(bean.getAddr())) {
                    iv_location.setText(bean.getAddr());
                } else {
                    iv_location.setText("暂无位置信息");
                }
            } else if ("2".equals(tp)) {
                iv_loc.setImageResource(R.mipmap.user);
                iv_location.setText(bean.getCorpna());
            }
            // Opens the detail screen that matches the row type and passes the vid and the row
            // position, which are the two values the broadcast receiver checks before updating a
            // row.
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("1".equals(tp)) {
                        CarDetailsActivity.startSelf(activity, "信息详情", bean.getVid(), bean.getDid(), bean.getWaithid(), "1", holder.getPosition());
                    } else if ("2".equals(tp)) {
                        CorpRecommandCarActivity.start(activity, bean.getVid(), bean.getDid(), bean.getWaithid(), holder.getPosition());
                    }
                }
            });
            ll_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Special-sale vehicles call the service center through a confirmation dialog.
                    // Its message joins the sale name, a "cvdlst" text read from the cached
                    // "temai_info" JSON file, and the number.
                    if (!StringUtil.isNull(dlid) && Integer.parseInt(dlid) > 0) { // 特卖车源
                        JSONObject temaiInfoJo = JSONObject.parseObject(FileUtil.read(CarListActivity.this, "temai_info"));
                        String cvdlst;
                        try {
                            cvdlst = temaiInfoJo.getString("cvdlst");
                        } catch (Exception e) {
                            e.printStackTrace();
                            cvdlst = "";
                        }
                        Resources resources = HdcApplication.getContext().getResources();
                        final String number = resources.getString(R.string.service_center_number);
                        DefaultDialog dialog = new DefaultDialog(CarListActivity.this);
                        // The dialog can be closed only through its two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setTitle("提示");
                        dialog.setMsg(bean.getDlna() + cvdlst + "：" + number);
                        dialog.setOnCancelClickListener("取消", new DefaultDialog.OnCancelClickListener() {
                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        // ACTION_CALL dials the service number directly instead of opening the
                        // dialer. FLAG_ACTIVITY_NEW_TASK starts the call as a new task.
                        dialog.setOnSubmitClickListener("呼出", new DefaultDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick(Dialog dialog) {
                                // 意图对象：动作 + 数据
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                // 以新任务方式启动
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 开启打电话的Activity
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        });
                        dialog.create();
                        dialog.show();
                    } else {
                        Resources resources = HdcApplication.getContext().getResources();
                        String number = resources.getString(R.string.service_center_number);
                        // The test is on a literal empty string, so the label is always "联系电话" and
                        // callNote becomes "联系电话:" followed by the number.
                        String phoneFormatStr = TextUtils.isEmpty("") ? "联系电话" : "";
                        String callNote = phoneFormatStr + ":" + number;
                        // Non-sale rows go through HdcUtil.callAndEvaluate with the row's waithid.
                        // The call-history callback does nothing, while the evaluation callback
                        // stores the returned evid and redraws the list, so the matching
                        // contact-result icon appears on the row.
                        HdcUtil.callAndEvaluate(CarListActivity.this, bean.getWaithid(), "", "", "2", "1", "联系车主", callNote, number, new HdcUtil.CallHistoryCallBack() {
                            @Override
                            public void onCallHistoryOk() {

                            }
                        }, new HdcUtil.EvaluationCallBack() {
                            @Override
                            public void onEvaluationOk(int evid) {
                                bean.setEvid("" + evid);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns the same name string that is passed to listView.register in onCreate.
     */
    @Override
    public String getActivityName() {
        return "CarListActivity";
    }
}
