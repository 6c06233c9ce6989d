/*
 * Shows the user's open vehicle and cargo listings in a paged pull-to-refresh list, and lets the
 * user cancel a listing, open its match screens, or assign a vehicle to a cargo listing.
 * Pull-to-refresh and load-more on the XListView call getBillList and getBillListMore, which post
 * the token, version code and page index, decrypt the reply with DesUtils and fill mData, the list
 * that MyAdapter renders. After each load, on resume, and when a NEW_MATCHES broadcast arrives,
 * showRedPoint marks the rows that have matches. Cancel and assign actions post to their own
 * endpoints, drop the row from mData on success, and reload the whole list once it is empty. Every
 * server reply is read through its "s" field: "1" succeeds, "2" shows InvaliDailog, and "0"
 * carries a message in "m".
 */
package com.welvitec.enterprise.requestbill;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.RequestBillBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InputFreightDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.dialog.SingleSelectDialog;
import com.welvitec.enterprise.publishcar.PublishCarActivity;
import com.welvitec.enterprise.publishcar.SelectCarActivity;
import com.welvitec.enterprise.publishgoods.PublishGoodsActivity;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup happens in two steps. onCreateView finds the views and wires the list listeners.
 * onActivityCreated then creates mActivity, mData and the adapter and starts the first refresh, so
 * every callback that touches those fields assumes initData has already run.
 */
public class RequestBillFragment extends Fragment implements View.OnClickListener {
    private View fgView;
    private XListView lv_bill;
    private LinearLayout linear_no_data;
    private TextView tv_find_car;
    private TextView tv_find_goods;
    private Activity mActivity;
    /**
     * Rows behind MyAdapter. getBillList replaces its contents, getBillListMore appends to it, and
     * the cancel and assign callbacks remove single rows, all on the same list instance the
     * adapter was built with.
     */
    private List<RequestBillBean> mData;
    private MyAdapter mAdapter;
    private BroadcastReceiver mBroadcast;
    /**
     * Page number sent as idx. A refresh resets it to 1, and load-more raises it before the
     * request. Each failed load-more lowers it again, so the next attempt asks for the same page:
     * if page 2 fails, the index drops back to 1 and the next scroll requests 2 again.
     */
    private int mPageIndex;
    // 用于接收指派车辆回调
    private RequestBillBean zhiPaibean;

