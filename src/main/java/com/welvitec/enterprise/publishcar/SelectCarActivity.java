/*
 * Lets the user pick a vehicle from a list and hands its details back to the calling screen as an
 * activity result. On start, a worker thread reads a per-user cached JSON list from a file and
 * shows it. It then calls the server with the last cache time: an upstyle "1" reply replaces the
 * whole list and rewrites the cache, while "2" merges changed vehicles by vid on a worker thread
 * and then re-caches. Typing in the search box runs an AsyncTask that filters mData by plate
 * number into mSearchData and swaps the list's adapter; clearing the box puts the main adapter
 * back. mData is written on the main thread but read by the merge thread and the search task.
 */
package com.welvitec.enterprise.publishcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PrivateSharePreference;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.SelectCarBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.HdcDialog;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 从GPS选择车辆
 * <p/>
 * 1、第一次进来，如果本地有缓存列表，先加载列表，再从服务器刷新列表数据；
 * 刷新时只加载上次缓存时间之后有更新的车辆数据
 * <p>
 * 2、如果本地没有缓存列表，则tm=1900-01-01 00:00:00，意味着从服务器获取所有的数据
 */
public class SelectCarActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_back;
    private TextView tv_title;
    private ListView lv_car;
    private EditText et_search;
    private Activity mActivity;
    /**
     * Full vehicle list behind mAdapter, filled from the cache and the server; it is the only list
     * the search task filters.
     */
    private List<SelectCarBean> mData;
    /**
     * Filter results behind mSearchAdapter, refilled by each search task's onPostExecute.
     */
    private List<SelectCarBean> mSearchData;
    private MyAdapter mAdapter;
    private MyAdapter mSearchAdapter;
    private Handler mHandler;
    /**
     * Most recently started search, kept so the next keystroke can cancel it before starting a new
     * one.
     */
    private SerarchAsyncTask searchTask;
    /**
     * Set by getFromLocal when there is no usable cache, so getCarsList shows its loading dialog
     * only for a full first download. It is written on a worker thread and read later on the main
     * thread.
     */
    private boolean mHasHint = false;
    private String urlGpsCars;

    /**
     * The endpoint is built from UrlBean's base URL when the instance is created, not when a
     * request is sent.
     */
    public SelectCarActivity() {
        this.urlGpsCars = UrlBean.getBaseUrl() + "/Team/GetVehicleListASCII";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_car);
        initView();
        initData();
    }

    @Override
    public void onBackPressed() {
        // With a non-empty search, back only clears the box, and through the text watcher this
        // restores the full list. Only a back press with an empty box cancels and closes the
        // screen.
        if (!StringUtil.isNull(et_search.getText().toString().trim())) {
            et_search.setText("");
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_car = (ListView) findViewById(R.id.lv_car);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_back.setOnClickListener(this);
        tv_title.setText("选择车辆");

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a keyword of only spaces counts as empty and shows the full list
                // again.
                String keyWord = et_search.getText().toString().trim();

                if (StringUtil.isNull(keyWord)) {
                    lv_car.setAdapter(mAdapter);
                } else {
                    // For example, typing "A" then "AB" cancels the "A" task; AsyncTask does not
                    // call onPostExecute on a cancelled task, so only the "AB" results reach the
                    // list.
                    if (searchTask != null) {
                        searchTask.cancel(true);
                        mSearchData.clear();
                        mSearchAdapter.notifyDataSetChanged();
                    }

                    searchTask = new SerarchAsyncTask();
                    searchTask.execute(keyWord);
                }
            }
        });
    }

    /**
     * Lists and adapters must exist before getFromLocal, because its posted runnables fill mData
     * and then call getCarsList.
     */
    private void initData() {
        mActivity = this;
        mHandler = new Handler();
        mData = new ArrayList<>();
        mAdapter = new MyAdapter(mActivity, mData, R.layout.gps_car_item);
        mSearchData = new ArrayList<>();
        mSearchAdapter = new MyAdapter(mActivity, mSearchData, R.layout.gps_car_item);
        lv_car.setAdapter(mAdapter);
        getFromLocal();
    }

    /**
     * Posts the token, the app version code and the stored last cache time "tm". The response body
     * is DES-decrypted before JSON parsing. An "s" of "1" means data, "2" shows the invalid-login
     * dialog, and "0" does nothing.
     */
    private void getCarsList() {
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在加载中...", false);

        // The dialog is only shown when no cached list was found; otherwise the refresh runs
        // quietly behind the cached list.
        if (mHasHint) {
            dialog.show();
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
        params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
        params.addBodyParameter("tm", PrivateSharePreference.getInstance().getSelectCarsLastCacheTime());

        HttpUtils sHttpUtils = new HttpUtils();

        // The dialog is closed here even when it was never shown, then a server error toast is
        // shown and no request is sent.
        if (!NetworkUtil.isNetworkOk()) {
            dialog.close();
            ToastUtil.showLongToast(R.string.server_exception);
            return;
        }

        sHttpUtils.send(HttpRequest.HttpMethod.POST, urlGpsCars, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String jsonResult = DesUtils.decryptDES(responseInfo.result);
                    JSONObject job = JSONObject.parseObject(jsonResult);

                    if ("1".equals(job.getString("s"))) {
                        // upstyle "1" is a full list that replaces mData, and "2" is an
                        // incremental set of changed or new vehicles.
                        if ("1".equals(job.getString("upstyle"))) {
                            List<SelectCarBean> datas = JSONArray.parseArray(job.getString("d"), SelectCarBean.class);

                            // An empty full list shows a placeholder telling the user to import
                            // vehicles. mData and the cache file are left untouched.
                            if (datas == null || datas.size() == 0) {
                                lv_car.setAdapter(new NoDataAdapter(mActivity, "暂无车辆\n请通过示例平台网站导入车辆！", R.mipmap.no_gps_car));
                            } else {
                                mData.clear();
                                mData.addAll(datas);
                                lv_car.setAdapter(mAdapter);
                                // The parsed list is cached, not mData itself, so the writer
                                // thread never iterates the list the UI uses.
                                cacheToLocal(datas);
                            }
                        } else if ("2".equals(job.getString("upstyle"))) {
                            List<SelectCarBean> datas = JSONArray.parseArray(job.getString("d"), SelectCarBean.class);

                            // An empty incremental set changes nothing on screen, but "tm" below
                            // still advances.
                            if (!(datas == null || datas.size() == 0)) {
                                mergeData(mData, datas);
                            }
                        }

                        // Stored for any "s" of "1" reply, so the next request asks the server
                        // only for changes after this time.
                        PrivateSharePreference.getInstance().setSelectCarsLastCacheTime(job.getString("tm"));
                    } else if ("2".equals(job.getString("s"))) {
                        InvaliDailog.show(mActivity);
                    } else if ("0".equals(job.getString("s"))) {
                    }
                } catch (Exception e) {
                    // Decrypt or parse failures are only logged; the finally block closes the
                    // dialog on every success path.
                    e.printStackTrace();
                } finally {
                    dialog.close();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.close();
                ToastUtil.showLongToast(R.string.server_exception);
            }
        });
    }

    /**
     * Reads on a new thread from a file named "cachedcars" plus the user ID, so each user has
     * their own cache. A missing or empty cache resets the last cache time to "1900-01-01
     * 00:00:00", which the class comment says makes the server return all vehicles. Every UI
     * change is posted to mHandler, which runs it on the main thread.
     */
    private void getFromLocal() {
        final LoadingDialog dialog = new LoadingDialog(mActivity, "正在加载中...", false);
        dialog.show();
        new Thread() {
            public void run() {
                String jsonResult = FileUtil.read(mActivity, "cachedcars" + PublicSharePreference.getInstance().getUserId());

                if (!StringUtil.isNull(jsonResult)) {
                    final List<SelectCarBean> datas = JSONArray.parseArray(jsonResult, SelectCarBean.class);

                    if (datas == null || datas.size() == 0) {
                        PrivateSharePreference.getInstance().setSelectCarsLastCacheTime("1900-01-01 00:00:00");
                        mHasHint = true;
                    } else {
                        mHasHint = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mData.clear();
                                mData.addAll(datas);
                                lv_car.setAdapter(mAdapter);
                            }
                        });
                    }
                } else {
                    PrivateSharePreference.getInstance().setSelectCarsLastCacheTime("1900-01-01 00:00:00");
                    mHasHint = true;
                }

                // Posted after the list-filling runnable, so the Handler runs it second: the
                // cached list is on screen before the server refresh starts.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.close();
                        getCarsList();
                    }
                });
            }
        }.start();
    }

    /**
     * Serializes on a worker thread to a JSON array with twelve fields per vehicle, named like the
     * bean's getters, and overwrites the user's cache file. getFromLocal parses this file back
     * into SelectCarBean objects.
     */
    private void cacheToLocal(final List<SelectCarBean> datas) {
        new Thread() {
            @Override
            public void run() {
                JSONArray arr = new JSONArray();

                for (SelectCarBean bean : datas) {
                    JSONObject job = new JSONObject();
                    job.put("vno", bean.getVno());
                    job.put("vl", bean.getVl());
                    job.put("vt", bean.getVt());
                    job.put("vtna", bean.getVtna());
                    job.put("vid", bean.getVid());
                    job.put("addr", bean.getAddr());
                    job.put("ingreturn", bean.getIngreturn());
                    job.put("ingorder", bean.getIngorder());
                    job.put("type", bean.getType());
                    job.put("id", bean.getId());
                    job.put("fc", bean.getFc());
                    job.put("tc", bean.getTc());
                    arr.add(job);
                }

                String jsonResult = arr.toJSONString();
                FileUtil.write(mActivity, "cachedcars" + PublicSharePreference.getInstance().getUserId(), jsonResult);
            }
        }.start();
    }

    /**
     * Scans on a worker thread, comparing each change against every current vehicle by trimmed
     * vid. The first match pairs the existing bean with its update; a change with no match becomes
     * an addition. The scan only collects results. current is changed later, in a runnable posted
     * to the main thread, where the adapter reads it.
     */
    private void mergeData(final List<SelectCarBean> current, final List<SelectCarBean> changes) {
        new Thread() {
            public void run() {
                // The size is read once; nothing in this method changes current until the posted
                // runnable runs.
                int length = current.size();
                final List<SelectCarBean[]> updates = new ArrayList<>();
                final List<SelectCarBean> additions = new ArrayList<>();

                for (int i = 0; i < changes.size(); i++) {
                    SelectCarBean update = changes.get(i);
                    int j = 0;

                    for (; j < length; j++) {
                        SelectCarBean existing = current.get(j);

                        if (update.getVid().trim().equals(existing.getVid().trim())) {
                            updates.add(new SelectCarBean[]{existing, update});
                            break;
                        }
                    }

                    // j only reaches length when the inner loop found no match. For example, with
                    // 3 current cars and an unknown vid, j ends at 3 and the change is appended as
                    // new.
                    if (j == length) {
                        additions.add(update);
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SelectCarBean[] pair : updates) {
                            // Each matched existing bean is passed its update through clone. The
                            // bean keeps its place in mData, so the list order does not change.
                            pair[0].clone(pair[1]);
                        }

                        // New vehicles are appended after existing ones, and one notify refreshes
                        // the main list.
                        current.addAll(additions);
                        mAdapter.notifyDataSetChanged();
                        // The cache is rewritten from the merged mData, so the next launch starts
                        // from the merged list.
                        cacheToLocal(current);
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Builds the result Intent the caller reads. Blank strings stand for an unknown length or
     * vehicle type.
     */
    private void selectFinish(SelectCarBean bean) {
        Intent intent = new Intent();
        intent.putExtra("id", bean.getId());
        intent.putExtra("vno", bean.getVno());

        // A length that is empty or parses to zero returns an empty "vlen". For example, "0.0"
        // gives "", while the list row only hides the exact string "0".
        if (StringUtil.isNull(bean.getVl()) || Double.parseDouble(bean.getVl()) == 0) {
            intent.putExtra("vlen", "");
        } else {
            intent.putExtra("vlen", bean.getVl());
        }

        // "未知车型" (unknown vehicle type) counts as missing, so both the type name and the type id
        // are sent back empty.
        if (StringUtil.isNull(bean.getVtna()) || "未知车型".equals(bean.getVtna())) {
            intent.putExtra("vtna", "");
            intent.putExtra("vtid", "");
        } else {
            intent.putExtra("vtna", bean.getVtna());
            intent.putExtra("vtid", bean.getVt());
        }

        intent.putExtra("type", bean.getType());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public String getActivityName() {
        return "SelectCarActivity";
    }

    /**
     * One adapter class serves both the full list and the search results; each row shows plate,
     * length, type, location and a status icon.
     */
    private class MyAdapter extends CommonAdapter<SelectCarBean> {
        public MyAdapter(Context context, List<SelectCarBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, final SelectCarBean bean) {
            ImageView img_status = holder.getView(R.id.img_status);
            TextView tv_carNo = holder.getView(R.id.tv_carNo);
            TextView tv_carLength = holder.getView(R.id.tv_carLength);
            TextView tv_carType = holder.getView(R.id.tv_carType);
            TextView tv_loc = holder.getView(R.id.tv_loc);
            tv_carNo.setText(bean.getVno());

            // Length is hidden when empty or exactly "0"; otherwise it is shown with the metre
            // suffix.
            if (StringUtil.isNull(bean.getVl()) || "0".equals(bean.getVl())) {
                tv_carLength.setVisibility(View.GONE);
            } else {
                tv_carLength.setText(bean.getVl() + "米");
                tv_carLength.setVisibility(View.VISIBLE);
            }

            if (StringUtil.isNull(bean.getVtna()) || "未知车型".equals(bean.getVtna())) {
                tv_carType.setVisibility(View.GONE);
            } else {
                tv_carType.setText(bean.getVtna());
                tv_carType.setVisibility(View.VISIBLE);
            }

            if (!StringUtil.isNull(bean.getAddr())) {
                tv_loc.setText(bean.getAddr());
            } else {
                tv_loc.setText("暂无位置信息");
            }

            // An active dispatch (ingorder non-empty and not "0") takes priority over an active
            // return listing (ingreturn "1"). The click handler below uses the same order.
            if (!StringUtil.isNull(bean.getIngorder()) && !"0".equals(bean.getIngorder())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.waipaizhong);
            } else if (!StringUtil.isNull(bean.getIngreturn()) && "1".equals(bean.getIngreturn())) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.fabuzhong);
            } else {
                img_status.setVisibility(View.GONE);
            }

            // For a dispatched car or one with a valid return listing, selectFinish only runs from
            // the confirmation dialog's submit callback; other cars are chosen at once.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isNull(bean.getIngorder()) && !"0".equals(bean.getIngorder())) {
                        HdcDialog dialog1 = new HdcDialog(mActivity, "提示", "系统检测到该车辆还在外派中，确定要继续？");
                        dialog1.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                selectFinish(bean);
                            }
                        });
                        dialog1.show();
                    } else if (!StringUtil.isNull(bean.getIngreturn()) && "1".equals(bean.getIngreturn())) {
                        // The warning names the listing's route from fc to tc, because choosing
                        // this car is confirmed as cancelling that route.
                        HdcDialog dialog1 = new HdcDialog(mActivity, "提示", "该车辆发布的" + bean.getFc() + "-" + bean.getTc() + "的回程车还有效，你确定要取消该条线路？");
                        dialog1.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                selectFinish(bean);
                            }
                        });
                        dialog1.show();
                    } else {
                        selectFinish(bean);
                    }
                }
            });
        }
    }

    /**
     * Filters mData on a background thread into its own mResult. The results reach mSearchData
     * only in onPostExecute on the main thread, so the adapter's list is never changed off the
     * main thread.
     */
    private class SerarchAsyncTask extends AsyncTask<String, Void, Void> {
        private final List<SelectCarBean> mResult = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            String keyWord = params[0];
            int length = mData.size();

            for (int i = 0; i < length; i++) {
                SelectCarBean bean = mData.get(i);

                // The match is a case-insensitive substring test on the plate number; for example,
                // "ab" matches "XAB123" because both sides are upper-cased.
                if (bean.getVno().toUpperCase().contains(keyWord.toUpperCase())) {
                    mResult.add(bean);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            mSearchData.clear();
            mSearchData.addAll(mResult);
            // With no matches a placeholder adapter is shown; otherwise the search adapter
            // replaces the main one until the box is cleared.
            if (mSearchData.size() == 0) {
                lv_car.setAdapter(new NoDataAdapter(mActivity, "没有符合的车辆！", R.mipmap.no_gps_car));
            } else {
                lv_car.setAdapter(mSearchAdapter);
            }
        }
    }

}
