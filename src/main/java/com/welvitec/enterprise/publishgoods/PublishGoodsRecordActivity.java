/*
 * Shows a paged list of the user's goods records fetched by POST, and passes a tapped record back
 * through setResult before closing. initData builds the shared mData list and adapter and then
 * triggers the list's refresh. The refresh listener resets mPageIndex to 1 and calls
 * getGoodsRecordList, which replaces the rows. The load-more listener advances mPageIndex and
 * calls getGoodsRecordListMore, which appends rows. Both requests send the token, the version code
 * and mPageIndex as idx, and branch on the response field "s": "1" carries data, "2" shows the
 * invalid-session dialog and "0" carries a server message in "m".
 */
package com.welvitec.enterprise.publishgoods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.GoodsRecordBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.util.CommonAdapter;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.NetworkUtil;
import com.welvitec.enterprise.util.NoDataAdapter;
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
 * @ClassName: PublishGoodsRecordActivity
 * @Description: 发货记录列表，点击条目返回所选记录
 */
public class PublishGoodsRecordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Endpoint shared by the first-page and load-more requests; only the idx body parameter tells
	 * the pages apart.
	 */
	private String urlGoodsRecord = UrlBean.getBaseUrl() + "/Order/CommReq";

	private TextView tv_back;
	private TextView tv_title;
	private XListView lv_goods_record;

	/**
	 * The single adapter bound to mData; the first-page path swaps in a NoDataAdapter for empty or
	 * error states and puts this one back when rows arrive.
	 */
	private MyAdapter mAdapter;
	private Activity mActivity;
	private List<GoodsRecordBean> mData;
	/**
	 * Page number sent as idx, starting at 1; every refresh resets it and each load-more attempt
	 * raises it by one.
	 */
	private int mPageIndex;

	/**
	 * Uses startActivity rather than startActivityForResult, so a caller that needs the chosen
	 * record must launch this activity for a result itself.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, PublishGoodsRecordActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_goods_record);
		// initView must run first, because initData calls setAdapter and refresh on the list view
		// that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_goods_record = (XListView) findViewById(R.id.lv_goods_record);

		tv_back.setOnClickListener(this);

		tv_title.setText("快速发货");

		lv_goods_record.register("PublishGoodsRecordActivity");
		lv_goods_record.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
			@Override
			public void onStart() {
				// A refresh always restarts from page 1, discarding any load-more position.
				mPageIndex = 1;
				getGoodsRecordList();
			}
		});

		lv_goods_record.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
			@Override
			public void onStart() {
				// Incremented before the request so idx names the new page. getGoodsRecordListMore
				// decrements it on no network, on an "0" or "2" status, on parse errors and on HTTP
				// failure.
				mPageIndex = mPageIndex + 1;
				getGoodsRecordListMore();
			}
		});
	}

	private void initData() {
		mActivity = this;
		mData = new ArrayList<GoodsRecordBean>();
		mAdapter = new MyAdapter(mActivity, mData, R.layout.goods_record_item);
		lv_goods_record.setAdapter(mAdapter);
		// Fires the refresh listener set in initView, which loads page 1; the adapter is attached
		// first so a successful response can fill it.
		lv_goods_record.refresh();
	}

	/**
	 * Loads page 1 and replaces mData with it. Load-more is enabled only when the row count equals
	 * CommonObject.NUM_OF_ITEM_EACH_PAGE: with a page size of 10, a reply of 10 rows enables it
	 * and 7 rows leave it off.
	 */
	private void getGoodsRecordList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", String.valueOf(HdcUtil.getVersionCode()));
		params.addBodyParameter("idx", String.valueOf(mPageIndex));

		HttpUtils utils = new HttpUtils();
		// The network check comes after the params are built but before sending, and it still
		// closes the refresh so the list does not stay in its refreshing state.
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
			lv_goods_record.refreshFinish();
			return;
		}
		utils.send(HttpRequest.HttpMethod.POST, urlGoodsRecord, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {

					JSONObject jsonObject = JSONObject.parseObject(result.result);

					if ("1".equals(jsonObject.getString("s"))) {

						List<GoodsRecordBean> mList = JSONArray.parseArray(jsonObject.getString("d"),
								GoodsRecordBean.class);

						// An empty or null list shows a placeholder; mData is left as it was, so
						// mAdapter keeps the earlier rows.
						if (mList == null || mList.size() == 0) {
							lv_goods_record.setAdapter(new NoDataAdapter(mActivity, "你还未发不过车源信息！",
									R.mipmap.no_mybill));
							lv_goods_record.refreshFinish();
						} else {
							// Clear followed by addAll keeps the same list object the adapter was
							// built with.
							mData.clear();
							mData.addAll(mList);
							// Rebinding mAdapter undoes any NoDataAdapter set by an earlier empty
							// or failed refresh.
							lv_goods_record.setAdapter(mAdapter);
							lv_goods_record.refreshFinish();
							if (mList.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
								lv_goods_record.startLoadMore();
							}
						}
					} else if ("2".equals(jsonObject.getString("s"))) {
						// Status "2" leaves whatever adapter is currently bound in place.
						InvaliDailog.show(mActivity);
						lv_goods_record.refreshFinish();
					} else if ("0".equals(jsonObject.getString("s"))) {
						// Status "0" shows the server text "m" both as a toast and as the
						// placeholder message.
						ToastUtil.showLongToast(jsonObject.getString("m"));
						lv_goods_record.setAdapter(new NoDataAdapter(mActivity, jsonObject.getString("m"),
								R.mipmap.no_mybill));
						lv_goods_record.refreshFinish();
					}

				} catch (Exception e) {
					// Any exception in parsing, such as malformed JSON or a bad "d" array, lands
					// here and shows the data-error placeholder.
					e.printStackTrace();
					ToastUtil.showLongToast(R.string.data_exception);
					lv_goods_record
							.setAdapter(new NoDataAdapter(mActivity, R.string.data_exception, R.mipmap.no_mybill));
					lv_goods_record.refreshFinish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLongToast(R.string.server_exception);
				lv_goods_record.setAdapter(new NoDataAdapter(mActivity, R.string.server_exception, R.mipmap.no_mybill));
				lv_goods_record.refreshFinish();
			}
		});
	}

	/**
	 * Appends page mPageIndex to mData. Each failure path steps the index back, so the next pull
	 * asks for the same page again: if page 3 fails, mPageIndex drops to 2, and the next load-more
	 * raises it back to 3.
	 */
	private void getGoodsRecordListMore() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", String.valueOf(HdcUtil.getVersionCode()));
		params.addBodyParameter("idx", String.valueOf(mPageIndex));

		HttpUtils utils = new HttpUtils();
		if (!NetworkUtil.isNetworkOk()) {
			--mPageIndex;
			ToastUtil.showLongToast(R.string.net_exception);
			lv_goods_record.loadMoreFinish();
			return;
		}
		utils.send(HttpRequest.HttpMethod.POST, urlGoodsRecord, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {

					JSONObject jsonObject = JSONObject.parseObject(result.result);

					if ("1".equals(jsonObject.getString("s"))) {
						List<GoodsRecordBean> mList = JSONArray.parseArray(jsonObject.getString("d"),
								GoodsRecordBean.class);
						mData.addAll(mList);
						// Appending to the shared list and notifying mAdapter keeps the rows
						// already shown.
						mAdapter.notifyDataSetChanged();
						lv_goods_record.loadMoreFinish();
						// A short page marks the end. With a page size of 10, a reply of 4 rows
						// shows the finished toast and stops load-more. A reply of exactly 10
						// keeps it on, so an empty next page (size 0) is what ends the list.
						if (mList.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
							ToastUtil.showLongToast(R.string.data_load_finish);
							lv_goods_record.stopLoadMore();
						}
					} else if ("2".equals(jsonObject.getString("s"))) {
						InvaliDailog.show(mActivity);
						--mPageIndex;
						lv_goods_record.loadMoreFinish();
					} else if ("0".equals(jsonObject.getString("s"))) {
						ToastUtil.showLongToast(jsonObject.getString("m"));
						--mPageIndex;
						lv_goods_record.loadMoreFinish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showLongToast(R.string.data_exception);
					--mPageIndex;
					lv_goods_record.loadMoreFinish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLongToast(R.string.server_exception);
				--mPageIndex;
				lv_goods_record.loadMoreFinish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only tv_back is registered with this listener.
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	public String getActivityName() {
		// Same name string that initView passes to register on the list view.
		return "PublishGoodsRecordActivity";
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// 车源记录adapter
	// ////////////////////////////////////////////////////////////////////////////////////////

	private class MyAdapter extends CommonAdapter<GoodsRecordBean> {

		public MyAdapter(Context context, List<GoodsRecordBean> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final GoodsRecordBean item) {
			TextView tv_from = (TextView) helper.getView(R.id.tv_from);
			TextView tv_to = (TextView) helper.getView(R.id.tv_to);
			TextView tv_goods_info = (TextView) helper.getView(R.id.tv_goods_info);
			TextView tv_car_info = (TextView) helper.getView(R.id.tv_car_info);

			tv_from.setText(item.getFcna());
			tv_to.setText(item.getTcna());
			tv_goods_info.setText(item.getGd() + item.getWt() + item.getUt());
			tv_car_info.setText(item.getVlna() + item.getVtna());

			// A new listener is set on every bind, so a recycled row always returns the item it
			// currently shows.
			helper.getConvertView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The record travels under the "bill_info" key; for putExtra to accept it,
					// GoodsRecordBean is Serializable or Parcelable.
					intent.putExtra("bill_info", item);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

		}

	}

}