    /**
     * All four endpoint addresses are fixed when the fragment object is constructed, from whatever
     * UrlBean.getBaseUrl returns at that moment.
     */
    private String urlBillList = UrlBean.getBaseUrl() + "/Order/GetWaitAndRqListASCII";
    private String urlCancelBill = UrlBean.getBaseUrl() + "/Order/CancelReq";
    private String urlCancelCar = UrlBean.getBaseUrl() + "/WaitVehicle/DeleteWaitVehicle";
    private String urlZhipai = UrlBean.getBaseUrl() + "/Order/AssignedOwnVehicles";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds views. Data setup waits for onActivityCreated because it needs
        // the host activity.
        fgView = inflater.inflate(R.layout.fragment_request_bill, container, false);
        initView();
        return fgView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so lv_bill already exists when initData attaches the adapter
        // and starts the first refresh.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so Umeng records the time this page is visible.
        MobclickAgent.onPageStart("RequestBillFragment");
        // Re-fetches the match markers each time the page comes back into view.
        showRedPoint();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Request code 1 is the one the assign button uses to start SelectCarActivity. The chosen
        // vehicle arrives as the vno extra, and zhiPaibean still holds the row whose button was
        // tapped.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The user types the agreed price here. Only submitting this dialog sends the
            // assignment, and the typed text is passed unchanged as prc.
            InputFreightDialog mInputFreightDialog = new InputFreightDialog(mActivity);
            mInputFreightDialog.setHint("请输入成交价格");
            mInputFreightDialog.setOnSubmitClickListener(new InputFreightDialog.OnSubmitClickListener() {
                @Override
                public void onSubmitClick(String content) {
                    zhiPai(data.getStringExtra("vno"), content);
                }
            });
            mInputFreightDialog.show();
        }
    }


    private void showRedPoint() {
        // Asks the server which listings have unseen matches. Unlike the list endpoint, this reply
        // is parsed as plain JSON, with no DES step.
        String url = UrlBean.getBaseUrl() + "/Message/GetRedDotList";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject ret = JSON.parseObject(responseInfo.result);
                    if (ret.containsKey("s") && "1".equals(ret.getString("s"))) {
                        JSONArray datas = ret.getJSONArray("d");
                        // Each row is cleared first and then set only if some entry in d has the
                        // same stp as the row's tp and the same sourceid as its id, so a row
                        // missing from the reply loses its dot. For example, an entry with stp "1"
                        // and sourceid "42" marks only the row whose tp is "1" and id is "42".
                        for (RequestBillBean b : mData) {
                            b.setHasMatch(false);
                            for (int i = 0; i < datas.size(); i++) {
                                JSONObject each = datas.getJSONObject(i);
                                String stp = each.getString("stp");
                                String sourceId = each.getString("sourceid");
                                if (stp.equals(b.getTp()) && sourceId.equals(b.getId())) {
                                    b.setHasMatch(true);
                                    break;
                                }
                            }
                        }

                        // A single notify after the whole pass redraws the dots of every row at
                        // once.
                        mAdapter.notifyDataSetChanged();
                    } else if ("2".equals(ret.getString("s"))) {
                        InvaliDailog.show(getActivity());
                    }

                } catch (Exception e) {
                    // Any error while reading the reply is only logged, and no message is shown
                    // for marker updates.
                    e.printStackTrace();
                }

            }

            // A failed request leaves the current dots as they are.
            @Override
            public void onFailure(HttpException e, String s) {
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RequestBillFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initData. The receiver stays registered for the
        // fragment's whole lifetime, not only while the fragment is visible.
        mActivity.unregisterReceiver(mBroadcast);
    }

    private void initView() {
        lv_bill = (XListView) fgView.findViewById(R.id.lv_bill);
        linear_no_data = (LinearLayout) fgView.findViewById(R.id.linear_no_data);
        tv_find_car = (TextView) fgView.findViewById(R.id.tv_find_car);
        tv_find_goods = (TextView) fgView.findViewById(R.id.tv_find_goods);

        tv_find_car.setOnClickListener(this);
        tv_find_goods.setOnClickListener(this);

        lv_bill.register("RequestBillFragment");
        lv_bill.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // A refresh always restarts from page 1, and getBillList then replaces the rows
                // rather than appending to them.
                mPageIndex = 1;
                getBillList();
            }
        });
        lv_bill.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // The index is advanced before the request so that idx names the next page.
                // getBillListMore undoes this on its failure paths.
                mPageIndex++;
                getBillListMore();
            }
        });
    }

    private void initData() {
        // mActivity is captured here and used by every later callback, dialog and broadcast call.
        mActivity = getActivity();
        mData = new ArrayList<>();
        mAdapter = new MyAdapter(mActivity, mData, R.layout.request_bill_item);
        lv_bill.setAdapter(mAdapter);
        // Fires the refresh listener set in initView, which loads page 1 through getBillList.
        lv_bill.refresh();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PUBLISH_OK");
        intentFilter.addAction("PaiChe_Sucess");
        intentFilter.addAction("PaiHuo_Sucess");
        intentFilter.addAction("NEW_MATCHES");
        // Publish and dispatch events reload the full list from page 1. NEW_MATCHES only
        // re-fetches the markers, so the pages already loaded stay in place.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("PUBLISH_OK".equals(intent.getAction())) {
                    // 接收到发布货源/车源的广播，重新刷新整个列表
                    lv_bill.refresh();
                } else if ("PaiChe_Sucess".equals(intent.getAction()) || "PaiHuo_Sucess".equals(intent.getAction())) {
                    // 接收到派车/派货广播，刷新整个列表
                    lv_bill.refresh();
                } else if ("NEW_MATCHES".equals(intent.getAction())) {
                    // 刷新红点
                    showRedPoint();
                }
            }
        };
        // The receiver is registered on the activity, not the fragment, which is why onDestroy
        // unregisters it through mActivity.
        mActivity.registerReceiver(mBroadcast, intentFilter);
    }

    private void getBillList() {
        RequestParams params = new RequestParams();
        int v = HdcUtil.getVersionCode();
        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("v", String.valueOf(v));
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("idx", String.valueOf(mPageIndex));
        HttpUtils httpUtils = new HttpUtils();
        // The network check comes after the parameters are built. When offline, the refresh
        // spinner is stopped and a placeholder with a retry action takes over the list.
        if (!NetworkUtil.isNetworkOk()) {
            lv_bill.refreshFinish();
            setNoDataAdapter(R.string.server_exception, R.mipmap.request_bill_no_data);
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlBillList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // The list reply is DES-encrypted text and must be decrypted before JSON
                    // parsing. A decryption failure lands in the catch block below.
                    result = DesUtils.decryptDES(result);
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if ("1".equals(resultObject.getString("s"))) { // 正常
                        // 获取数据
                        List<RequestBillBean> billList = JSONArray.parseArray(resultObject.getString("d"), RequestBillBean.class);
                        // A null d and an empty d both count as no listings.
                        if (billList != null && billList.size() != 0) {


                            // 隐藏无订单信息页面
                            linear_no_data.setVisibility(View.GONE);
                            // 清空List
                            mData.clear();
                            // 添加当页数据
                            mData.addAll(billList);
                            // 将当页数据显示到页面
                            lv_bill.setAdapter(mAdapter);
                            // The adapter is reattached just before this because an earlier
                            // failure may have replaced it with a NoDataAdapter. Without that
                            // step, the new rows would not appear.
                            lv_bill.refreshFinish();
                            // A completely full page suggests that more rows exist, so load-more
                            // is switched on; a shorter page leaves it off. A reply with exactly
                            // CommonObject.NUM_OF_ITEM_EACH_PAGE rows enables it, and one row
                            // fewer does not.
                            if (billList.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) // 如果请求到的数据已经填充满了当页的显示空间
                            {
                                lv_bill.startLoadMore();
                            }

                            // Markers are re-fetched after mData changes because showRedPoint can
                            // only mark rows that exist when its reply arrives.
                            showRedPoint();
                        } else//当前没有数据
                        {
                            // With no listings, the list gets an empty NoDataAdapter and the
                            // separate linear_no_data layout is made visible.
                            lv_bill.setAdapter(new NoDataAdapter(mActivity, "", 0));
                            lv_bill.refreshFinish();
                            linear_no_data.setVisibility(View.VISIBLE);
                        }
                    } else if ("2".equals(resultObject.getString("s"))) {
                        InvaliDailog.show(mActivity);
                        lv_bill.refreshFinish();
                    } else if ("0".equals(resultObject.getString("s"))) {
                        setNoDataAdapter(R.string.server_exception, R.mipmap.request_bill_no_data);
                        lv_bill.refreshFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Decryption and parse errors show the data-error message. This placeholder is
                    // built without a refresh listener, unlike the one from setNoDataAdapter.
                    lv_bill.setAdapter(new NoDataAdapter(mActivity, R.string.data_exception, R.mipmap.request_bill_no_data));
                    lv_bill.refreshFinish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A connection failure uses the same message and retry placeholder as the offline
                // case.
                setNoDataAdapter(R.string.server_exception, R.mipmap.request_bill_no_data);
                lv_bill.refreshFinish();
            }
        });
    }

    /**
     * Builds the error placeholder. Its refresh button calls lv_bill.refresh, so a retry goes
     * through the normal refresh listener and starts again from page 1.
     */
    private void setNoDataAdapter(int tip, int image) {
        NoDataAdapter noDataAdapter = new NoDataAdapter(mActivity, tip, image, new NoDataAdapter.OnClickRefreshListener() {
            @Override
            public void onClickRefresh() {
                lv_bill.refresh();
            }
        });
        lv_bill.setAdapter(noDataAdapter);
    }

    private void getBillListMore() {
        RequestParams params = new RequestParams();
        int v = HdcUtil.getVersionCode();
        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("v", String.valueOf(v));
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("idx", String.valueOf(mPageIndex));
        HttpUtils httpUtils = new HttpUtils();
        // When offline, load-more rolls the page index back at once, so the same page is requested
        // on the next attempt.
        if (!NetworkUtil.isNetworkOk()) {
            mPageIndex--;
            ToastUtil.showLongToast(R.string.net_exception);
            lv_bill.loadMoreFinish();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlBillList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    result = DesUtils.decryptDES(result);
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if ("1".equals(resultObject.getString("s"))) {
                        List<RequestBillBean> billList = JSONArray.parseArray(resultObject.getString("d"), RequestBillBean.class);
                        // New rows are appended after the existing ones, keeping the pages already
                        // shown.
                        mData.addAll(billList);
                        mAdapter.notifyDataSetChanged();
                        lv_bill.loadMoreFinish();
                        // A short page means the server has no more rows, so load-more is turned
                        // off until a later full first page turns it back on. A page of exactly
                        // NUM_OF_ITEM_EACH_PAGE rows keeps it on, and the next request then
                        // returns fewer rows or none.
                        if (billList.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) // 如果当页显示的数据不足一页，说明数据加载完毕，停止加载
                        {
                            ToastUtil.showLongToast(R.string.data_load_finish);
                            lv_bill.stopLoadMore();
                        }

                        showRedPoint();
                    } else if ("2".equals(resultObject.getString("s"))) {
                        InvaliDailog.show(mActivity);
                        mPageIndex--;
                        lv_bill.loadMoreFinish();
                    } else if ("0".equals(resultObject.getString("s"))) {
                        // The server's own error text from m is shown as it is.
                        ToastUtil.showLongToast(resultObject.getString("m"));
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
            public void onFailure(HttpException e, String s) {
                ToastUtil.showLongToast(R.string.server_exception);
                mPageIndex--;
                lv_bill.loadMoreFinish();
            }
        });
    }

    /**
     * Cancels a cargo listing, sending the chosen reason text as rk. The loading dialog is closed
     * on every exit shown here: offline, connection failure, each handled reply, and parse errors
     * through the finally block.
     */
    public void cancelBill(final RequestBillBean b, String reason) {
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在取消运单...", false);
        dialog.show();
        RequestParams params = new RequestParams();
        int v = HdcUtil.getVersionCode();
        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("v", String.valueOf(v));
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("id", b.getId());
        params.addBodyParameter("rk", reason);
        HttpUtils httpUtils = new HttpUtils();
        // The offline check runs after the dialog is shown, so this path has to close the dialog
        // itself.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("您的网络连接断开，取消需求单失败！");
            dialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlCancelBill, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // This reply is parsed directly, without the DES step the list uses.
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if ("1".equals(resultObject.getString("s"))) {
                        ToastUtil.showLongToast("需求单取消成功！");
                        mData.remove(b); // 取消成功后移除当前项
                        // When the last row goes, a full refresh reloads page 1, so either the
                        // empty state or any rows still on the server appear. Otherwise only the
                        // adapter is redrawn.
                        if (mData.size() == 0) {
                            lv_bill.refresh();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("2".equals(resultObject.getString("s"))) {
                        InvaliDailog.show(mActivity);
                    } else if ("0".equals(resultObject.getString("s")))
                        ToastUtil.showLongToast(resultObject.getString("m"));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast("服务器异常，取消需求单失败！");
                } finally {
                    dialog.close();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showLongToast("无法连接服务器，取消需求单失败！");
                dialog.close();
            }
        });
    }

    /**
     * Same flow as cancelBill, but for vehicle listings: it posts the id and reason to the vehicle
     * removal endpoint, removes the row on success, and reloads once the list is empty.
     */
    private void cancelCar(final RequestBillBean b, String reason) {
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在取消回程车...", false);
        dialog.show();
        RequestParams params = new RequestParams();
        String tk = PublicSharePreference.getInstance().getToken();
        int v = HdcUtil.getVersionCode();
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("v", String.valueOf(v));
        params.addBodyParameter("id", b.getId());
        params.addBodyParameter("rk", reason);
        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("您的网络连接断开，取消回程车失败！");
            dialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlCancelCar, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if ("1".equals(resultObject.getString("s"))) {
                        ToastUtil.showLongToast("取消回程车成功！");
                        mData.remove(b); // 取消成功后移除当前项
                        if (mData.size() == 0) {
                            lv_bill.refresh();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("2".equals(resultObject.getString("s"))) {
                        InvaliDailog.show(mActivity);
                    } else if ("0".equals(resultObject.getString("s"))) {
                        ToastUtil.showLongToast(resultObject.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast("服务器异常，取消回程车失败！");
                } finally {
                    dialog.close();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showLongToast("无法连接服务器，取消回程车失败！");
                dialog.close();
            }
        });
    }

    /**
     * Assigns vehicle vno to the cargo listing held in zhiPaibean at price prc. zhiPaibean must
     * have been set by the assign button before SelectCarActivity returned, because reqid is read
     * from it.
     */
    private void zhiPai(String vno, String prc) {
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在指派车辆...", false);
        dialog.show();
        RequestParams params = new RequestParams();
        String tk = PublicSharePreference.getInstance().getToken();
        int v = HdcUtil.getVersionCode();
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("v", String.valueOf(v));
        params.addBodyParameter("reqid", zhiPaibean.getId());
        params.addBodyParameter("vno", vno);
        params.addBodyParameter("prc", prc);

        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast("您的网络连接断开，指派车辆失败！");
            dialog.close();
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlZhipai, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject resultObject = JSONObject.parseObject(result);
                    if ("1".equals(resultObject.getString("s"))) {
                        ToastUtil.showLongToast("指派车辆成功！");
                        // The assigned listing leaves this list, following the same empty-list
                        // reload rule as the cancel calls.
                        mData.remove(zhiPaibean); // 指派成功后移除当前项
                        if (mData.size() == 0) {
                            lv_bill.refresh();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("2".equals(resultObject.getString("s"))) {
                        InvaliDailog.show(mActivity);
                    } else if ("0".equals(resultObject.getString("s"))) {
                        ToastUtil.showLongToast(resultObject.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast("服务器异常，指派车辆失败！");
                } finally {
                    dialog.close();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtil.showLongToast("无法连接服务器，指派车辆失败！");
                dialog.close();
            }
        });
    }

    /**
     * 需求单列表适配器
     */
    private class MyAdapter extends CommonAdapter<RequestBillBean> {
        /**
         * Built once in initData, using mData and the request_bill_item row layout.
         */
        public MyAdapter(Context context, List<RequestBillBean> mData, int layoutId) {
            super(context, mData, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final RequestBillBean bean) {
            final TextView tv_zhipai = (TextView) holder.getView(R.id.tv_zhipai);
            TextView tv_content = (TextView) holder.getView(R.id.tv_content);
            TextView tv_type = (TextView) holder.getView(R.id.tv_type);
            TextView tv_check_num = (TextView) holder.getView(R.id.tv_check_num);
            TextView tv_status = (TextView) holder.getView(R.id.tv_status);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            View redPoint = holder.getView(R.id.view_red_point);
            TextView tv_piPei = (TextView) holder.getView(R.id.tv_piPei);
            TextView tv_cancel = (TextView) holder.getView(R.id.tv_cancel);
            // tp decides every type-specific step below. Rows with "0" are shown as vehicle
            // listings that match against cargo and have no assign button; any other value is
            // treated as cargo.
            final String type = bean.getTp();

            tv_check_num.setText("浏览人数：" + bean.getBrnum() + "人");
            tv_time.setText(bean.getCtime());

            tv_piPei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Vehicle rows open the cargo matches for this id. Cargo rows also pass their
                    // fc and tc values to the vehicle match screen.
                    if ("0".equals(type)) {
                        MatchGoodsActivity.start(mActivity, bean.getId());
                    } else {
                        MatchCarsActivity.start(mActivity, bean.getId(), bean.getFc(), bean.getTc());
                    }
                }
            });

            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch offers two fixed reasons, with the first one preselected. The
                    // chosen text is sent to the server as the cancel reason.
                    if ("0".equals(type)) { // 回程车
                        final String[] content = new String[]{"已找到货", "没有合适的货源"};
                        SingleSelectDialog dialog = new SingleSelectDialog(mActivity, "选择原因", content);
                        dialog.setSelect(0);
                        dialog.setOnSubmitClickListener(new SingleSelectDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick(int position) {
                                // The marker is cleared on the server first. That request runs
                                // alongside the cancel, and when it succeeds its NEW_MATCHES
                                // broadcast refreshes the markers.
                                changeRedPoint(mActivity, bean.getId(), bean.getTp());
                                cancelCar(bean, content[position]);
                            }
                        });
                        dialog.show();
                    } else { // 货源
                        final String[] content = new String[]{"货已成交", "没有合适的车辆"};
                        SingleSelectDialog dialog = new SingleSelectDialog(mActivity, "选择原因", content);
                        dialog.setSelect(0);
                        dialog.setOnSubmitClickListener(new SingleSelectDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick(int position) {
                                changeRedPoint(mActivity, bean.getId(), bean.getTp());
                                cancelBill(bean, content[position]);
                            }
                        });
                        dialog.show();
                    }
                }
            });

            tv_zhipai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is stored on the fragment because the selection result comes
                    // back later in onActivityResult, which has no other link to the row.
                    zhiPaibean = bean;
                    startActivityForResult(new Intent(mActivity, SelectCarActivity.class), 1);
                }
            });

            // A dlid above zero hides both the match button and the red dot. An empty dlid, or a
            // value of 0 or less, shows the button and lets hasMatch decide the dot. For example,
            // dlid "5" hides both, while "0" with hasMatch true shows the dot.
            if (!StringUtil.isNull(bean.getDlid()) && Integer.parseInt(bean.getDlid()) > 0) {
                tv_piPei.setVisibility(View.GONE);
                redPoint.setVisibility(View.GONE);
            } else {
                tv_piPei.setVisibility(View.VISIBLE);
                if (bean.isHasMatch()) {
                    redPoint.setVisibility(View.VISIBLE);
                } else {
                    redPoint.setVisibility(View.GONE);
                }
            }

            // Only cargo rows show the assign button. Vehicle rows hide it and get the blue type
            // label.
            if ("0".equals(type)) {
                tv_type.setText("车源");
                tv_type.setBackgroundResource(R.color.light_blue);
                tv_piPei.setText("匹配货源");
                tv_zhipai.setVisibility(View.GONE);
            } else {
                tv_type.setText("货源");
                tv_type.setBackgroundResource(R.color.light_orange);
                tv_piPei.setText("匹配车源");
                tv_zhipai.setVisibility(View.VISIBLE);
            }

            tv_content.setText(bean.getTent());
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons require auth to be "1". Any other value, null included, shows the review
        // notice instead of opening a publish screen.
        final String auth = PrivateSharePreference.getInstance().getAuth();
        switch (v.getId()) {
            case R.id.tv_find_car: // 我要找车
                if ("1".equals(auth)) {
                    // The find-car button opens the cargo publish screen with tp set to "0". The
                    // find-goods button opens the vehicle publish screen with no extras.
                    Intent intent = new Intent(mActivity, PublishGoodsActivity.class);
                    intent.putExtra("tp", "0");
                    mActivity.startActivity(intent);
                } else {
                    HdcDialog myDialog = new HdcDialog(mActivity, "提示", "资料审核中，审核通过后才能进行该操作！",
                            "知道了", "咨询客服");
                    myDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            // The dialog's second button calls the service number. ACTION_CALL
                            // dials directly and requires the call-phone permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }
                    });
                    myDialog.show();
                }
                break;
            case R.id.tv_find_goods: // 我要找货
                if ("1".equals(auth)) {
                    startActivity(new Intent(mActivity, PublishCarActivity.class));
                } else {
                    HdcDialog myDialog = new HdcDialog(mActivity, "提示", "资料审核中，审核通过后才能进行该操作！",
                            "知道了", "咨询客服");
                    myDialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                        @Override
                        public void onSubmitClick() {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + getResources().getString(R.string.service_center_number)));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }
                    });
                    myDialog.show();
                }
                break;
        }
    }

    /**
     * Static and independent of the fragment's fields; it takes the activity only to send the
     * broadcast. On success it broadcasts NEW_MATCHES, which makes any registered
     * RequestBillFragment re-fetch its dots. A failed request does nothing.
     */
    public static void changeRedPoint(final Activity mActivity, String id, String type) {
        String url = UrlBean.getBaseUrl() + "/Message/UpdateRedDotStatus";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams p = new RequestParams();
        p.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        p.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        p.addBodyParameter("id", id);
        p.addBodyParameter("tp", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, p, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mActivity.sendBroadcast(new Intent("NEW_MATCHES"));
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
}
