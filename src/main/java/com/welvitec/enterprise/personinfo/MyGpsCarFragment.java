/*
 * Shows a pull-to-refresh, paged list of the user's GPS vehicles, with cached rows from the last
 * refresh filled in at startup. Refresh resets the page to 1 and replaces the shared mData list.
 * Load-more increments the page first and appends the next page to mData. Both requests post the
 * token, version code and page index, pass the response through DesUtils.decryptDES, and branch on
 * the status field "s". Only the refresh path writes the first page's "d" array to the gpsCarCache
 * file that readCache loads.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.SelectCarBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.InvaliDailog;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Page views are reported to MobclickAgent in onResume and onPause.
 */
public class MyGpsCarFragment extends Fragment {

    private Activity mActivity;
    private View fgView;
    private XListView lv_car;
    /**
     * The page index is 1-based. Load-more increments it before sending and decrements it on every
     * failure path, so the next attempt asks for the same page again.
     */
    private int mPageIndex;

    private String urlGpsCars = UrlBean.getBaseUrl() + "/Team/GetGPSVehicleListASCII";
    /**
     * Shared by the adapter, readCache and both request callbacks. It is changed in place, so the
     * adapter always sees the current rows.
     */
    private List<SelectCarBean> mData;
    private MyAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fgView = inflater.inflate(R.layout.fragment_my_gps_car, container, false);

