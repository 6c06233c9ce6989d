/*
 * Shows the freight goods that the server matches to one request bill, in a pull-to-refresh,
 * load-more list, and lets the user call an owner or open a goods detail screen. A refresh resets
 * the page to 1 and replaces the rows, while load-more asks for the next page and appends it. Both
 * requests post the same parameters to one endpoint, decrypt the reply with DesUtils and branch on
 * its "s" status field. mPageIndex, mData and mAdapter are shared by both requests, by the adapter
 * and by a broadcast receiver that updates one row's evid after an evaluation.
 */
package com.welvitec.enterprise.requestbill;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.MatchGoodsBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.goodslist.GoodsDetailsActivity;
import com.welvitec.enterprise.util.CommonAdapter;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.NoDataAdapter;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.util.ViewHolder;
import com.welvitec.enterprise.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class MatchGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Endpoint used by both the refresh request and the load-more request, built once per instance
     * in the constructor.
     */
    private String urlPiPeiHuoYuan;

    private Activity mActivity;
    private TextView tv_title;
    private TextView tv_back;
    private ImageView img_ad;
    private XListView lv_goods;

    /**
     * Backing list handed to MyAdapter, so the adapter renders whatever is added to or cleared
     * from it here.
     */
    private List<MatchGoodsBean> mData;
    private MyAdapter mAdapter;
    private String billNo;
    /**
     * Page number sent as "idx". Refresh sets it to 1, load-more raises it before its request and
     * lowers it again on any failure, so a retry asks for the same page.
     */
    private int mPageIndex;
    private BroadcastReceiver mBroadcast;

    /**
     * The URL is concatenated at construction, so it uses whatever base URL UrlBean reports when
     * the activity is created.
     */
    public MatchGoodsActivity() {
        this.urlPiPeiHuoYuan = UrlBean.getBaseUrl() + "/WaitVehicle/GetGoodsMatchASCII";
    }

    /**
     * Puts the bill number under the "billNo" extra, which initData reads back into billNo.
     */
    public static void start(Context activity, String billNo) {
        Intent intent = new Intent(activity, MatchGoodsActivity.class);
        intent.putExtra("billNo", billNo);
        activity.startActivity(intent);
    }

    @Override
    public String getActivityName() {
        return "MatchGoodsActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_goods);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call at the end of initData.
        unregisterReceiver(mBroadcast);
    }

    private void initView() {

        mActivity = this;
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_ad = (ImageView) findViewById(R.id.img_ad);

        int screenWidth = HdcUtil.getWidthPixels(mActivity);
        // The banner keeps a 4:1 width-to-height ratio: a 1080-pixel-wide screen gives a height of
        // 1080 / 4 = 270.
        int height = screenWidth / 4;
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(screenWidth, height);
        img_ad.setLayoutParams(imgLayoutParams);
        lv_goods = (XListView) findViewById(R.id.lv_goods);

        tv_title.setText("");
        tv_back.setOnClickListener(this);

        lv_goods.register("MatchGoodsActivity");

        lv_goods.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh always restarts from the first page.
                mPageIndex = 1;
                getGoodsList();
            }
        });

        lv_goods.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // The page is advanced before the request, and getGoodsListMore undoes this if the
                // page cannot be loaded.
                mPageIndex++;
                getGoodsListMore();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        billNo = intent.getStringExtra("billNo");
        mData = new ArrayList<MatchGoodsBean>();
        mAdapter = new MyAdapter(mActivity, mData, R.layout.match_goods_item);
        lv_goods.setAdapter(mAdapter);
        lv_goods.refresh();

        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The receiver acts only when the row at the broadcast position still holds the
                // same rqid. An index from an older list that no longer matches is ignored rather
                // than updating the wrong row.
                if ("EVALUATION_OK_REFRESH_LIST".equals(action)) {
                    String rqid = intent.getStringExtra("rqid");
                    int position = intent.getIntExtra("position",-1);
                    // Position -1 is the default used when the extra is absent, and the size check
                    // keeps mData.get within range.
                    if (position !=-1 && !mData.isEmpty() & position<mData.size()){
                        MatchGoodsBean bean = mData.get(position);
                        if (rqid != null && rqid.equals(bean.getRqid())) {
                            bean.setEvid(intent.getStringExtra("evid"));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        // The receiver is registered here for the activity's lifetime and released in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("EVALUATION_OK_REFRESH_LIST");
        registerReceiver(mBroadcast,filter);
    }

    // 匹配货源
    private void getGoodsList() {

        RequestParams params = new RequestParams();

        String tk = PublicSharePreference.getInstance().getToken();
        // Body fields: the bill number, the saved token, the app version code and the 1-based page
        // index.
        params.addBodyParameter("id", billNo);
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
        params.addBodyParameter("idx", String.valueOf(mPageIndex));
        HttpUtils httpUtils = new HttpUtils();
        // With no network nothing is sent, and the refresh indicator is closed so the list does
        // not stay in its loading state.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast(R.string.net_exception);
            lv_goods.refreshFinish();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlPiPeiHuoYuan, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            // Runs as soon as any reply arrives, before decryption, so it happens
                            // even when the body later fails to parse.
                            RequestBillFragment.changeRedPoint(mActivity, getIntent().getStringExtra("billNo"), "0");
                            // The reply body is DES-encrypted text; it must be decrypted before it
                            // can be parsed as JSON.
                            String string = DesUtils.decryptDES(responseInfo.result);
                            JSONObject object = JSONObject.parseObject(string);
                            // Status "1" is success with data, "2" opens InvaliDailog, and "0"
                            // carries a message in "m" that is shown to the user.
                            if ("1".equals(object.getString("s"))) {

                                // The screen title comes from the reply's "dirc" field, since
                                // initView sets it to an empty string.
                                tv_title.setText(object.getString("dirc"));

                                String ds = object.getString("d");
                                List<MatchGoodsBean> list = JSONArray.parseArray(ds, MatchGoodsBean.class);
                                if (list != null && list.size() != 0) {
                                    mData.clear();
                                    mData.addAll(list);
                                    // The adapter is set again because an earlier empty or error
                                    // reply may have replaced it with a NoDataAdapter.
                                    lv_goods.setAdapter(mAdapter);
                                    lv_goods.refreshFinish();

                                    // A full page, exactly NUM_OF_ITEM_EACH_PAGE rows, suggests
                                    // more data exists, so load-more is enabled. A shorter page
                                    // leaves it off.
                                    if (list.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                        lv_goods.startLoadMore();
                                    }
                                } else {
                                    // An empty or absent "d" array swaps in a placeholder adapter
                                    // with a no-data message and image, and leaves mData
                                    // unchanged.
                                    lv_goods.setAdapter(new NoDataAdapter(mActivity, "暂无匹配的货源！", R.mipmap.no_pipei));
                                    lv_goods.refreshFinish();
                                }

                            } else if ("2".equals(object.getString("s"))) {
                                InvaliDailog.show(mActivity);
                                lv_goods.refreshFinish();
                            } else if ("0".equals(object.getString("s"))) {
                                ToastUtil.showLongToast(object.getString("m"));
                                lv_goods.setAdapter(new NoDataAdapter(mActivity, object.getString("m"), R.mipmap.no_pipei));
                                lv_goods.refreshFinish();
                            } else {
                                // Any other status only closes the refresh indicator and leaves
                                // the current rows and adapter as they were.
                                lv_goods.refreshFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast(R.string.data_exception);
                            lv_goods.setAdapter(new NoDataAdapter(mActivity, R.string.data_exception, R.mipmap.no_pipei));
                            lv_goods.refreshFinish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showLongToast(R.string.server_exception);
                        lv_goods.setAdapter(new NoDataAdapter(mActivity, R.string.server_exception, R.mipmap.no_pipei));
                        lv_goods.refreshFinish();
                    }
                });
    }

    // 匹配货源
    private void getGoodsListMore() {
        RequestParams params = new RequestParams();

        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("id", billNo);
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
        params.addBodyParameter("idx", String.valueOf(mPageIndex));
        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            // Rolls back the increment made by the load-more listener, because this page was never
            // requested.
            mPageIndex--;
            ToastUtil.showLongToast(R.string.net_exception);
            lv_goods.loadMoreFinish();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlPiPeiHuoYuan, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            String string = DesUtils.decryptDES(responseInfo.result);
                            JSONObject object = JSONObject.parseObject(string);
                            if ("1".equals(object.getString("s"))) {
                                String ds = object.getString("d");
                                List<MatchGoodsBean> list = JSONArray.parseArray(ds, MatchGoodsBean.class);
                                // The page is appended, not replaced, so earlier pages stay in the
                                // list.
                                mData.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                lv_goods.loadMoreFinish();
                                // A page shorter than NUM_OF_ITEM_EACH_PAGE is taken as the last
                                // one: the user is told loading is finished and further load-more
                                // is stopped. For example, with a page size of 10, a reply of 4
                                // rows ends paging.
                                if (list.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                    ToastUtil.showLongToast(R.string.data_load_finish);
                                    lv_goods.stopLoadMore();
                                }
                            } else if ("2".equals(object.getString("s"))) {
                                InvaliDailog.show(mActivity);
                                // On an invalid-status reply the page is rolled back as well, so
                                // the next attempt repeats this page.
                                mPageIndex--;
                                lv_goods.loadMoreFinish();
                            } else if ("0".equals(object.getString("s"))) {
                                ToastUtil.showLongToast(object.getString("m"));
                                mPageIndex--;
                                lv_goods.loadMoreFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast(R.string.data_exception);
                            mPageIndex--;
                            lv_goods.loadMoreFinish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtil.showLongToast(R.string.server_exception);
                        // On a network failure the page index is restored so a later load-more
                        // asks for the same page again.
                        mPageIndex--;
                        lv_goods.loadMoreFinish();
                    }
                });
    }

    /**
     * Binds one MatchGoodsBean to a row of match_goods_item, including the contact icon, price
     * colour and the two click handlers.
     */
    private class MyAdapter extends CommonAdapter<MatchGoodsBean> {

        public MyAdapter(Context context, List<MatchGoodsBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final MatchGoodsBean bean) {
            ImageView img_hascontact = (ImageView) holder.getView(R.id.img_hascontact);
            TextView tv_from = (TextView) holder.getView(R.id.tv_from);
            TextView tv_to = (TextView) holder.getView(R.id.tv_to);
            ImageView img_ensure = (ImageView) holder.getView(R.id.img_ensure);
            TextView tv_goodsInfo = (TextView) holder.getView(R.id.tv_goodsInfo);
            TextView tv_carInfo = (TextView) holder.getView(R.id.tv_carInfo);
            TextView tv_putgoods_time = (TextView) holder.getView(R.id.tv_putgoods_time);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            TextView tv_crop = (TextView) holder.getView(R.id.tv_crop);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            LinearLayout linear_contact = (LinearLayout) holder.getView(R.id.linear_contact);

            // The icon is hidden first because row views are reused. Without this reset a recycled
            // row would keep the previous bean's icon.
            img_hascontact.setVisibility(View.INVISIBLE);


            if (!TextUtils.isEmpty(bean.getEvid())) {
                // evid is parsed as an int, so a non-numeric value throws NumberFormatException
                // here. Values outside 1 to 5 leave the icon hidden.
                int evid = Integer.parseInt(bean.getEvid());
                switch (evid) {
                    case 1:
                        img_hascontact.setVisibility(View.VISIBLE);
                        img_hascontact.setImageResource(R.mipmap.tel_tcl1);
                        break;
                    case 2:
                        img_hascontact.setVisibility(View.VISIBLE);
                        img_hascontact.setImageResource(R.mipmap.tel_hyz1);
                        break;
                    case 3:
                        img_hascontact.setVisibility(View.VISIBLE);
                        img_hascontact.setImageResource(R.mipmap.tel_wtc1);
                        break;
                    case 4:
                        img_hascontact.setVisibility(View.VISIBLE);
                        img_hascontact.setImageResource(R.mipmap.tel_wjt1);
                        break;
                    case 5:
                        img_hascontact.setVisibility(View.VISIBLE);
                        img_hascontact.setImageResource(R.mipmap.tel_wchy1);
                        break;
                }
            }
            tv_from.setText(bean.getFc());
            tv_to.setText(bean.getTc());
            // The ensure image shows only when isgt is exactly "1". Any other value, including
            // null, removes it from the layout.
            if ("1".equals(bean.getIsgt())) {
                img_ensure.setVisibility(View.VISIBLE);
            } else {
                img_ensure.setVisibility(View.GONE);
            }
            // The two fields are concatenated without a separator, so any spacing or units must
            // already be in the bean values.
            tv_goodsInfo.setText(bean.getGn() + bean.getWt());
            tv_carInfo.setText(bean.getVl() + bean.getVt());
            tv_putgoods_time.setText(bean.getLoadtm() + "，价格");

            // Prices containing the "￥" sign are drawn in light orange, and all others, including
            // null or empty ones, in the darker colour.
            if (!StringUtil.isNull(bean.getPrc()) && bean.getPrc().contains("￥")) {
                tv_price.setTextColor(getResources().getColor(R.color.light_orange));
            } else {
                tv_price.setTextColor(getResources().getColor(R.color.light_black_two));
            }

            tv_price.setText(bean.getPrc());
            tv_crop.setText(bean.getCpn());
            tv_time.setText(bean.getCtm());
            linear_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a call and evaluation flow for this row's rqid and tp under this
                    // bill, showing the bean's cn and p joined by a colon and dialling p.
                    HdcUtil.callAndEvaluate(mActivity, bean.getRqid(), bean.getTp(), billNo, "1"
                            , "1", "联系货主", bean.getCn() + "：" + bean.getP(), bean.getP()
                            , new HdcUtil.CallHistoryCallBack() {
                                @Override
                                public void onCallHistoryOk() {
                                }
                            }, new HdcUtil.EvaluationCallBack() {
                                @Override
                                public void onEvaluationOk(int evid) {
                                    // The evaluation result is stored on the same bean the row
                                    // shows, and the refresh makes the matching contact icon
                                    // appear.
                                    bean.setEvid(evid + "");
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                }
            });
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's adapter position is passed along so that a later
                    // EVALUATION_OK_REFRESH_LIST broadcast carrying it can find this row in mData.
                    GoodsDetailsActivity.startSelf(mActivity, bean.getRqid(), bean.getTp(),holder.getPosition());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

}
