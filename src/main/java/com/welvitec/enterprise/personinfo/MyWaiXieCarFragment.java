/*
 * A list of outsourced vehicles ("外协车") that pages through a POST endpoint and can be narrowed by
 * an exact-search broadcast. A pull-to-refresh on the XListView calls getCarList for page 1, and a
 * load-more calls getCarListMore for the next mPageIndex. Both requests build their query from the
 * shared mBean filter and decrypt the response with DesUtils before parsing. Unfiltered first
 * pages are cached to a file and shown at startup while the first refresh runs. A receiver
 * registered on the host activity swaps in new filters or removes a deleted row, and MyAdapter
 * binds each WaiXieCarBean to a row.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.welvitec.enterprise.bean.ExactSearchCarBean;
import com.welvitec.enterprise.bean.LocationBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.bean.WaiXieCarBean;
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
 * 外协车
 */
public class MyWaiXieCarFragment extends Fragment {
	private View			fgView;
	private Activity		mActivity;
	private MyAdapter		mAdapter;
	private List<WaiXieCarBean>	mData;
	private XListView		lv_car;
	/**
	 * The page most recently requested: refresh resets it to 1, load-more bumps it before sending,
	 * and each failed load-more path steps it back down.
	 */
	private int				mPageIndex;
	/**
	 * The filter whose fields fill the "fc", "tc", "vt", "vl" and "vnoorp" parameters of every
	 * request; it starts as a fresh bean and is replaced by exact-search broadcasts.
	 */
	private ExactSearchCarBean mBean;
	private boolean			mIsExactSearch;										//是否精准查找
	private BroadcastReceiver mBroadcast;										//广播
	private String  urlWaiXieCarList = UrlBean.getBaseUrl() + "/Team/GetTeamVehiclesASCII";
																				//外协车列表url

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fgView = inflater.inflate(R.layout.fragment_my_wai_xie_car, container, false);
		// initView must run first because initData uses lv_car, and the refresh listener set in
		// initView reads mBean, which initData creates before it calls lv_car.refresh().
		initView();
		initData();
		return fgView;
	}
	
	//页面统计开始
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyWaiXieCarFragment"); 
	}
	
	//页面统计结束
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyWaiXieCarFragment"); 
	}
	
	@Override
	public void onDestroy() {
		// The receiver was registered on the activity, not the fragment, so it has to be removed
		// from the activity here.
		mActivity.unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	// 初始化view
	private void initView() {
		lv_car = (XListView) fgView.findViewById(R.id.lv_car);
		lv_car.register("MyWaiXieCarFragment");
		lv_car.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
			@Override
			public void onStart() {
				mPageIndex = 1;
				getCarList(mBean.carLocation, mBean.carDestination, 
						mBean.carType, mBean.carLength, mBean.carNo); 
			}
		});
		
		lv_car.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
			
			@Override
			public void onStart() {
				// The increment happens before the request, so load-more sends the next page; the
				// failure branches undo it so a retry asks for the same page again.
				mPageIndex++;
				getCarListMore(mBean.carLocation, mBean.carDestination,
						mBean.carType, mBean.carLength, mBean.carNo);
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mActivity = getActivity();
		mBean = new ExactSearchCarBean();//精确条件查找变量
		mData = new ArrayList<>(); 
		mAdapter = new MyAdapter(mActivity, mData, R.layout.waixie_car_item);
		
		lv_car.setAdapter(mAdapter);
		// Cached rows are loaded before the refresh starts, so the list has content while the
		// network call is pending; the adapter is attached first so notifyDataSetChanged reaches
		// the list.
		readCache();
		lv_car.refresh();
		
		// onCreateView can run again on the same fragment instance, so a receiver left in the
		// field from the previous view is unregistered before a new one is made.
		if (mBroadcast != null) {
			mActivity.unregisterReceiver(mBroadcast);
		}
		mBroadcast = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					if ("exact_search_sucess".equals(intent.getAction())) {
						// The new filter is stored and the flag is set before refresh() so that
						// the refresh request uses the received fields, and its result is not
						// written to the cache.
						mBean = intent.getParcelableExtra("return_data");
						mIsExactSearch = true;
						lv_car.refresh(); 
					} else if ("FAMILIAR_CAR_DELETE".equals(intent.getAction())) {
						int pos = intent.getIntExtra("position", -1);
						String vid = intent.getStringExtra("vid");
						
						// The vid must match the row at that position, so a stale position removes
						// nothing. An out-of-range position throws inside the try and is dropped
						// by the empty catch.
						if (pos != -1 && !StringUtil.isNull(vid) 
								&& vid.equals(mData.get(pos).getVid())) {
							mData.remove(mData.get(pos));
							mAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("exact_search_sucess");
		intentFilter.addAction("FAMILIAR_CAR_DELETE");
		mActivity.registerReceiver(mBroadcast, intentFilter);
	}

	//读取缓存数据
	private void readCache() {
		// This reads the same file that getCarList writes, holding the JSON array from the
		// response's "d" field.
		String content = FileUtil.read(mActivity, "waixieCache");
		if (!StringUtil.isNull(content)) {
			List<WaiXieCarBean> temp = JSONArray.parseArray(content, WaiXieCarBean.class);
			mData.addAll(temp);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新数据或初始化数据
	 */
	private void getCarList(String carLocation, String carDestination, String carType, 
			String carLength, String carNo) {
		RequestParams params = new RequestParams();
		int v = HdcUtil.getVersionCode();
		String tk = PublicSharePreference.getInstance().getToken();
		LocationBean lBean = PublicSharePreference.getInstance().getLocationBean();
		
		params.addBodyParameter("v", String.valueOf(v));
		params.addBodyParameter("tk", tk);
		params.addBodyParameter("lon", lBean.getLon()); 
		params.addBodyParameter("lat", lBean.getLat());
		params.addBodyParameter("fc", carLocation);
		params.addBodyParameter("tc", carDestination);
		params.addBodyParameter("vt", carType);
		params.addBodyParameter("vl", carLength);
		// A refresh always asks for page 1, which matches mPageIndex after the refresh listener
		// resets it.
		params.addBodyParameter("idx", "1");
		params.addBodyParameter("vnoorp", carNo);
		
		HttpUtils httpUtils = new HttpUtils();
		
		// The check runs after the params are built but before sending, and refreshFinish() ends
		// the pull-to-refresh state so the list does not stay in its loading state.
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtil.showLongToast(R.string.net_exception);
			lv_car.refreshFinish();
			return;
		}
		

		httpUtils.send(HttpRequest.HttpMethod.POST, urlWaiXieCarList, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
						JSONObject result = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
						
						// In the status field "s", "1" carries rows in "d", "2" opens
						// InvaliDailog, and "0" shows the server message from "m".
						if ("1".equals(result.getString("s"))) {
							if (!mIsExactSearch) {
								// Only unfiltered results are cached, so readCache never restores
								// an exact-search result.
								FileUtil.write(mActivity, "waixieCache", result.getString("d"));
							}
							
							List<WaiXieCarBean> temp = JSONArray.
									parseArray(result.getString("d"), WaiXieCarBean.class);
							if (temp != null && temp.size() != 0) {
								mData.clear();
								mData.addAll(temp);
								// The adapter is set again because an earlier empty response may
								// have swapped in a NoDataAdapter.
								lv_car.setAdapter(mAdapter);
								lv_car.refreshFinish();
								// A full page suggests more rows may follow, so load-more is
								// enabled. For example, if the page size is N, a response with N
								// rows turns it on and one with N−1 rows does not.
								if (temp.size() == CommonObject.NUM_OF_ITEM_EACH_PAGE) {
									lv_car.startLoadMore(); 
								}
								
							} else {
								if (!mIsExactSearch) {
									// The empty-state text depends on the filter: there is one
									// message for no vehicles at all and another for a search with
									// no match.
									lv_car.setAdapter(new NoDataAdapter(mActivity, "暂无外协车辆\n请前往示例网站添加！", R.mipmap.no_pipei));
								} else {
									lv_car.setAdapter(new NoDataAdapter(mActivity, "没有查找到符合条件的车辆！", R.mipmap.no_pipei));
								}
								
								lv_car.refreshFinish();
							}
						} else if ("2".equals(result.getString("s"))) {
							
							InvaliDailog.show(mActivity);
							lv_car.refreshFinish();
						} else if ("0".equals(result.getString("s"))) {
							
							ToastUtil.showLongToast(result.getString("m"));
							lv_car.refreshFinish(); 
						}
				} catch (Exception e) {
					e.printStackTrace();
					
					ToastUtil.showLongToast(R.string.data_exception);
					lv_car.refreshFinish();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				
				ToastUtil.showLongToast(R.string.server_exception);
				lv_car.refreshFinish();
			}
		});
	}
	
	/**
	 * 加载更多
	 */
	private void getCarListMore(String carLocation, String carDestination, String carType, 
			String carLength, String carNo) {
		RequestParams params = new RequestParams();
		int v = HdcUtil.getVersionCode();
		String tk = PublicSharePreference.getInstance().getToken();
		LocationBean lBean = PublicSharePreference.getInstance().getLocationBean();
		
		params.addBodyParameter("v", String.valueOf(v));
		params.addBodyParameter("lon", lBean.getLon()); 
		params.addBodyParameter("lat", lBean.getLat());
		params.addBodyParameter("tk", tk);
		params.addBodyParameter("fc", carLocation);
		params.addBodyParameter("tc", carDestination);
		params.addBodyParameter("vt", carType);
		params.addBodyParameter("vl", carLength);
		// Unlike refresh, this sends the current mPageIndex: after one refresh and one load-more
		// it sends "2".
		params.addBodyParameter("idx", String.valueOf(mPageIndex));
		params.addBodyParameter("vnoorp", carNo);
		
		HttpUtils httpUtils = new HttpUtils();
		
		if (!NetworkUtil.isNetworkOk()) {
			// The early return sends nothing, so the page bump from the listener is rolled back
			// here.
			mPageIndex--;
			ToastUtil.showLongToast(R.string.net_exception);
			lv_car.loadMoreFinish();
			return;
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, urlWaiXieCarList, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
						JSONObject result = JSONObject.parseObject(DesUtils.decryptDES(responseInfo.result));
						
						if ("1".equals(result.getString("s"))) {
							List<WaiXieCarBean> temp = JSONArray.
									parseArray(result.getString("d"), WaiXieCarBean.class);
							// Rows are appended rather than replacing mData. An empty page adds
							// nothing, shows the "finished" toast and calls stopLoadMore() so no
							// further pages are requested.
							mData.addAll(temp);
							mAdapter.notifyDataSetChanged();
							lv_car.loadMoreFinish();
							if (temp.size() <= 0) {
								ToastUtil.showLongToast(R.string.data_load_finish);
								lv_car.stopLoadMore();
							}
						} else if ("2".equals(result.getString("s"))) {
							
							InvaliDailog.show(mActivity);
							mPageIndex--;
							lv_car.loadMoreFinish();
						} else if ("0".equals(result.getString("s"))) {
							
							ToastUtil.showLongToast(result.getString("m"));
							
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
				
				mPageIndex--;
				lv_car.loadMoreFinish();
			}
		});
	}
	
	/**
	 * listView适配器
	 *
	 */
	private class MyAdapter extends CommonAdapter<WaiXieCarBean> {

		public MyAdapter(Context context, List<WaiXieCarBean> datas, int layoutId) {
			super(context, datas, layoutId);
		}
		
		@Override
		public void convert(final ViewHolder holder, final WaiXieCarBean bean) {
			ImageView img_familiar_car = holder.getView(R.id.img_familiar_car);
			TextView tv_car_no = holder.getView(R.id.tv_car_no);
			TextView tv_driver_name = holder.getView(R.id.tv_driver_name);
			TextView tv_car_length = holder.getView(R.id.tv_car_length);
			TextView tv_car_type = holder.getView(R.id.tv_car_type);
			ImageView img_is_auth = holder.getView(R.id.img_is_auth);
			TextView tv_current_location = holder.getView(R.id.tv_current_location);
			ImageView img_contact = holder.getView(R.id.img_contact);
			
			tv_driver_name.setText(bean.getDna());
			tv_car_no.setText(bean.getVno());
			tv_car_length.setText(bean.getVlna());
			tv_car_type.setText(bean.getVtna());
			tv_current_location.setText(bean.getAddr());
			
			// The two badges are checked in order, and a non-empty "ingorder" other than "0" wins.
			// For example, ingorder "3" with ingreturn "1" shows waipaizhong, while ingorder "0"
			// with ingreturn "1" shows fabuzhong. Setting GONE in the last branch clears a badge
			// left on a reused row view.
			if (!StringUtil.isNull(bean.getIngorder())
					&& !"0".equals(bean.getIngorder())) {
				img_familiar_car.setVisibility(View.VISIBLE);
				img_familiar_car.setImageResource(R.mipmap.waipaizhong);
			} else if (!StringUtil.isNull(bean.getIngreturn())
					&& "1".equals(bean.getIngreturn())) {
				img_familiar_car.setVisibility(View.VISIBLE);
				img_familiar_car.setImageResource(R.mipmap.fabuzhong);
			} else {
				img_familiar_car.setVisibility(View.GONE);
			}
			
			// Only the exact value "1" shows the badge; null or any other value hides it.
			if ("1".equals(bean.getIsauth())) {
				img_is_auth.setVisibility(View.VISIBLE);
			} else {
				img_is_auth.setVisibility(View.GONE);
			}
			
			img_contact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog text joins the "dna" name and the "p" value, and the "p" value is
					// also passed as the number to dial.
					HdcUtil.dial(mActivity, "联系车主", bean.getDna() + "："
							+ bean.getP(), bean.getP());
				}
			});
			
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row position passed here is the kind of value the FAMILIAR_CAR_DELETE
					// handler later checks against mData together with the vid.
					FamiliarCarDetailsActivity.startSelf(mActivity,
							bean.getVid(), bean.getDid(), holder.getPosition());
				}
			});
		}
	}
}
