/*
 * Shows the user's waybill history as a paged pull-to-refresh list and keeps its rows in step with
 * actions taken elsewhere. On start the list is filled from a file cache of the last first page.
 * The XListView's refresh and load-more listeners post the token, app version and page index to
 * the history endpoint: a refresh replaces the list and rewrites the cache, while a load-more
 * appends and rolls the page index back on any failure. A broadcast receiver that lives as long as
 * the activity patches single rows by adapter position and order id. The adapter picks each row's
 * icon and end-time text from the bill's status code.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.BroadcastBean;
import com.welvitec.enterprise.bean.MyBillBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.common.HdcBrowserActivity;
import com.welvitec.enterprise.dialog.ComplainDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.dialog.StopDialog;
import com.welvitec.enterprise.util.CommonAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyBillActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title;

    /**
     * Backing list shared by the adapter, the cache reader, both page loaders and the broadcast
     * receiver. It is only assigned once in initData and afterwards changed in place with
     * clear/addAll, so mAdapter always wraps this same list.
     */
    private List<MyBillBean> mData;
    private Activity mActivity;
    private XListView lv_bill;
    private MyAdapter mAdapter;

    // 分页索引
    private int mPageIndex ;

    /**
     * Built once per instance from the base URL when the activity object is created; both page
     * loaders post to it.
     */
    private String urlBillList = UrlBean.getBaseUrl() + "/Order/HistoryOrderList";

    // 广播
    private BroadcastReceiver mBroadcast;

    /**
     * Opens this screen with no extras; everything it shows comes from the cache and the server.
     */
    public static void start(Context activity) {
        Intent it = new Intent(activity, MyBillActivity.class);
        activity.startActivity(it);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bill);
        // initView must run before initData, because initData attaches the adapter to lv_bill and
        // calls refresh on it.
        initView();
        initData();

        // 注册广播
        mBroadcast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Each of the three actions carries a position and a billNo extra and edits at
                // most one row in place; anything that fails the checks is silently ignored.
                if ("queren_shouhuo".equals(intent.getAction())) {
                    // 获取传递来的值
                    int position = intent.getIntExtra("position", -1);
                    String billNo = intent.getStringExtra("billNo");
                    // Drops broadcasts with no position, or with a position past the current list
                    // end, which can happen after a refresh returned fewer rows.
                    if (position == -1 || position >= mData.size()) {
                        return;
                    }
                    // The oid check that follows confirms that the row now at this position is
                    // still the bill the sender meant, because after a reload the same index may
                    // hold a different bill.
                    MyBillBean bean = mData.get(position);
                    // 判断是否要修改单据的状态
                    if (billNo == null || !billNo.equals(bean.getOid())) {
                        return;
                    }
                    // 修改单据当前的状态
                    bean.setEtm(new SimpleDateFormat("yyyy-MM-dd HH:mm")
                            .format(new Date()));
                    // The end time is the device's current local time at minute precision. Status
                    // "3" is drawn by the adapter with the mybill_complete icon and this time
                    // under the 完成时间 hint.
                    bean.setStatus("3");
                    // Only a redraw is needed because the bean was changed in place; the file
                    // cache is not touched and still holds the server's first page.
                    mAdapter.notifyDataSetChanged();

                } else if ("complain_sucess".equals(intent.getAction())) {
                    // 获取传递来的值
                    int position = intent.getIntExtra("position", -1);
                    String billNo = intent.getStringExtra("billNo");
                    if (position == -1 || position >= mData.size()) {
                        return;
                    }
                    MyBillBean bean = mData.get(position);
                    // 判断是否要修改单据的状态
                    if (billNo == null || !billNo.equals(bean.getOid())) {
                        return;
                    }
                    // 修改投诉 按钮显示状态
                    bean.setIscp("1");
                    // Same position-and-oid guard as above; these are the same two values
                    // complain() sets after its own successful post.
                    bean.setIscphr("处理中");
                    mAdapter.notifyDataSetChanged();

                } else if ("stopbill_sucess".equals(intent.getAction())) {
                    // 获取传递来的值
                    int position = intent.getIntExtra("position", -1);
                    String billNo = intent.getStringExtra("billNo");
                    if (position == -1 || position >= mData.size()) {
                        return;
                    }
                    MyBillBean bean = mData.get(position);
                    // 判断是否要修改单据的状态
                    if (billNo == null || !billNo.equals(bean.getOid())) {
                        return;
                    }
                    // 修改运单状态
                    bean.setStatus("6");
                    bean.setEtm(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    mAdapter.notifyDataSetChanged();
                }
            }
        };

        // Only these three action strings reach the receiver; senders must use exactly the same
        // spelling.
        IntentFilter filter = new IntentFilter();
        filter.addAction("queren_shouhuo");
        filter.addAction("complain_sucess");
        filter.addAction("stopbill_sucess");
        registerReceiver(mBroadcast, filter);
    }

    @Override
    protected void onDestroy() {

        if (mBroadcast != null) {
            // Unregisters the receiver registered in onCreate so it does not outlive the activity.
            unregisterReceiver(mBroadcast);
        }

        super.onDestroy();
    }

    private void initView() {

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_bill = (XListView) findViewById(R.id.lv_bill);

        tv_back.setOnClickListener(this);

        tv_title.setText("我的运单");

        lv_bill.register("MyBillActivity");

        lv_bill.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // A pull-to-refresh always restarts at page 1, and getBillList then replaces the
                // list instead of appending to it.
                mPageIndex = 1;
                getBillList();
            }
        });

        lv_bill.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // The index is advanced before the request. getBillListMore rolls it back on every
                // failure path so that the same page is requested again; for example, a failed
                // page 3 leaves the index at 2, and the next load-more asks for 3 again.
                mPageIndex++;
                getBillListMore();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Both ways out, the system back key here and tv_back in onClick, send TO_MYINFO_FRAGMENT
        // after leaving.
        super.onBackPressed();
        // 通过发送广播通知个人信息页面
        sendBroadcast(new Intent(BroadcastBean.TO_MYINFO_FRAGMENT));
    }

    private void initData() {
        mActivity = this;
        mData = new ArrayList<>();

        // The adapter holds mData itself, so any change to the list shows up after
        // notifyDataSetChanged.
        mAdapter = new MyAdapter(mActivity, mData, R.layout.mybill_item);
        lv_bill.setAdapter(mAdapter);
        // 手动刷新一下
        lv_bill.refresh();

        // 读取缓存
        readCache();
    }

    /**
     * 读取缓存
     */
    private void readCache() {
        // Reads the raw "d" JSON array that getBillList saved for the first page; a null or empty
        // read leaves the list as it is. Cached rows are appended without clearing, and a later
        // successful refresh clears and replaces them.
        String content = FileUtil.read(mActivity, "myBillCache");
        if (!StringUtil.isNull(content)) {
            List<MyBillBean> idataList = JSONArray.parseArray(content,
                    MyBillBean.class);
            mData.addAll(idataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载第一页
     */
    private void getBillList() {
        // Requests page mPageIndex, which the refresh listener has set to 1, and on success swaps
        // the whole list for the returned rows.
        RequestParams params = new RequestParams();

        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("idx", String.valueOf(mPageIndex));

        HttpUtils httpUtils = new HttpUtils();

        // With no network, the request is never sent, the refresh indicator is stopped and the
        // rows already shown, such as cached ones, stay.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast(R.string.net_exception);
            lv_bill.refreshFinish();
            return;
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, urlBillList, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject ret = JSONObject
                                    .parseObject(info.result);
                            // Response field s: "1" carries the rows in d, "2" opens InvaliDailog
                            // and "0" shows the server message from m. Each of these three
                            // branches ends the refresh indicator.
                            if ("1".equals(ret.getString("s"))) {
                                // The raw d string is cached before it is parsed, so readCache
                                // later receives exactly what the server sent for the newest first
                                // page.
                                FileUtil.write(mActivity, "myBillCache",
                                        ret.getString("d"));
                                List<MyBillBean> idataList = JSONArray
                                        .parseArray(ret.getString("d"),
                                                MyBillBean.class);
                                if (idataList != null
                                        && idataList.size() != 0) {
                                    mData.clear();
                                    mData.addAll(idataList);
                                    // The adapter is set again because an earlier empty or failed
                                    // load may have replaced it with a NoDataAdapter.
                                    lv_bill.setAdapter(mAdapter);
                                    lv_bill.refreshFinish();
                                    // Load-more is enabled only when the page came back full. If
                                    // exactly NUM_OF_ITEM_EACH_PAGE rows arrive, more may follow;
                                    // any shorter page is taken as the last.
                                    if (idataList.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                        lv_bill.startLoadMore();
                                    }
                                } else {
                                    // An empty or null page shows a placeholder adapter with a
                                    // hint and the no_mybill image in place of the rows.
                                    lv_bill.setAdapter(new NoDataAdapter(mActivity, "你派车后，运单就会在这里显示", R.mipmap.no_mybill));
                                    lv_bill.refreshFinish();
                                }
                            } else if ("2".equals(ret.getString("s"))) {
                                InvaliDailog.show(mActivity);
                                lv_bill.refreshFinish();
                            } else if ("0".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast(ret.getString("m"));
                                lv_bill.refreshFinish();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a failure while binding lands here and shows the
                            // data-error placeholder with the same image.
                            e.printStackTrace();
                            ToastUtil.showLongToast(R.string.data_exception);
                            lv_bill.setAdapter(new NoDataAdapter(mActivity, R.string.data_exception, R.mipmap.no_mybill));
                            lv_bill.refreshFinish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure only shows a toast and stops the indicator; the rows
                        // on screen stay as they were.
                        ToastUtil.showLongToast(R.string.server_exception);
                        lv_bill.refreshFinish();
                    }
                });
    }

    /**
     * 加载更多页
     */
    private void getBillListMore() {
        // Fetches page mPageIndex, which the load-more listener has already incremented, and
        // appends its rows to the list.
        RequestParams params = new RequestParams();

        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("idx", String.valueOf(mPageIndex));

        HttpUtils httpUtils = new HttpUtils();

        if (!NetworkUtil.isNetworkOk()) {
            // Undoes the listener's increment, since no page was fetched.
            mPageIndex--;
            ToastUtil.showLongToast(R.string.net_exception);
            lv_bill.loadMoreFinish();
            return;
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, urlBillList, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject ret = JSONObject
                                    .parseObject(info.result);
                            if ("1".equals(ret.getString("s"))) {
                                List<MyBillBean> billDataList = JSONArray
                                        .parseArray(ret.getString("d"),
                                                MyBillBean.class);
                                mData.addAll(billDataList);
                                // Appended rows are never written to the cache; only the first
                                // page is kept there.
                                mAdapter.notifyDataSetChanged();
                                lv_bill.loadMoreFinish();
                                // A short page means the server has no more rows, so load-more is
                                // turned off. An empty page counts as short, so a full page
                                // followed by an empty one also ends paging.
                                if (billDataList.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                    ToastUtil.showLongToast(R.string.data_load_finish);
                                    lv_bill.stopLoadMore();
                                }
                            } else if ("2".equals(ret.getString("s"))) {
                                InvaliDailog.show(mActivity);
                                mPageIndex--;
                                lv_bill.loadMoreFinish();
                            } else if ("0".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast(ret.getString("m"));
                                mPageIndex--;
                                lv_bill.loadMoreFinish();
                            } else {
                                // Any other s value also rolls back the page index, so the next
                                // load-more retries the same page.
                                mPageIndex--;
                                lv_bill.loadMoreFinish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showLongToast(R.string.data_exception);
                            mPageIndex--;
                            lv_bill.loadMoreFinish();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showLongToast(R.string.server_exception);
                        mPageIndex--;
                        lv_bill.loadMoreFinish();
                    }
                });
    }

    @Override
    public String getActivityName() {
        // Fixed name, the same string passed to lv_bill.register in initView.
        return "MyBillActivity";
    }

    @Override
    public void onClick(View v) {

        // Same exit path as onBackPressed: finish, then send the broadcast to the personal-info
        // page.
        if (v.getId() == R.id.tv_back) {
            finish();
            // 通过发送广播通知个人信息页面
            sendBroadcast(new Intent(BroadcastBean.TO_MYINFO_FRAGMENT));
        }
    }

    /**
     * Binds each MyBillBean to a mybill_item row through convert, using the ViewHolder to look up
     * the row's views.
     */
    private class MyAdapter extends CommonAdapter<MyBillBean> {

        public MyAdapter(Context context, List<MyBillBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(final ViewHolder holder, final MyBillBean bean) {
            TextView tv_billNo = (TextView) holder.getView(R.id.tv_billNo);
            TextView tv_price = (TextView) holder.getView(R.id.tv_price);
            TextView tv_zhuang = (TextView) holder.getView(R.id.tv_zhuang);
            TextView tv_xie = (TextView) holder.getView(R.id.tv_xie);
            TextView tv_start_time = (TextView) holder.getView(R.id.tv_start_time);
            LinearLayout linear_end_time = (LinearLayout) holder.getView(R.id.linear_end_time);
            TextView tv_end_time_hint = (TextView) holder.getView(R.id.tv_end_time_hint);
            TextView tv_end_time = (TextView) holder.getView(R.id.tv_end_time);
            ImageView img_status = (ImageView) holder.getView(R.id.img_status);

            // Text fields are copied as given. shipno is the number shown on the row, while oid is
            // what identifies the bill for clicks and broadcasts.
            tv_billNo.setText(bean.getShipno());
            tv_price.setText(bean.getPrc());
            tv_zhuang.setText(bean.getFc());
            tv_xie.setText(bean.getTc());
            tv_start_time.setText(bean.getStm());

            String status = bean.getStatus();
            // Status codes fall into three groups. "1", "2" and "7" show mybill_uncomplete and
            // hide the end-time row; "3" shows mybill_complete with the end time; "4", "5" and "6"
            // show mybill_stop with the end time.
            if ("1".equals(status)
                    || "2".equals(status)
                    || "7".equals(status)) {
                linear_end_time.setVisibility(View.GONE);
                img_status.setImageResource(R.mipmap.mybill_uncomplete);
                linear_end_time.setVisibility(View.GONE);
            } else if ("3".equals(status)) {
                img_status.setImageResource(R.mipmap.mybill_complete);
                linear_end_time.setVisibility(View.VISIBLE);
                tv_end_time_hint.setText("完成时间");
                tv_end_time.setText(bean.getEtm());
            } else if ("4".equals(status)
                    || "5".equals(status)
                    || "6".equals(status)) {
                img_status.setImageResource(R.mipmap.mybill_stop);
                linear_end_time.setVisibility(View.VISIBLE);
                tv_end_time_hint.setText("中止时间");
                tv_end_time.setText(bean.getEtm());
            }

            // The click listener is set on every bind because row views are reused, so bean and
            // holder are captured fresh each time.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's adapter position along with the oid. The receiver in
                    // onCreate checks both position and oid when an action comes back.
                    MyBillDetailActivity.start(mActivity, bean.getOid(), holder.getPosition());
                }
            });
        }
    }

    /**
     * 显示运单的更多操作菜单
     */
    private void showPopupMore(final View view, final MyBillBean bean) {
        // The menu is inflated without a parent because the PopupWindow hosts it; its width is
        // matched to the anchor view.
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.mybill_item_popup_menu, null);
        int width = view.getWidth();
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets a tap outside, or
        // the back key, dismiss the popup. The drawable is colour 0, which is fully transparent.
        mPopupWindow.setFocusable(true);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 设置透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        TextView tv_complain = (TextView) contentView.findViewById(R.id.tv_complain);
        TextView tv_stop_bill = (TextView) contentView.findViewById(R.id.tv_stop_bill);
        TextView tv_check_uncomplete_route = (TextView) contentView.findViewById(R.id.tv_check_uncomplete_route);
        tv_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item dismisses the popup first so that it does not stay over the
                // dialog or the next screen.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                ComplainDialog complainDialog = new ComplainDialog(mActivity);
                complainDialog
                        .setOnSubmitClickListener(new ComplainDialog.OnSubmitClickListener() {

                            @Override
                            public void onSubmitClick(String reason) {
                                // The reason typed into ComplainDialog is posted by complain(),
                                // which then updates this same bean on success.
                                complain(bean, reason);
                            }
                        });
                complainDialog.show();
            }
        });
        tv_stop_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                StopDialog stopDialog = new StopDialog(mActivity, "中止合作");
                stopDialog
                        .setOnSubmitClickListener(new StopDialog.OnSubmitClickListener() {

                            @Override
                            public void onSubmitClick(String reason) {
                                // The reason typed into StopDialog is posted by stopBill(), which
                                // then changes this bean's status on success.
                                stopBill(bean, reason);
                            }
                        });
                stopDialog.show();
            }
        });
        tv_check_uncomplete_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                //查看轨迹,跳转到轨迹界面
                Intent intent = new Intent(mActivity, HdcBrowserActivity.class);
                intent.putExtra("title", "查看轨迹");
                // The track page URL carries the token, the bill's shipno and the app version as
                // query parameters. It opens in HdcBrowserActivity with the title passed as an
                // extra.
                intent.putExtra("url", UrlBean.getBaseUrl()
                        + "/Share/OrderTrack?tk=" + PublicSharePreference.getInstance().getToken()
                        + "&shipno=" + bean.getShipno() + "&v=" + HdcUtil.getVersionCode());
                mActivity.startActivity(intent);
            }
        });
        // Window coordinates of the anchor and of the list let the gap between the anchor's top
        // and the list's top be compared with the popup's height.
        int[] location = new int[2];
        int[] locationList = new int[2];
        view.getLocationInWindow(location);
        lv_bill.getLocationInWindow(locationList);
        int height = view.getHeight();

        // 如果popupWindow超出屏幕不能显式全部,则列表滚动到显示全部的位置
        mPopupWindow.getContentView().measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so this is the popup's natural height before it
        // is shown.
        int popupHeight = mPopupWindow.getContentView().getMeasuredHeight();
        // If the popup would not fit above the anchor inside the list, the list scrolls by the
        // shortfall. For example, an anchor 100 px below the list top and a 300 px popup give
        // smoothScrollBy(-200, 0), which moves the content down 200 px with no animation time.
        if (location[1] - locationList[1] < popupHeight) {
            lv_bill.smoothScrollBy(
                    location[1] - locationList[1] - popupHeight, 0);
        }

        // showAsDropDown places the popup below the anchor by default. The y offset of -height -
        // popupHeight lifts it so its bottom meets the anchor's top; for example, a height of 120
        // and a popupHeight of 300 give -420.
        mPopupWindow.showAsDropDown(view, -1, -height - popupHeight);
    }

    /**
     * 确认收货修改接口
     *
     * @param msg
     */
    private void receiveGoods(final MyBillBean bean, final int position,
                              final String msg) {
        final LoadingDialog loadingDialog = new LoadingDialog(mActivity,
                "正在确认收货...", false);
        loadingDialog.show();
        String urlFastFactReceive = UrlBean.getBaseUrl() + "/Order/OrderConfirmComplete";
        RequestParams params = new RequestParams();
        int v = HdcUtil.getVersionCode();
        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("v", String.valueOf(v));
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("msg", msg);
        params.addBodyParameter("oid", bean.getRqid());
        params.addBodyParameter("score", String.valueOf(position));

        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast(R.string.net_exception);
            loadingDialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlFastFactReceive, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject ret = JSONObject
                                    .parseObject(info.result);
                            if ("1".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast("确认收货成功");
                                lv_bill.refresh();
                            } else if ("2".equals(ret.getString("s"))) {
                                InvaliDailog.show(mActivity);
                            } else if ("0".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast(ret
                                        .getString("m"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            loadingDialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showLongToast(R.string.server_exception);
                        loadingDialog.close();
                    }
                });
    }

    /*************************
     * 投诉运单
     *************************/
    private void complain(final MyBillBean bean, String reason) {

        final LoadingDialog loadingDialog = new LoadingDialog(mActivity,
                "正在提交投诉，请稍后！", false);
        loadingDialog.show();

        String urlComplain = UrlBean.getBaseUrl() + "/My/CorpComplaint";

        RequestParams params = new RequestParams();

        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("rk", reason);
        // The bill is identified by its oid, and type and usertype are always sent as the fixed
        // value "1".
        params.addBodyParameter("id", bean.getOid());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("usertype", "1");

        HttpUtils httpUtils = new HttpUtils();
        // With no network, the dialog closes at once and the usual failure toast is shown.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
            loadingDialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlComplain, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject ret = JSONObject
                                    .parseObject(info.result);
                            // Success marks the bean as complained with the 处理中 label, the same
                            // change the complain_sucess broadcast applies, and then redraws the
                            // list.
                            if ("1".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast("投诉提交成功，我们会在1-2工作日给出处理结果");
                                bean.setIscp("1");
                                bean.setIscphr("处理中");
                                mAdapter.notifyDataSetChanged();
                            } else if ("0".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                            } else if ("2".equals(ret.getString("s"))) {
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            // A parse error gets the same toast as a rejected post, and the
                            // finally block closes the loading dialog on every onSuccess path.
                            ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                        } finally {
                            loadingDialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure must close the dialog itself, since onSuccess and
                        // its finally block never run.
                        ToastUtil.showLongToast("您的投诉提交失败了，请稍后重试！");
                        loadingDialog.close();
                    }
                });
    }

    /*************************
     * 中止运单
     *************************/
    private void stopBill(final MyBillBean bean, String reason) {

        final LoadingDialog loadingDialog = new LoadingDialog(mActivity,
                "正在中止运单，请稍后！", false);
        loadingDialog.show();

        String urlUpdateOrderStatus = UrlBean.getBaseUrl() + "/My/UpdateOrderStatus";

        RequestParams params = new RequestParams();

        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("id", bean.getOid());
        params.addBodyParameter("rk", reason);
        // rversion sends the bill's rvs value from the list data along with the reason.
        params.addBodyParameter("rversion", bean.getRvs());
        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("中止运单失败了，请稍后重试！");
            loadingDialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlUpdateOrderStatus, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        try {
                            JSONObject ret = JSONObject
                                    .parseObject(info.result);
                            // On success the bean takes status "6" and the current minute as its
                            // end time, matching the stopbill_sucess branch. The adapter then
                            // redraws the row with the mybill_stop icon.
                            if ("1".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast("中止运单成功");
                                bean.setStatus("6");
                                String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                                bean.setEtm(endTime);
                                mAdapter.notifyDataSetChanged();
                            } else if ("0".equals(ret.getString("s"))) {
                                ToastUtil.showLongToast("中止运单提交失败了，请稍后重试！");
                            } else if ("2".equals(ret.getString("s"))) {
                                InvaliDailog.show(mActivity);
                            }
                        } catch (Exception e) {
                            // Parse errors show the same failure toast as a rejected post, and the
                            // finally block below closes the dialog in every case.
                            ToastUtil.showLongToast("中止运单提交失败了，请稍后重试！");
                        } finally {
                            loadingDialog.close();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure must close the loading dialog itself, since
                        // onSuccess is never called.
                        ToastUtil.showLongToast("中止运单提交失败了，请稍后重试！");
                        loadingDialog.close();
                    }
                });
    }
}
