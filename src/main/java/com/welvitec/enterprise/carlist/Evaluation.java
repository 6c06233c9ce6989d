/*
 * Builds a panel that lists preset evaluation phrases and posts the one the user taps. goodsOrCar
 * selects the mode: 1 reads the stored goods phrases and uses the goods URL, 2 reads the stored
 * vehicle phrases and uses the vehicle URL. The caller constructs it, optionally sets an
 * OnEvalution listener, and inserts the result of getView. Each tap notifies the listener first,
 * then POSTs the phrase with the token, version, id and optional fromid and tp, and reports
 * success only on a status 1 reply.
 */
package com.welvitec.enterprise.carlist;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.util.CommonAdapter;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.ViewHolder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class Evaluation {
    /**
     * Context used to inflate the panel and its list rows.
     */
    private final Activity activity;

    /**
     * Both URLs are static, so they are fixed from the base URL when the class is first loaded.
     */
    private static String urlGoodsEvaluation = UrlBean.getBaseUrl()
            + "/Order/GoodsEvaluation";
    private static String urlCarEvaluation = UrlBean.getBaseUrl()
            + "/WaitVehicle/AddVehicleEv";
    private OnEvalution onEvalution;
    /**
     * Mode switch; any value other than 1 or 2 yields an empty panel with no adapter.
     */
    private String goodsOrCar = "";
    private String id = "";
    private String tp = "";
    private String reqid = "";

    /**
     * id is sent as id; reqid is sent as fromid and tp as tp, and those two only when non-empty.
     */
    public Evaluation(String id, String tp, String reqid,
                      String goodsOrCar, final Activity activity) {
        this.id = id;
        this.tp = tp;
        this.reqid = reqid;
        this.activity = activity;
        this.goodsOrCar = goodsOrCar;
    }

    /**
     * Each call inflates a fresh view and reads the stored phrase JSON at that moment, so later
     * changes appear only in views built afterwards.
     */
    public View getView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.good_source_evaluation, null);
        ListView lv_list = (ListView) view.findViewById(R.id.lv_list);
        if ("1".equals(goodsOrCar)) {// 如果是货源
            JSONArray jsonArray;
            // An empty stored value falls back to an empty JSON array, which gives an empty list.
            String goodsEvaluationStr = "[]";
            if (!TextUtils.isEmpty(PublicSharePreference.getInstance()
                    .getGoodsEvaluation())) {
                goodsEvaluationStr = PublicSharePreference.getInstance()
                        .getGoodsEvaluation();
                jsonArray = JSONArray.parseArray(goodsEvaluationStr);
            } else {
                jsonArray = JSONArray.parseArray(goodsEvaluationStr);
            }
            List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
            // Each element keeps only evaid and evacon; other keys are dropped.
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("evaid", jo.getString("evaid"));
                map.put("evacon", jo.getString("evacon"));
                tempList.add(map);
            }
            MyAdpter adapter = new MyAdpter(activity, tempList,
                    R.layout.goods_evaluation_item);
            lv_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if ("2".equals(goodsOrCar)) {
            JSONArray jsonArray;
            String carsEvaluationStr = "[]";
            if (!TextUtils.isEmpty(PublicSharePreference.getInstance()
                    .getCarEvaluation())) {
                carsEvaluationStr = PublicSharePreference.getInstance()
                        .getCarEvaluation();
                jsonArray = JSONArray.parseArray(carsEvaluationStr);
            } else {
                jsonArray = JSONArray.parseArray(carsEvaluationStr);
            }
            List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                Map<String, String> map = new HashMap<String, String>();
                map.put("evaid", jo.getString("evaid"));
                map.put("evacon", jo.getString("evacon"));
                tempList.add(map);
            }
            MyAdpter adapter = new MyAdpter(activity, tempList,
                    R.layout.goods_evaluation_item);
            lv_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return view;
    }

    class MyAdpter extends CommonAdapter<Map<String, String>> {

        public MyAdpter(Context context, List<Map<String, String>> mDatas,
                        int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder helper, final Map<String, String> item) {
            TextView tv_item = (TextView) helper.getView(R.id.tv_item);
            tv_item.setTag(item.get("evaid"));
            tv_item.setText(item.get("evacon"));
            tv_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // evaluationClicked fires at tap time, before the request, whether or not the
                    // request later succeeds.
                    if (onEvalution != null) {
                        onEvalution.evaluationClicked();
                    }
                    HttpUtils httpUtils = new HttpUtils();
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("tk", PublicSharePreference
                            .getInstance().getToken());
                    params.addBodyParameter("v", HdcUtil.getVersionCode() + "");
                    params.addBodyParameter("id", id);
                    params.addBodyParameter("ect", item.get("evacon"));
                    params.addBodyParameter("eid", item.get("evaid"));
                    // fromid and tp are left out of the body when empty rather than sent blank.
                    if (!TextUtils.isEmpty(reqid)) {
                        params.addBodyParameter("fromid", reqid);
                    }
                    if (!TextUtils.isEmpty(tp)) {
                        params.addBodyParameter("tp", tp);
                    }
                    String urlTemp = "";
                    // The adapter is built only in the 1 and 2 branches of getView, so one of
                    // these two URLs is always chosen.
                    if ("1".equals(goodsOrCar)) {
                        urlTemp = urlGoodsEvaluation;
                    } else if ("2".equals(goodsOrCar)) {
                        urlTemp = urlCarEvaluation;
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST, urlTemp, params,
                            new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(
                                        ResponseInfo<String> responseInfo) {
                                    try {
                                        // The reply is parsed as plain JSON without decryption.
                                        // evaluationOk fires only when s equals 1 and a listener
                                        // is set, with evaid as an int; for example evaid 3 gives
                                        // evaluationOk(3).
                                        JSONObject jo = JSONObject
                                                .parseObject(responseInfo.result);
                                        if (jo.containsKey("s")
                                                && "1".equals(jo
                                                .getString("s"))
                                                && onEvalution != null) {
                                            onEvalution
                                                    .evaluationOk(Integer
                                                            .parseInt(item
                                                                    .get("evaid")));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    // An HTTP failure is only logged, and the listener hears
                                    // nothing.
                                    error.printStackTrace();
                                }
                            });
                }
            });
        }
    }

    /**
     * The listener is read at click time and again on the reply, so it may be set after getView.
     */
    public void setOnEvalution(OnEvalution onEvalution) {
        this.onEvalution = onEvalution;
    }

    /**
     * On each tap evaluationClicked comes first; evaluationOk follows only after a status 1 reply.
     */
    public interface OnEvalution {
        void evaluationOk(int evaluationId);

        void evaluationClicked();
    }
}