        initView();
        initData();
        return fgView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyGpsCarFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyGpsCarFragment");
    }

    private void initView() {
        lv_car = (XListView) fgView.findViewById(R.id.lv_car);
        lv_car.register("MyWaiXieCarFragment");
        lv_car.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
            @Override
            public void onStart() {
                // Refresh always restarts from the first page.
                mPageIndex = 1;
                getCarsList();
            }
        });
        lv_car.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
            @Override
            public void onStart() {
                // Going from page 2, this sends idx=3. If that request fails, the index goes back
                // to 2.
                mPageIndex++;
                getCarsListMore();
            }
        });
    }

    private void initData() {
        mActivity = getActivity();
        mData = new ArrayList<>();
        mAdapter = new MyAdapter(mActivity, mData, R.layout.gps_car_item);
        lv_car.setAdapter(mAdapter);
        // The list's refresh is started first, and the cached rows are appended to mData
        // immediately afterwards.
        lv_car.refresh();

        readCache();
    }

    /**
     * The cache holds the raw "d" array text written by getCarsList. An empty or missing cache
     * leaves the list unchanged.
     */
    private void readCache() {
        String cache = FileUtil.read(mActivity, "gpsCarCache");
        if (!StringUtil.isNull(cache)) {
            List<SelectCarBean> data = JSONArray.parseArray(cache, SelectCarBean.class);
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void getCarsList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
        params.addBodyParameter("idx", String.valueOf(mPageIndex));

        HttpUtils httpUtils = new HttpUtils();
        if (NetworkUtil.isNetworkOk()) {
            httpUtils.send(HttpRequest.HttpMethod.POST, urlGpsCars, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject outObj = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                        if ("1".equals(outObj.getString("s"))) {
                            // The array is written before it is parsed, so an empty first page is
                            // cached too.
                            FileUtil.write(mActivity, "gpsCarCache", outObj.getString("d"));

                            List<SelectCarBean> list = JSONArray.parseArray(outObj.getString("d"), SelectCarBean.class);
                            // An empty page swaps in a NoDataAdapter without clearing mData, so
                            // cached rows return only when mAdapter is set again.
                            if (list == null || list.size() == 0) {
                                lv_car.setAdapter(new NoDataAdapter(mActivity, "暂无GPS车辆\n请通过样例物流网站导入易流云车辆！", R.mipmap.no_gps_car));
                                lv_car.refreshFinish();
                            } else {
                                mData.clear();
                                mData.addAll(list);
                                lv_car.setAdapter(mAdapter);
                                lv_car.refreshFinish();
                                // Load-more is enabled only for a full page. If the page size were
                                // 10, a 10-row reply enables it and a 7-row reply leaves paging
                                // off.
                                if (list.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                    lv_car.startLoadMore();
                                }
                            }
                        } else if ("2".equals(outObj.getString("s"))) {
                            // Status "2" shows InvaliDailog. Status "0" shows the server's message
                            // from field "m".
                            InvaliDailog.show(mActivity);
                            lv_car.refreshFinish();
                        } else if ("0".equals(outObj.getString("s"))) {
                            ToastUtil.showLongToast(outObj.getString("m"));
                            lv_car.refreshFinish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A decrypt or parse error still ends the refresh indicator, so the list
                        // does not stay stuck refreshing.
                        ToastUtil.showLongToast(R.string.data_exception);
                        lv_car.refreshFinish();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showLongToast(R.string.server_exception);
                    lv_car.refreshFinish();
                }
            });
        } else {
            ToastUtil.showLongToast(R.string.net_exception);
            lv_car.refreshFinish();
        }
    }


    /**
     * Uses the same endpoint and parameters as getCarsList, but appends the rows instead of
     * replacing them and does not touch the cache file.
     */
    private void getCarsListMore() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", "" + HdcUtil.getVersionCode());
        params.addBodyParameter("idx", String.valueOf(mPageIndex));

        HttpUtils httpUtils = new HttpUtils();
        if (NetworkUtil.isNetworkOk()) {
            httpUtils.send(HttpRequest.HttpMethod.POST, urlGpsCars, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject outObj = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
                        if ("1".equals(outObj.getString("s"))) {
                            List<SelectCarBean> list = JSONArray.parseArray(outObj.getString("d"), SelectCarBean.class);
                            // New rows go after the existing ones, and the adapter is told the
                            // data changed.
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            lv_car.loadMoreFinish();
                            // A page shorter than the page size is treated as the last one, so
                            // paging stops and a toast is shown.
                            if (list.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
                                ToastUtil.showLongToast(R.string.data_load_finish);
                                lv_car.stopLoadMore();
                            }
                        } else if ("2".equals(outObj.getString("s"))) {
                            InvaliDailog.show(mActivity);
                            mPageIndex--;
                            lv_car.loadMoreFinish();
                        } else if ("0".equals(outObj.getString("s"))) {
                            ToastUtil.showLongToast(outObj.getString("m"));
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
                public void onFailure(HttpException e, String s) {
                    ToastUtil.showLongToast(R.string.server_exception);
                    mPageIndex--;
                    lv_car.loadMoreFinish();
                }
            });
        } else {
            // With no network no request is sent, and the increment made by the load-more listener
            // is undone.
            mPageIndex--;
            ToastUtil.showLongToast(R.string.net_exception);
            lv_car.loadMoreFinish();
        }
    }

    /**
     * Binds one SelectCarBean to a gps_car_item row.
     */
    private class MyAdapter extends CommonAdapter<SelectCarBean> {

        public MyAdapter(Context context, List<SelectCarBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, SelectCarBean item) {
            ImageView img_status = holder.getView(R.id.img_status);
            TextView tv_carNo = holder.getView(R.id.tv_carNo);
            TextView tv_carLength = holder.getView(R.id.tv_carLength);
            TextView tv_carType = holder.getView(R.id.tv_carType);
            TextView tv_loc = holder.getView(R.id.tv_loc);

            tv_carNo.setText(item.getVno());    //车牌号
            if (!StringUtil.isNull(item.getVl())) {
                tv_carLength.setText(item.getVl());
                tv_carLength.setVisibility(View.VISIBLE);
            } else {
                tv_carLength.setVisibility(View.GONE);
            }
            if (!StringUtil.isNull(item.getVt())) {
                tv_carType.setText(item.getVt());
                tv_carType.setVisibility(View.VISIBLE);
            } else {
                tv_carType.setVisibility(View.GONE);
            }
            tv_loc.setText(item.getAddr()); //位置
            // Any ingorder other than "0", including null, shows the waipaizhong icon. Only when
            // ingorder is "0" and ingreturn is "1" is the fabuzhong icon shown. In every other
            // case the status icon is hidden.
            if (!"0".equals(item.getIngorder())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.waipaizhong);
            } else if ("1".equals(item.getIngreturn())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.fabuzhong);
            } else {
                img_status.setVisibility(View.GONE);
            }
        }
    }
}
