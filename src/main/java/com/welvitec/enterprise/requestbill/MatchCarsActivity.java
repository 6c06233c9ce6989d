/*
 * Shows the vehicles the server matches to one bill, fetched page by page with a POST to one
 * endpoint whose reply is DES-decrypted before JSON parsing. start puts the bill number and the
 * from/to codes in the intent; onCreate builds the views, then reads those extras, attaches the
 * adapter and asks the list to refresh. The list's refresh listener resets the page to 1 and calls
 * getCarsList, which replaces the rows; its load-more listener advances the page and calls
 * getCarsListMore, which appends. mData is the one list shared by both loaders, the adapter and a
 * broadcast receiver that updates a single row's evid; that receiver is registered in initData and
 * unregistered in onDestroy.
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
import com.welvitec.enterprise.bean.MatchCarsBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.carlist.CarDetailsActivity;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.InvaliDailog;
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

/**
 * 匹配车辆
 *
 */
public class MatchCarsActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Both loaders post to this endpoint; it is built once, when the instance is created, from the
     * base URL current at that moment.
     */
    private String            urlPiPeiCheYuan = UrlBean.getBaseUrl() + "/Order/GetMatchVehicleListASCII";
                                                                       
    /**
     * getCarsListMore raises this before its request and lowers it again on every failure path, so
     * a retry asks for the same page: with page 2 shown, load-more asks for 3, and a failure sets
     * it back to 2.
     */
    private int               mPageIndex;
    private XListView         lv_car;
    private MyAdapter         mAdapter;
    private Activity          mActivity;
    private TextView          tv_back, tv_title;
    private ImageView         img_ad;
    
    /**
     * This same instance is handed to MyAdapter, so the loaders change it in place rather than
     * replacing it, and the receiver indexes into it by row position.
     */
    private List<MatchCarsBean> mData;
    
    /**
     * The from/to codes are passed through unchanged to PaiCheActivity and CarDetailsActivity.
     */
    private String            from;
    private String            to;
    private String            billNo;
    
    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void start(Context from, String billNo, String fromCode, String toCode) {
        Intent intent = new Intent(from, MatchCarsActivity.class);
        intent.putExtra("billNo", billNo);
        intent.putExtra("from", fromCode);
        intent.putExtra("to", toCode);
        from.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_cars);
        
        // initView must run first, because initData uses mActivity and lv_car, which initView
        // assigns.
        initView();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call at the end of initData.
        unregisterReceiver(mBroadcast);
    }
    
    private void initView() {
        mActivity = this;
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_ad = (ImageView) findViewById(R.id.img_ad);
        // The banner is as wide as the screen and a quarter as tall, by integer division: 1080 px
        // wide gives 270 px tall.
        int width = HdcUtil.getWidthPixels(mActivity);
        int height = width / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        img_ad.setLayoutParams(layoutParams);
        lv_car = (XListView) findViewById(R.id.lv_car);
        
        tv_back.setOnClickListener(this);
        // The title stays blank until a successful first page sets it from the "dirc" field.
        tv_title.setText("");
        
        // The name registered here is the same string that getActivityName returns.
        lv_car.register("MatchCarsActivity");
        
        lv_car.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // A refresh always restarts at page 1, and getCarsList replaces the rows rather
                // than appending to them.
                mPageIndex = 1;
                getCarsList();
            }
        });
        
        lv_car.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                mPageIndex++;
                getCarsListMore();
            }
        });
    }
    
    private void initData() {
        
        // billNo is sent as "rqid" on every request and is passed to the call, dispatch and detail
        // screens.
        billNo = getIntent().getStringExtra("billNo");
        from = getIntent().getStringExtra("from");
        to = getIntent().getStringExtra("to");
        
        mData = new ArrayList<MatchCarsBean>();
        mAdapter = new MyAdapter(mActivity, mData, R.layout.match_cars_item);
        lv_car.setAdapter(mAdapter);
        // Page loading is driven only by the list's listeners set in initView; nothing here calls
        // getCarsList directly.
        lv_car.refresh();
        
        // The receiver changes a row only when the position is inside mData and that row's vid
        // equals the broadcast's vid. A position left over from an earlier load, or a broadcast
        // with no vid, therefore leaves every row untouched.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("EVALUATION_OK_REFRESH_LIST".equals(intent.getAction())) {
                    String vid = intent.getStringExtra("vid");
                    int position = intent.getIntExtra("position", -1);
                    // 未传 position 时为 -1
                    if (position != -1 && !mData.isEmpty() & position < mData.size()) {
                        MatchCarsBean car = mData.get(position);
                        if (vid != null && vid.equals(car.getVid())) {
                            car.setEvid(intent.getStringExtra("evid"));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("EVALUATION_OK_REFRESH_LIST");
        registerReceiver(mBroadcast, filter);
    }
    
    /**
     * This is assigned in initData and used in onDestroy.
     */
    private BroadcastReceiver mBroadcast;
    
    private void getCarsList() {
        // Both loaders send the same four body fields; only the idx value differs between a
        // refresh and a load-more.
        RequestParams params = new RequestParams();
        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("rqid", billNo);
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("idx", String.valueOf(mPageIndex));
        HttpUtils http = new HttpUtils();
        // The connectivity check comes after the params are built; when it fails, no request is
        // sent and the refresh spinner is closed.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtil.showLongToast(R.string.net_exception);
            lv_car.refreshFinish();
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, urlPiPeiCheYuan, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // This runs before decryption, so it happens on every successful HTTP reply,
                    // even one whose body then fails to parse.
                    RequestBillFragment.changeRedPoint(mActivity, getIntent().getStringExtra("billNo"), "1");// 刷新红点
                    // The body is decrypted, then parsed; any exception from decryption, parsing
                    // or the field reads below falls into the catch block.
                    JSONObject json = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                    String s = json.getString("s");
                    if ("1".equals(s)) {
                        tv_title.setText(json.getString("dirc"));
                        List<MatchCarsBean> dataTemp = JSONArray.parseArray(json.getString("d"), MatchCarsBean.class);
                        // An empty or missing "d" array swaps in a placeholder adapter instead of
                        // clearing the list.
                        if (null == dataTemp || dataTemp.size() == 0) {
                            lv_car.setAdapter(new NoDataAdapter(mActivity, "暂无匹配的车源！",
                                    R.mipmap.no_pipei));
                            lv_car.refreshFinish();
                        } else {
                            mData.clear();
                            mData.addAll(dataTemp);
                            // mAdapter is reattached because an earlier empty, error or failed
                            // reply may have left a NoDataAdapter in place.
                            lv_car.setAdapter(mAdapter);
                            lv_car.refreshFinish();
                            // Only a completely full page enables load-more; a shorter first page
                            // leaves it off, because no further rows are expected.
                            if (dataTemp.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                lv_car.startLoadMore();
                            }
                        }
                    } else if ("2".equals(s)) {// token失效
                        InvaliDailog.show(mActivity);
                        lv_car.refreshFinish();
                    } else if ("0".equals(s)) {
                        ToastUtil.showLongToast(json.getString("m"));
                        // The server message "m" is shown both as a toast and as the placeholder
                        // text.
                        lv_car.setAdapter(new NoDataAdapter(mActivity,
                                json.getString("m"), R.mipmap.no_pipei));
                        lv_car.refreshFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(R.string.data_exception);
                    // Parse failures replace the list with a placeholder and always close the
                    // refresh spinner.
                    lv_car.setAdapter(new NoDataAdapter(mActivity, R.string.data_exception,
                            R.mipmap.no_pipei));
                    lv_car.refreshFinish();
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showLongToast(R.string.server_exception);
                lv_car.setAdapter(new NoDataAdapter(mActivity, R.string.server_exception,
                        R.mipmap.no_pipei));
                lv_car.refreshFinish();
            }
        });
    }
    
    private void getCarsListMore() {
        RequestParams params = new RequestParams();
        String tk = PublicSharePreference.getInstance().getToken();
        params.addBodyParameter("rqid", billNo);
        params.addBodyParameter("tk", tk);
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("idx", String.valueOf(mPageIndex));
        HttpUtils http = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            // The increment made by the load-more listener is undone, because no page was fetched.
            mPageIndex--;
            ToastUtil.showLongToast(R.string.net_exception);
            lv_car.loadMoreFinish();
            return;
        }
        http.send(HttpRequest.HttpMethod.POST, urlPiPeiCheYuan, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                    String s = json.getString("s");
                    if ("1".equals(s)) {
                        List<MatchCarsBean> dataTemp = JSONArray.parseArray(json.getString("d"), MatchCarsBean.class);
                        // New rows are appended to the shared list, and the adapter is told to
                        // redraw.
                        mData.addAll(dataTemp);
                        mAdapter.notifyDataSetChanged();
                        lv_car.loadMoreFinish();
                        // A page shorter than the page size is taken as the last one: a toast is
                        // shown and load-more is switched off until the next refresh.
                        if (dataTemp.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                            ToastUtil.showLongToast(R.string.data_load_finish);
                            lv_car.stopLoadMore();
                        }
                    } else if ("2".equals(s)) {// token失效
                        InvaliDailog.show(mActivity);
                        // Each non-success branch rolls the page back, so the next load-more asks
                        // for the same page again.
                        mPageIndex--;
                        lv_car.loadMoreFinish();
                    } else if ("0".equals(s)) {
                        ToastUtil.showLongToast(json.getString("m"));
                        mPageIndex--;
                        lv_car.loadMoreFinish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showLongToast(R.string.data_exception);
                    mPageIndex--;
                    lv_car.loadMoreFinish();
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showLongToast(R.string.server_exception);
                // A transport failure also rolls the page back before closing the loading footer.
                mPageIndex--;
                lv_car.loadMoreFinish();
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        // Only the back view is handled; any other id is ignored.
        switch (v.getId()) {
        
        case R.id.tv_back:
            finish();
            break;
        
        default:
            break;
        }
        
    }
    
    @Override
    public String getActivityName() {
        // This must match the name passed to lv_car.register in initView.
        return "MatchCarsActivity";
    }
    
    // 自定义Adapter
    private class MyAdapter extends CommonAdapter<MatchCarsBean> {
        
        /**
         * CommonAdapter calls convert once per row, with the row's holder and its bean.
         */
        public MyAdapter(Context context, List<MatchCarsBean> mData, int layoutId) {
            super(context, mData, layoutId);
        }
        
        @Override
        public void convert(final ViewHolder holder, final MatchCarsBean bean) {
            
            ImageView img_hasContact = (ImageView) holder.getView(R.id.img_hascontact);
            
            ImageView img_ensure = (ImageView) holder.getView(R.id.img_ensure);
            
            TextView tv_driver_name = (TextView) holder.getView(R.id.tv_driver_name);
            TextView tv_type_corp = (TextView) holder.getView(R.id.tv_type_corp);
            TextView tv_type_audit = (TextView) holder.getView(R.id.tv_type_audit);
            TextView tv_carLength = (TextView) holder.getView(R.id.tv_carLength);
            TextView tv_carType = (TextView) holder.getView(R.id.tv_carType);
            TextView tv_carInfo = (TextView) holder.getView(R.id.tv_carInfo);
            TextView tv_distance = (TextView) holder.getView(R.id.tv_distance);
            TextView tv_time = (TextView) holder.getView(R.id.tv_time);
            
            LinearLayout linear_contact = (LinearLayout) holder.getView(R.id.linear_contact);
            LinearLayout linear_paiChe = (LinearLayout) holder.getView(R.id.linear_paiChe);
            
            // The row's views may be reused for another bean, so each visibility is reset before
            // being set. A non-empty evid is parsed as an int: 1 to 4 choose an icon, and any
            // other number keeps it hidden.
            img_hasContact.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(bean.getEvid())) {
                switch (Integer.parseInt(bean.getEvid())) {
                case 1:
                    img_hasContact.setVisibility(View.VISIBLE);
                    img_hasContact.setImageResource(R.mipmap.tel_tcl1);
                    break;
                
                case 2:
                    img_hasContact.setVisibility(View.VISIBLE);
                    img_hasContact.setImageResource(R.mipmap.tel_cyz1);
                    break;
                
                case 3:
                    img_hasContact.setVisibility(View.VISIBLE);
                    img_hasContact.setImageResource(R.mipmap.tel_wtc1);
                    break;
                
                case 4:
                    img_hasContact.setVisibility(View.VISIBLE);
                    img_hasContact.setImageResource(R.mipmap.tel_wjt1);
                    break;
                
                default:
                    break;
                }
            }
            
            // The corp tag shows when isokcrop or ise6 is "1"; the audit tag shows only when
            // neither is "1" and isokvh is "1", so at most one of the two tags is visible.
            tv_type_corp.setVisibility(View.GONE);
            tv_type_audit.setVisibility(View.GONE);
            if ("1".equals(bean.getIsokcrop()) || "1".equals(bean.getIse6())) {
                tv_type_corp.setVisibility(View.VISIBLE);
            } else {
                tv_type_corp.setVisibility(View.GONE);
                if ("1".equals(bean.getIsokvh())) {
                    tv_type_audit.setVisibility(View.VISIBLE);
                } else {
                    tv_type_audit.setVisibility(View.GONE);
                }
            }
            // The ensure icon uses a different rule from the tags: isokcrop or isokvh, and ignores
            // ise6.
            if ("1".equals(bean.getIsokcrop()) || "1".equals(bean.getIsokvh())) {
                img_ensure.setVisibility(View.VISIBLE);
            } else {
                img_ensure.setVisibility(View.GONE);
            }
            
            tv_driver_name.setText(bean.getVno());
            tv_carType.setText(bean.getVt());
            tv_carLength.setText(bean.getVl());
            // When fc is empty a fixed label is shown; otherwise the text is fc and tc joined by
            // the connector character.
            if (StringUtil.isNull(bean.getFc())) {
                tv_carInfo.setText("全国");
            } else {
                tv_carInfo.setText(bean.getFc() + "到" + bean.getTc());
            }
            tv_distance.setText("离装货地" + bean.getDist());
            // btm is appended after the distance with a leading comma, or cleared when empty, so a
            // reused row shows no stale time.
            if (!StringUtil.isNull(bean.getBtm())) {
                tv_time.setText("，" + bean.getBtm());
            } else {
                tv_time.setText("");
            }
            
            linear_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the evaluation finishes, its evid is stored on this bean and the list
                    // is redrawn, so the row's icon updates without a reload.
                    HdcUtil.callAndEvaluate(mActivity, bean.getId(), bean.getTp(), billNo, "2",
                            "1", "联系车主", bean.getCn() + "：" + bean.getP(), bean.getP(),
                            new HdcUtil.CallHistoryCallBack() {
                                @Override
                                public void onCallHistoryOk() {
                                }
                            }, new HdcUtil.EvaluationCallBack() {
                                @Override
                                public void onEvaluationOk(int evid) {
                                    bean.setEvid(evid + "");
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                }
            });
            
            linear_paiChe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed here is read when the click happens; this screen is then
                    // finished, so going back from PaiCheActivity does not return to this list.
                    PaiCheActivity.start(mActivity, holder.getPosition(),
                            bean.getCn() + "-" + bean.getVno(), from, to, bean.getTp(),
                            bean.getId(), billNo, bean.getDid(), bean.getVid());
                    finish();
                }
            });
            
            // Tapping the row opens the detail screen. The vid and position sent here are the same
            // pair the receiver in initData checks before it updates a row.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, CarDetailsActivity.class);
                    intent.putExtra("title", "车辆详情");
                    intent.putExtra("type", "2");
                    intent.putExtra("vid", bean.getVid());
                    intent.putExtra("position", holder.getPosition());
                    intent.putExtra("name", bean.getCn() + "-" + bean.getVno());
                    intent.putExtra("from", from);
                    // Both "waithid" and "sid" carry the bean's id.
                    intent.putExtra("waithid", bean.getId());
                    intent.putExtra("to", to);
                    intent.putExtra("tp", bean.getTp());
                    intent.putExtra("sid", bean.getId());
                    intent.putExtra("rqid", billNo);
                    intent.putExtra("did", bean.getDid());
                    mActivity.startActivity(intent);
                }
            });
            
        }
    }
}
