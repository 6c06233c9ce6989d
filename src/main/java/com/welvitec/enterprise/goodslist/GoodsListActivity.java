/*
 * Shows a paged, filterable list of goods listings loaded from the server, with filter, publish
 * and call actions on the screen and its rows. Filter choices come back from selection screens in
 * onActivityResult, where each is stored as a view's text (shown) and tag (sent), and every change
 * reloads from page one. getCarsList posts the four filter tags with the page index, decrypts the
 * reply, and either fills the shared list or swaps in an empty-state adapter. Refresh and
 * load-more share currentPage, which is stepped back when a later page fails. A broadcast receiver
 * and the row call flow both update a listing's evid, which drives the row's contact-status icon.
 */
package com.welvitec.enterprise.goodslist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.BroadcastBean;
import com.welvitec.enterprise.bean.GoodsBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.ProvinceSelectActivity;
import com.welvitec.enterprise.dialog.HdcDialog;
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
 * 货源界面
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @ViewInject(R.id.tv_noNet)
    private TextView tv_note;
    @ViewInject(R.id.zListView)
    private XListView listView;
    @ViewInject(R.id.ll_fromCity)
    private LinearLayout ll_fromCity;
    @ViewInject(R.id.ll_toCity)
    private LinearLayout ll_toCity;
    @ViewInject(R.id.ll_carType)
    private LinearLayout ll_carType;
    @ViewInject(R.id.ll_carLength)
    private LinearLayout ll_carLength;
    @ViewInject(R.id.tv_fromCity)
    private TextView tv_fromCity;
    @ViewInject(R.id.tv_toCity)
    private TextView tv_toCity;
    @ViewInject(R.id.tv_carType)
    private TextView tv_carType;
    @ViewInject(R.id.tv_carLength)
    private TextView tv_carLength;
    @ViewInject(R.id.btn_useCar)
    private Button btn_useCar;

    /**
     * Built once per instance from the base URL; every page request for every filter is posted
     * here.
     */
    private String urlGetList = UrlBean.getBaseUrl() + "/Search/GetGoodsListASCII";
    /**
     * Replaced on each successful first page, so notifyDataSetChanged must go through this field
     * to reach the adapter actually shown.
     */
    private MyAdapter adapter;

    /**
     * One-based page index: refresh sets it to 1 and load-more increments it before the request. A
     * failed later page decrements it, so page 3 failing leaves 2 and the next load-more asks for
     * 3 again.
     */
    private int currentPage = 1;
    /**
     * One list object shared by every MyAdapter built here and by the broadcast receiver, which
     * indexes it by position; it is cleared and appended in place, never reassigned.
     */
    private List<GoodsBean> list = new ArrayList<>();
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // Must follow setContentView so the @ViewInject fields resolve against the inflated
        // layout; init below dereferences them immediately.
        ViewUtils.inject(this);
        activity = this;
        init();
        listView.register("CarListActivity");//注册监听list的某项的评价
        //广播的意图过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EVALUATION_OK_REFRESH_LIST");
        intentFilter.addAction(BroadcastBean.NET_STATE_CHANGED);

        // Paired with unregisterReceiver in onDestroy; Android throws if a receiver that was never
        // registered is unregistered, so both calls must stay together.
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Wires the click targets and the two paging listeners, puts an adapter over the shared list,
     * then asks the list view to refresh, whose refresh-start listener below loads page 1.
     */
    private void init() {
        tv_title.setText("实时货源");
        tv_back.setOnClickListener(this);
        btn_useCar.setOnClickListener(this);
        ll_carLength.setOnClickListener(this);
        ll_carType.setOnClickListener(this);
        ll_fromCity.setOnClickListener(this);
        ll_toCity.setOnClickListener(this);
        listView.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                currentPage = 1;
                // Load-more stays off until a first page that has data calls startLoadMore, so a
                // stale load-more can't run against a list being rebuilt.
                listView.stopLoadMore();
                getCarsList();

            }
        });
        listView.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // Incremented before the request; every failure path in getCarsList undoes this
                // increment.
                currentPage++;
                getCarsList();
            }
        });

        adapter = new MyAdapter(GoodsListActivity.this, list, R.layout.activity_goods_list_item);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.refresh();
    }
    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches the receiver while the
        // activity is being torn down.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:// 返回
                finish();
                break;
            case R.id.ll_carLength:
                Intent intentLength = new Intent(activity, CarLengthSelectActivity.class);
                // Request code 4 is matched in onActivityResult to fill the car length filter;
                // code 3 below fills car type, and toSeltCity uses 1 and 2.
                startActivityForResult(intentLength.putExtra("isUnlimt", true), 4);
                break;
            case R.id.ll_carType:
                Intent intentType = new Intent(activity, CarTypeSelectActivity.class);
                startActivityForResult(intentType.putExtra("isUnlimt", true), 3);
                break;
            case R.id.ll_fromCity:
            case R.id.ll_toCity:
                toSeltCity(v);
                break;
            case R.id.btn_useCar: // 发布车源
                // Any auth value other than "1", null included, shows the notice dialog instead.
                // Its submit button dials the service number, and the return keeps the publish
                // screen from opening.
                if (!"1".equals(PrivateSharePreference.getInstance().getAuth())) {
                    final HdcDialog dialog = new HdcDialog(this, "提示", "资料审核中，审核通过后才能进行该操作！", "知道了", "咨询客服");
                    dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            // ACTION_CALL dials directly rather than opening the dialer, which on
                            // Android requires the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, PublishCarActivity.class);
                intent.putExtra("tp", "0");
                startActivity(intent);
                break;
        }
    }

    /**
     * Maps the departure row to request code 1 and the destination row to code 2, with matching
     * titles. Only the destination request carries the "allPC" extra. Any other view would start
     * with code 0, which onActivityResult ignores.
     */
    public void toSeltCity(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ProvinceSelectActivity.class);
        int requestCode = 0;
        switch (view.getId()) {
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

        // A cancelled selection leaves the current filters and list untouched; the return also
        // keeps the cases below from reading a data intent that may be absent.
        if (resultCode != RESULT_OK) {
            return;
        }
        // City results use the keys cName and cId, while type and length use name and id. The text
        // is for display, the tag is what getCarsList sends, and each case refreshes back to page
        // 1.
        switch (requestCode) {
            case 1:
                tv_fromCity.setText(data.getStringExtra("cName"));
                tv_fromCity.setTag(data.getStringExtra("cId"));
                listView.refresh();
                break;
            case 2:
                tv_toCity.setText(data.getStringExtra("cName"));
                tv_toCity.setTag(data.getStringExtra("cId"));
                listView.refresh();
                break;
            case 3:
                tv_carType.setText(data.getStringExtra("name"));
                tv_carType.setTag(data.getStringExtra("id"));
                listView.refresh();
                break;
            case 4:
                tv_carLength.setText(data.getStringExtra("name"));
                tv_carLength.setTag(data.getStringExtra("id"));
                listView.refresh();
                break;
        }
    }


    /**
     * 获取货源
     */
    private void getCarsList() {
        // The body carries the token, the four filter ids taken from the view tags, the page index
        // and the app version code.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("fc", tv_fromCity.getTag().toString());
        params.addBodyParameter("tc", tv_toCity.getTag().toString());
        params.addBodyParameter("vt", tv_carType.getTag().toString());
        params.addBodyParameter("vl", tv_carLength.getTag().toString());
        // 页码
        params.addBodyParameter("idx", "" + currentPage);
        // 版本号
        params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, urlGetList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response body is DES-encrypted. Any failure while decrypting, parsing or
                    // mapping falls into the catch at the end of this method.
                    JSONObject jsonObject = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                    // "s" is the status: "0" failure, "1" data in "d", "2" expired login. Any
                    // other status matches no branch here.
                    if ("0".equals(jsonObject.getString("s"))) { // 失败
                        if (currentPage == 1) {
                            listView.refreshFinish();
                            setNoDataAdapter(R.string.server_exception, R.mipmap.loading_failed);
                        } else {
                            listView.loadMoreFinish();
                            currentPage--;
                        }
                    } else if ("1".equals(jsonObject.getString("s"))) { // 显示
                        // Both an empty "d" string and an empty parsed array go to the no-data
                        // branch.
                        if (!TextUtils.isEmpty(jsonObject.getString("d")) && !JSONArray.parseArray(jsonObject.getString("d")).isEmpty()) {
                            // A new adapter is set on page 1 because an earlier empty or error
                            // state may have replaced the list view's adapter with a
                            // NoDataAdapter. The new adapter wraps the same cleared list.
                            if (currentPage == 1) {
                                list.clear();
                                adapter = new MyAdapter(GoodsListActivity.this, list, R.layout.activity_goods_list_item);
                                listView.setAdapter(adapter);
                            }
                            JSONArray jsonArray = JSONArray.parseArray(jsonObject.getString("d"));
                            // Copies each row's short JSON keys into a GoodsBean, for example "vt"
                            // into vType and "prc" into price, and appends it to the shared list
                            // in server order.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                GoodsBean bean = new GoodsBean();
                                bean.setRqid(json.getString("rqid"));
                                bean.setTp(json.getString("tp"));
                                bean.setFc(json.getString("fc"));
                                bean.setTc(json.getString("tc"));
                                bean.setGn(json.getString("gn"));
                                bean.setGw(json.getString("gw"));
                                bean.setvType(json.getString("vt"));
                                bean.setvLength(json.getString("vl"));
                                bean.setLoadtm(json.getString("loadtm"));
                                bean.setPrice(json.getString("prc"));
                                bean.setCopna(json.getString("copna"));
                                bean.setContactName(json.getString("cn"));
                                bean.setPhone(json.getString("p"));
                                bean.setIsEnsure(json.getString("isgt"));
                                bean.setIsContact(json.getString("isct"));
                                bean.setEvid(json.getString("evid"));
                                bean.setPubtm(json.getString("pubtm"));
                                String dlid = json.getString("dlid");
                                bean.setDlid(dlid);
                                bean.setDlna(json.getString("dlna"));
                                list.add(bean);
                            }
                            // Only a first page with data switches load-more on; later pages just
                            // close their own indicator.
                            if (currentPage == 1) {
                                listView.refreshFinish();
                                listView.startLoadMore();
                            } else {
                                listView.loadMoreFinish();
                            }
                            // Notified once after all rows are added, instead of once per row.
                            adapter.notifyDataSetChanged();
                        } else { // 数据为空
                            // An empty page 1 shows the no-match hint. An empty later page means
                            // the end of the data: load-more is switched off and currentPage is
                            // not rolled back, so after page 4 comes back empty it stays at 4
                            // until the next refresh resets it.
                            if (currentPage == 1) {
                                listView.setAdapter(new NoDataAdapter(GoodsListActivity.this, "未找到符合条件的货源\n换个筛选条件试试", R.mipmap.nosearch));
                                listView.refreshFinish();
                            } else {
                                listView.loadMoreFinish();
                                listView.stopLoadMore();
                                ToastUtil.showShortToast(R.string.data_load_finish);
                            }
                        }
                    } else if ("2".equals(jsonObject.getString("s"))) { // 登录失效
                        // An expired login closes the indicator, steps a load-more's page number
                        // back and shows the invalid-login dialog.
                        if (currentPage == 1) {
                            listView.refreshFinish();
                        } else {
                            listView.loadMoreFinish();
                            currentPage--;
                        }
                        // The invalid-login dialog opens only after the indicator has been closed.
                        InvaliDailog.show(GoodsListActivity.this);
                    }
                } catch (Exception e) {
                    // Unlike a "0" status, an exception on page 1 keeps whatever adapter is
                    // showing and only toasts, while a later page still has its increment undone.
                    e.printStackTrace();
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
            public void onFailure(HttpException e, String s) {
                // Network failure on page 1 shows the retry layout. On a later page it rolls the
                // page back, toasts and keeps the loaded rows.
                if (currentPage == 1) {
                    listView.refreshFinish();
                    setNoDataAdapter(R.string.server_exception, R.mipmap.loading_failed);
                } else {
                    currentPage--;
                    ToastUtil.showShortToast(R.string.server_exception);
                    listView.loadMoreFinish();
                }
            }
        });
    }

    /**
     * 空布局数据和图片
     *
     * @param msg
     * @param icon
     */
    private void setNoDataAdapter(int msg, int icon) {
        // The retry click calls refresh, which restarts from page 1 with the current filters.
        listView.setAdapter(new NoDataAdapter(activity, msg, icon, new NoDataAdapter.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                listView.refresh();
            }
        }));
    }

    /**
     * 当这个界面的某项被点击到，子页面返回回调获得的状态值，来更新集合，当前集合数据源以刷新
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries rqid, position and evid. Position must fall inside the list,
            // and the bean there must have the same rqid, so a position that is stale after a
            // reload changes nothing. For example, position 5 against a 3-item list is ignored.
            if ("EVALUATION_OK_REFRESH_LIST".equals(intent.getAction())) {
                String rqid = intent.getStringExtra("rqid");
                final int position = intent.getIntExtra("position", -1);
                if (position == -1 || list.isEmpty() || position >= list.size()) {
                    return;
                }
                final GoodsBean bean = list.get(position);
                if (TextUtils.isEmpty(rqid) || !rqid.equals(bean.getRqid())) { // 不是同一个货源不更新
                    return;
                }
                bean.setEvid(intent.getStringExtra("evid"));
                // Redraws the rows so convert shows the new evid's contact icon.
                adapter.notifyDataSetChanged();
            } else if (BroadcastBean.NET_STATE_CHANGED.equals(intent.getAction())) {
                // 网络状态变化暂不处理
            }
        }
    };


    /**
     * Binds one GoodsBean to a row's views in convert, and attaches that row's detail and call
     * click handlers.
     */
    private class MyAdapter extends CommonAdapter<GoodsBean> {

        public MyAdapter(Context context, List<GoodsBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, final GoodsBean bean) {
            // 是否已电联
            ImageView iv_hasContact = (ImageView) holder.getView(R.id.iv_hascontact);
            // Hidden first, so an empty evid, 0, or any number outside 1–5 shows no icon; 1 to 5
            // each pick their own image.
            iv_hasContact.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(bean.getEvid())) {
                switch (Integer.parseInt(bean.getEvid())) {
                    case 0:
                        break;
                    case 1:
                        iv_hasContact.setVisibility(View.VISIBLE);
                        iv_hasContact.setImageResource(R.mipmap.tel_tcl1);
                        break;
                    case 2:
                        iv_hasContact.setVisibility(View.VISIBLE);
                        iv_hasContact.setImageResource(R.mipmap.tel_hyz1);
                        break;
                    case 3:
                        iv_hasContact.setVisibility(View.VISIBLE);
                        iv_hasContact.setImageResource(R.mipmap.tel_wtc1);
                        break;
                    case 4:
                        iv_hasContact.setVisibility(View.VISIBLE);
                        iv_hasContact.setImageResource(R.mipmap.tel_wjt1);
                        break;
                    case 5:
                        iv_hasContact.setVisibility(View.VISIBLE);
                        iv_hasContact.setImageResource(R.mipmap.tel_wchy1);
                        break;
                }
            }
            // 是否保证金
            ImageView iv_ensure = (ImageView) holder.getView(R.id.iv_ensure);
            // Only the exact value "1" shows the badge.
            if ("1".equals(bean.getIsEnsure())) {
                iv_ensure.setVisibility(View.VISIBLE);
            } else {
                iv_ensure.setVisibility(View.INVISIBLE);
            }
            // 出发地
            TextView tv_fromCity = (TextView) holder.getView(R.id.tv_fromCity);
            tv_fromCity.setText(bean.getFc());
            // 目的地
            TextView tv_toCity = (TextView) holder.getView(R.id.tv_toCity);
            tv_toCity.setText(bean.getTc());
            // 货物
            TextView tv_goods = (TextView) holder.getView(R.id.tv_goods);
            // Goods name and weight are joined with no separator between them.
            tv_goods.setText(bean.getGn() + bean.getGw());
            // 车
            String car = bean.getvLength() + bean.getvType();
            TextView tv_car = (TextView) holder.getView(R.id.tv_car);
            if (!TextUtils.isEmpty(car)) {
                holder.getView(R.id.lb_need).setVisibility(View.VISIBLE);
                tv_car.setText(car);
            } else {
                holder.getView(R.id.lb_need).setVisibility(View.GONE);
                tv_car.setText("");
            }
            // 装货时间
            TextView tv_loadTime = (TextView) holder.getView(R.id.tv_loadtime);
            if (!TextUtils.isEmpty(bean.getLoadtm())) {
                // A comma is appended only when a load time exists, so the text reads as a lead-in
                // to what follows it in the row.
                tv_loadTime.setText(bean.getLoadtm() + ",");
            } else {
                tv_loadTime.setText("");
            }
            // 价格
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            String price = bean.getPrice();
            tv_price.setText(price);
            // Prices containing the full-width "￥" sign are shown in orange, all others in grey.
            if (price.contains("￥")) {
                tv_price.setTextColor(Color.parseColor("#ff8000"));
            } else {
                tv_price.setTextColor(Color.parseColor("#666666"));
            }
            // 公司
            TextView tv_company = (TextView) holder.getView(R.id.tv_company);
            tv_company.setText(bean.getCopna());

            // 条目点击
            LinearLayout ll_item = (LinearLayout) holder.getView(R.id.ll_item);
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The receiver above indexes the list by a "position" extra and then checks
                    // rqid, so a position passed here updates a row only while that row still
                    // holds the same listing.
                    GoodsDetailsActivity.startSelf(activity, bean.getRqid(), bean.getTp(), holder.getPosition());

                }
            });

            // 电联
            LinearLayout ll_phone = (LinearLayout) holder.getView(R.id.ll_call);
            ll_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 是否进行过审核
                    if (!"1".equals(PrivateSharePreference.getInstance().getAuth())) {
                        final HdcDialog noticeDialog = new HdcDialog(GoodsListActivity.this, "提示", "资料审核中，审核通过后才能进行该操作！", "知道了", "咨询客服");
                        noticeDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                        noticeDialog.show();
                        return;
                    }
                    // 线路联系人拨打和线路联系人报价的线路的货运信息
                    if (!StringUtil.isNull(bean.getDlid()) && Integer.parseInt(bean.getDlid()) > 0) {
                        String dlna = bean.getDlna();
                        // Reads stored JSON from the "temai_info" file and takes its "cgdlst" text
                        // for the dialog message. A read or parse failure reaches the catch and
                        // leaves the text empty.
                        String call_history = FileUtil.read(GoodsListActivity.this, "temai_info");
                        JSONObject jsonObject = JSONObject.parseObject(call_history);
                        String cgdl = "";
                        try {
                            cgdl = jsonObject.getString("cgdlst");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The dialled number comes from preferences, not from the listing.
                        final String number = PublicSharePreference.getInstance().getXianluContacter();
                        final HdcDialog dialog = new HdcDialog(GoodsListActivity.this, "提示", dlna + cgdl + "：" + number, "取消", "呼出", true);
                        dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                            public void onSubmitClick() {
                                // Hides the dialog, dials, then records the call through
                                // callHistory with an empty completion callback.
                                dialog.hidden();
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                                // 记录拨打
                                HdcUtil.callHistory(GoodsListActivity.this, bean.getRqid(), bean.getTp(), "",
                                        number, "1", "1", new HdcUtil.CallHistoryCallBack() {
                                            @Override
                                            public void onCallHistoryOk() {
                                            }
                                        });
                            }
                        });
                        dialog.show();
                    } else { // 常规货运拨打
                        // 电话
                        final String num = bean.getPhone();
                        // 联系人
                        String contactName = bean.getContactName();
                        String title = TextUtils.isEmpty(contactName) ? "联系电话" : contactName;
                        String content = title + ":" + num;

                        // callAndEvaluate handles the call and the later rating. The evaluation
                        // callback writes the level into evid and redraws, so level 3 becomes evid
                        // "3" and the row shows the case-3 icon.
                        HdcUtil.callAndEvaluate(GoodsListActivity.this, bean.getRqid(), bean.getTp(), "",
                                "1", "1", "联系货主", content, num, new HdcUtil.CallHistoryCallBack() {
                                    @Override
                                    public void onCallHistoryOk() {
                                    }
                                }, new HdcUtil.EvaluationCallBack() {
                                    @Override
                                    public void onEvaluationOk(int evaluationLevel) {
                                        bean.setEvid("" + evaluationLevel);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                    } // 常规
                }
            });
        }
    }

    @Override
    public String getActivityName() {
        // Fixed identifier this activity returns to its base class.
        return "GoodsListActivity";
    }
}
