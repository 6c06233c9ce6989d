/*
 * Shows the user's paged list of vehicle orders, fetched from the server and cached in a local
 * file. onCreate builds the views, attaches one adapter to the shared mData list, starts a refresh
 * and shows any cached rows. Pull-to-refresh loads page 1 through getCarUseList, which replaces
 * mData and rewrites the cache; load-more raises mPageIndex and appends through getCarUseListMore,
 * rolling the index back on any failure. A broadcast receiver, and the complain and evaluate
 * requests, change flags on single rows in place and redraw the list through the adapter.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.CarUseRecordBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.util.CommonAdapter;
import com.welvitec.enterprise.util.DesUtils;
import com.welvitec.enterprise.util.FileUtil;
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

public class CarUseRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back button; onClick finishes the activity when it is tapped.
     */
    private TextView tv_back;
    private TextView tv_title;
    private XListView lv_record;
    /**
     * Built in initData over the same mData instance, so changing mData and calling
     * notifyDataSetChanged is all it takes to redraw the list.
     */
    private MyAdapter mAdapter;
    private Activity mActivity;
    /**
     * Holds either cached rows or rows from the server; getCarUseList clears it and
     * getCarUseListMore appends to it.
     */
    private List<CarUseRecordBean> mData;
    private BroadcastReceiver mBroadcast;
    /**
     * Page number sent as "idx": set to 1 on refresh and raised by one before each load-more, so
     * it always names the last page requested.
     */
    private int mPageIndex;//分页的当前页

    // 外派记录列表
    private String urlCarUseList = UrlBean.getBaseUrl()
            + "/My/GetE6VehicleOrders";

    /**
     * Convenience launcher; it adds no extras, so the screen always opens on a fresh list.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CarUseRecordActivity.class);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_use_record);
        // initView must run first, because initData attaches the adapter to lv_record and triggers
        // its refresh.
        initView();
        initData();

        // Updates one row after another screen broadcasts a result, without reloading the list.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("complain_sucess".equals(intent.getAction())) {
                    int itemPosition = intent.getIntExtra("position", -1);
                    String billNo = intent.getStringExtra("billNo");
                    // Both checks guard against a stale position. If the list was reloaded after
                    // the broadcast's position was recorded, position 3 with only 2 rows is
                    // ignored, and a row whose oid differs from billNo is left unchanged.
                    if (itemPosition != -1 && itemPosition < mData.size()) {
                        CarUseRecordBean o = mData.get(itemPosition);
                        if (billNo != null && billNo.equals(o.getOid())) {
                            // Sets the same two flags as a successful complain, so the row looks
                            // the same whichever path reported the complaint.
                            o.setCid("1");
                            o.setCstatus("1");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if ("evaluate_sucess".equals(intent.getAction())) {
                    int itemPosition = intent.getIntExtra("position", -1);
                    String billNo = intent.getStringExtra("billNo");
                    if (itemPosition != -1 && itemPosition < mData.size()) {
                        CarUseRecordBean o = mData.get(itemPosition);
                        if (billNo != null && billNo.equals(o.getOid())) {
                            // Same flag that a successful evaluate sets.
                            o.setIsev("1");
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("complain_sucess");
        filter.addAction("evaluate_sucess");
        // Registered here and removed in onDestroy; the two must stay paired, or the receiver
        // outlives the activity.
        registerReceiver(mBroadcast, filter);

    }

    @Override
    protected void onDestroy() {
        if (mBroadcast != null) {
            // Unregistered before super.onDestroy, while the activity is still a valid context.
            unregisterReceiver(mBroadcast);
        }
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_record = (XListView) findViewById(R.id.lv_record);


        tv_back.setOnClickListener(this);
        tv_title.setText("外派记录");
        // Registers the list under the name that getActivityName returns.
        lv_record.register(getActivityName());
        lv_record.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // A refresh always restarts at page 1, so a later load-more asks for page 2.
                mPageIndex = 1;
                getCarUseList();
            }
        });
        lv_record.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // Raised before the request is sent; getCarUseListMore lowers it again on every
                // failure path, so the same page is requested on the next try.
                mPageIndex = mPageIndex + 1;
                getCarUseListMore();
            }
        });
    }

    /**
     * 初始化数据，含数据缓存功能
     */
    private void initData() {
        mActivity = this;
        mData = new ArrayList<>();
        mAdapter = new MyAdapter(mActivity, mData,
                R.layout.car_use_record_item);
        lv_record.setAdapter(mAdapter);
        // The refresh request is asynchronous, so cached rows added by readCache below show until
        // a successful response clears mData and replaces them.
        lv_record.refresh();
        readCache();

    }

    /**
     * 读取缓存文件
     */
    private void readCache() {
        String filename = "carUseCache";
        // Reads the file that getCarUseList writes after each successful first-page response; it
        // holds only that page's raw "d" array.
        String cache = FileUtil.read(mActivity, filename);
        // An empty or missing cache leaves the list empty, and nothing else in this method runs.
        if (!StringUtil.isNull(cache)) {
            List<CarUseRecordBean> list = JSONArray.parseArray(cache, CarUseRecordBean.class);
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 获取外派记录第一页
     */
    private void getCarUseList() {
        // Sends the value from getToken() as "tk", the version code as "v" and the page as "idx";
        // getCarUseListMore and both submit methods send the same first two fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk",
                PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("idx", String.valueOf(mPageIndex));

        HttpUtils utils = new HttpUtils();
        if (NetworkUtil.isNetworkOk()) {
            utils.send(HttpRequest.HttpMethod.POST, urlCarUseList, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {

                                // The list response body is passed through DesUtils.decryptDES
                                // before the JSON is parsed; complain and evaluate parse their
                                // responses directly.
                                String res = DesUtils.decryptDES(responseInfo.result);
                                JSONObject resJson = JSONObject.parseObject(res);
                                // "s" picks the branch: "1" carries rows in "d", "2" opens
                                // InvaliDailog, and "0" shows the server text from "m".
                                if ("1".equals(resJson.getString("s"))) {
                                    String data = resJson.getString("d");
                                    // Written before the rows are checked, so an empty result also
                                    // replaces the cache, and the next readCache then adds
                                    // nothing.
                                    FileUtil.write(mActivity, "carUseCache", data);
                                    List<CarUseRecordBean> list = JSONArray.parseArray(data, CarUseRecordBean.class);
                                    if (list != null && list.size() != 0) {

                                        mData.clear();
                                        mData.addAll(list);
                                        // The adapter is set again because an earlier empty result
                                        // may have replaced it with a NoDataAdapter.
                                        lv_record.setAdapter(mAdapter);
                                        lv_record.refreshFinish();
                                        // Load-more is enabled only when the page is full. With a
                                        // page size of 10, 10 rows turn it on and 7 rows leave it
                                        // off.
                                        if (list.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                            lv_record.startLoadMore();
                                        }
                                    } else {
                                        // An empty page swaps in a placeholder adapter instead of
                                        // clearing mData, so the rows from the cache stay in mData
                                        // but are no longer shown.
                                        lv_record.setAdapter(new NoDataAdapter(mActivity, "企业派单后，运单就会在这里显示！", R.mipmap.no_mybill));
                                        lv_record.refreshFinish();
                                    }
                                } else if ("2".equals(resJson.getString("s"))) {
                                    InvaliDailog.show(mActivity);
                                    lv_record.refreshFinish();
                                } else if ("0".equals(resJson.getString("s"))) {
                                    ToastUtil.showLongToast(resJson.getString("m"));
                                    lv_record.refreshFinish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showLongToast(R.string.data_exception);
                                lv_record.refreshFinish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.showLongToast(R.string.server_exception);
                            lv_record.refreshFinish();
                        }
                    });
        } else {
            // With no network no request is sent, and the refresh is ended at once.
            ToastUtil.showLongToast(R.string.net_exception);
            lv_record.refreshFinish();
        }
    }

    /**
     * 分页逻辑，获取外派记录下一页
     */
    private void getCarUseListMore() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk",
                PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("idx", String.valueOf(mPageIndex));

        HttpUtils utils = new HttpUtils();
        if (NetworkUtil.isNetworkOk()) {
            utils.send(HttpRequest.HttpMethod.POST, urlCarUseList, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {

                                String res = DesUtils.decryptDES(responseInfo.result);
                                JSONObject resJson = JSONObject.parseObject(res);
                                if ("1".equals(resJson.getString("s"))) {
                                    String data = resJson.getString("d");
                                    // Rows are appended, never replaced, so earlier pages stay in
                                    // order ahead of this one.
                                    List<CarUseRecordBean> list = JSONArray.parseArray(data, CarUseRecordBean.class);
                                    mData.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                    lv_record.loadMoreFinish();
                                    // A short page means no further pages, so load-more is
                                    // stopped. A page of 4 rows with a page size of 10 stops it
                                    // after adding those 4.
                                    if (list.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                        ToastUtil.showLongToast(R.string.data_load_finish);
                                        lv_record.stopLoadMore();
                                    }
                                } else if ("2".equals(resJson.getString("s"))) {
                                    InvaliDailog.show(mActivity);
                                    // Rolling the page back here and in every failure branch below
                                    // keeps mPageIndex equal to the last page that loaded. For
                                    // example, 2 goes up to 3 before the request, a failure brings
                                    // it back to 2, and the next load-more asks for 3 again.
                                    mPageIndex = mPageIndex - 1;
                                    lv_record.loadMoreFinish();
                                } else if ("0".equals(resJson.getString("s"))) {
                                    ToastUtil.showLongToast(resJson.getString("m"));
                                    mPageIndex = mPageIndex - 1;
                                    lv_record.loadMoreFinish();
                                } else {
                                    mPageIndex = mPageIndex - 1;
                                    lv_record.loadMoreFinish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showLongToast(R.string.data_exception);
                                mPageIndex = mPageIndex - 1;
                                lv_record.loadMoreFinish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.showLongToast(R.string.server_exception);
                            mPageIndex = mPageIndex - 1;
                            lv_record.loadMoreFinish();
                        }
                    });
        } else {
            // The rollback also applies when no request is sent at all.
            mPageIndex = mPageIndex - 1;
            ToastUtil.showLongToast(R.string.net_exception);
            lv_record.loadMoreFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            default:
                break;
        }

    }




    /**
     * 投诉
     */
    private void complain(final CarUseRecordBean o, String reclaimCheckBoxString) {
        // The loading dialog is closed on every path: in finally after a response, in onFailure,
        // and at once when there is no network.
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在提交投诉，请稍后！", false);
        dialog.show();
        String url = UrlBean.getBaseUrl()
                + "/My/CorpComplaint";
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk",
                PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        // "rk" carries the caller's reclaimCheckBoxString as given; "type" and "usertype" are
        // fixed values.
        params.addBodyParameter("rk", reclaimCheckBoxString);
        params.addBodyParameter("id", o.getOid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("usertype", "3");

        HttpUtils utils = new HttpUtils();
        if (NetworkUtil.isNetworkOk()) {
            utils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {

                                // Parsed without decryption, unlike the list responses.
                                JSONObject resJson = JSONObject.parseObject(responseInfo.result);
                                if ("1".equals(resJson.getString("s"))) {

                                    ToastUtil.showLongToast("投诉提交成功，我们会在1-2工作日给出处理结果");
                                    // Updates the bean that the adapter already holds, so the row
                                    // redraws without reloading the list.
                                    o.setCid("1");
                                    o.setCstatus("1");
                                    mAdapter.notifyDataSetChanged();
                                } else if ("0".equals(resJson.getString("s"))) {
                                    ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                                } else if ("2".equals(resJson.getString("s"))) {
                                    InvaliDailog.show(mActivity);
                                }

                            } catch (Exception e) {
                                ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                            } finally {
                                dialog.close();
                            }

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                            dialog.close();
                        }
                    });
        } else {
            ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
            dialog.close();
        }
    }

    /**
     * 评价
     */
    private void evaluate(final CarUseRecordBean o, String comment, int score) {
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在提交评价，请稍后！", false);
        dialog.show();
        String url = UrlBean.getBaseUrl()
                + "/My/CorpReview";
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk",
                PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        // Sends the row's oid, the free-text comment and the integer score as a string.
        params.addBodyParameter("id", o.getOid());
        params.addBodyParameter("message", comment);
        params.addBodyParameter("score", String.valueOf(score));

        HttpUtils utils = new HttpUtils();
        if (NetworkUtil.isNetworkOk()) {
            utils.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {

                                JSONObject resJson = JSONObject.parseObject(responseInfo.result);
                                if ("1".equals(resJson.getString("s"))) {

                                    ToastUtil.showLongToast("评价成功！");
                                    // Sets the same flag that the evaluate_sucess broadcast sets,
                                    // then redraws.
                                    o.setIsev("1");
                                    mAdapter.notifyDataSetChanged();
                                } else if ("0".equals(resJson.getString("s"))) {
                                    ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
                                } else if ("2".equals(resJson.getString("s"))) {
                                    InvaliDailog.show(mActivity);
                                }

                            } catch (Exception e) {
                                ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
                            } finally {
                                dialog.close();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
                            dialog.close();
                        }
                    });
        } else {
            ToastUtil.showLongToast("您的评价提交失败了，请稍后重试！");
            dialog.close();
        }

    }

    @Override
    public String getActivityName() {
        // The key passed to lv_record.register in initView.
        return "CarUseRecordActivity";
    }



    /**
     * Binds each CarUseRecordBean to one row of car_use_record_item.
     */
    private class MyAdapter extends CommonAdapter<CarUseRecordBean> {

        public MyAdapter(Context context, List<CarUseRecordBean> datas,
                         int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final CarUseRecordBean o) {
            TextView tv_billNo = holder.getView(R.id.tv_billNo);
            TextView tv_price = holder.getView(R.id.tv_price);
            TextView tv_zhuang = holder.getView(R.id.tv_zhuang);
            TextView tv_xie = holder.getView(R.id.tv_xie);
            TextView tv_car = holder.getView(R.id.tv_car);
            TextView tv_start_time = holder.getView(R.id.tv_start_time);
            LinearLayout linear_end_time = holder.getView(R.id.linear_end_time);
            TextView tv_end_time_hint = holder.getView(R.id.tv_end_time_hint);
            TextView tv_end_time = holder.getView(R.id.tv_end_time);
            ImageView img_status = holder.getView(R.id.img_status);

            tv_billNo.setText(o.getShipno());
            tv_price.setText(o.getPrice());
            tv_zhuang.setText(o.getFc());
            tv_xie.setText(o.getTc());
            tv_car.setText(o.getVno());
            tv_start_time.setText(o.getStm());

            String status = o.getStatus();
            String cid = o.getCid();
            String cstatus = o.getCstatus();

            // "3" shows the complete image, and "4", "5" or "6" the stop image; both show etm
            // under a different label. "1" or "2" hide the end-time row. Any other value leaves
            // the image and the end-time row as they were.
            if ("3".equals(status)) {
                img_status.setImageResource(R.mipmap.mybill_complete);
                linear_end_time.setVisibility(View.VISIBLE);
                tv_end_time_hint.setText("完成时间");
                tv_end_time.setText(o.getEtm());
            } else if ("4".equals(status) || "5".equals(status) || "6".equals(status)) {
                img_status.setImageResource(R.mipmap.mybill_stop);
                linear_end_time.setVisibility(View.VISIBLE);
                tv_end_time_hint.setText("中止时间");
                tv_end_time.setText(o.getEtm());
            } else if ("1".equals(status) || "2".equals(status)) {
                img_status.setImageResource(R.mipmap.mybill_uncomplete);
                linear_end_time.setVisibility(View.GONE);
            }


            // A new listener is set on each bind, because the view may be reused for another bean
            // and must open that bean's order.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the oid and the adapter position, the same pair of values (billNo and
                    // position) that the receiver in onCreate checks against mData.
                    CarUseRecordDetailActivity.start(mActivity, o.getOid(), holder.getPosition());
                }
            });


        }
    }

}
