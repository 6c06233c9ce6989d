/*
 * Shows the user's recent vehicle publication records as a paged list loaded by POST from the
 * server, and returns the record the user picks to the calling activity. onCreate wires the
 * XListView's refresh and load-more listeners, then builds the adapter over the shared mData list
 * and starts a refresh. A refresh sets mPageIndex to 1 and calls getCarsRecordList, which replaces
 * mData. Load-more increments mPageIndex and calls getCarsRecordListMore, which appends rows and
 * steps the index back on any failure. Tapping a row may first ask for confirmation in a dialog,
 * then ends the activity with the chosen bean as its result.
 */
package com.welvitec.enterprise.publishcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.application.PublicSharePreference;
import com.welvitec.enterprise.bean.CarsRecordBean;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CommonObject;
import com.welvitec.enterprise.dialog.HdcDialog;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.util.CommonAdapter;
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
 * On a row choice the activity finishes with RESULT_OK and the CarsRecordBean under the extra
 * "select". The back view only calls finish(), so the caller then gets Android's default cancelled
 * result.
 */
public class PublishCarRecordActivity extends BaseActivity implements View.OnClickListener{
    private Activity mActivity;
	private TextView tv_back,tv_title;
	/**
	 * Both loaders post to this same endpoint and differ only in how they handle the reply.
	 */
	private String urlCarsRecord = UrlBean.getBaseUrl() + "/WaitVehicle/RecentVehiclePub";

	/**
	 * The page number is 1-based and is read when request params are built. For example, if page 2
	 * fails to load, the index returns to 1, so the next load-more asks for page 2 again.
	 */
	private int mPageIndex;
	private XListView lv_cars_record;
    /**
     * This is the backing list that mAdapter reads directly. The first page replaces its contents
     * and later pages append to it.
     */
    private List<CarsRecordBean> mData;
    private MyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_car_record);
		initView();
		initData();
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
        lv_cars_record = (XListView) findViewById(R.id.lv_cars_record);
		tv_back.setOnClickListener(this);

		tv_title.setText("快速发车");
		
		lv_cars_record.register("PublishCarRecordActivity");
		lv_cars_record.setOnRefreshStartListener(new XListView.OnRefreshStartListener() {
			@Override
			public void onStart() {
				// The index is reset before the request so that every refresh starts from the
				// first page.
				mPageIndex = 1;
                getCarsRecordList();
            }
		});
		
		lv_cars_record.setOnLoadMoreStartListener(new XListView.OnLoadMoreStartListener() {
			@Override
			public void onStart() {
				// The index is incremented before the call because getCarsRecordListMore reads
				// mPageIndex while building its params.
				mPageIndex ++;
                getCarsRecordListMore();
            }
		});
	}
	
	private void initData() {
		// mActivity must be set before refresh() below, because the request callbacks build
		// placeholder adapters and dialogs with it.
		mActivity = this;
		mData = new ArrayList<>();
		mAdapter = new MyAdapter(mActivity, mData, R.layout.cars_record_item);
		// The real adapter is attached first. A successful first page later re-attaches it if a
		// placeholder replaced it.
		lv_cars_record.setAdapter(mAdapter);
		// No request is issued directly here; loading is left to the list's refresh, the same way
		// the retry placeholders work.
		lv_cars_record.refresh();
	}
	
	/** 
	 * 获取发车记录的请求数据方法, 这里会自动受到@mPageIndex的影响, 所以建议在使用时
	 * 配合XListView的接口进行使用, 这样可以避免@mPageIndex的状态紊乱
	 * 因为如果想要获取下一页的信息, 只需要该@mPageIndex的值, 而不是直接到此处进行赋值
	 */
	private void getCarsRecordList() {
		// The body carries the stored token, the app version code and the current page index idx.
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", String.valueOf(HdcUtil.getVersionCode()));
		params.addBodyParameter("idx", String.valueOf(mPageIndex));
		HttpUtils http = new HttpUtils();
		
		// When offline, no request is sent. A placeholder with a retry action is shown and the
		// refresh state is ended, while mData stays untouched.
		if (!NetworkUtil.isNetworkOk()) {
			lv_cars_record.setAdapter(new NoDataAdapter(mActivity, R.string.server_exception, R.mipmap.loading_failed, new NoDataAdapter.OnClickRefreshListener() {
				@Override
				public void onClickRefresh() {
					lv_cars_record.refresh();
				}
			}));
			lv_cars_record.refreshFinish();
			return ;
		}
		
		http.send(HttpRequest.HttpMethod.POST, urlCarsRecord, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jobj = JSONObject.parseObject(responseInfo.result);
					// The status field s picks the branch. "1" means rows in d, "2" shows
					// InvaliDailog, and "0" shows the server message m as the empty-state text.
					if ("1".equals(jobj.getString("s"))) {
                        List<CarsRecordBean> list = JSONArray.parseArray(jobj.getString("d"), CarsRecordBean.class);
                        if (list != null && list.size() != 0) {
                            // Clearing first means repeated refreshes do not duplicate rows.
                            mData.clear();
                            mData.addAll(list);
                            // The adapter is set again because an earlier empty, error or offline
                            // state may have swapped in a NoDataAdapter.
                            lv_cars_record.setAdapter(mAdapter);
                            lv_cars_record.refreshFinish();

                            if (list.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {

                            }
                        } else {
                            // A null or empty page shows a placeholder. mData is not cleared here,
                            // but it stays hidden until mAdapter is attached again.
                            lv_cars_record.setAdapter(new NoDataAdapter(mActivity, "你还未发不过车源信息！", R.mipmap.no_mybill));
                            lv_cars_record.refreshFinish();
                        }
					} else if ("2".equals(jobj.getString("s"))) {
						InvaliDailog.show(mActivity);
						lv_cars_record.refreshFinish();
					} else if ("0".equals(jobj.getString("s"))) {
						lv_cars_record.setAdapter(new NoDataAdapter(mActivity, jobj.getString("m"),R.mipmap.no_mybill));
						lv_cars_record.refreshFinish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showLongToast(R.string.data_exception);
					lv_cars_record.setAdapter(new NoDataAdapter(mActivity, R.string.data_exception, R.mipmap.no_mybill));
					lv_cars_record.refreshFinish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
                ToastUtil.showLongToast(R.string.server_exception);
                // The retry action calls refresh(), which resets the page to 1 through the refresh
                // listener.
                lv_cars_record.setAdapter(new NoDataAdapter(mActivity, R.string.server_exception, R.mipmap.no_mybill, new NoDataAdapter.OnClickRefreshListener() {

                    @Override
                    public void onClickRefresh() {
                        lv_cars_record.refresh();
                    }
                }));
                lv_cars_record.refreshFinish();
			}
		});
	}
	
	/**
	 * Appends the next page. Errors are reported only by toast, so rows already loaded stay
	 * visible, and every non-success path decrements mPageIndex so the same page is requested
	 * again.
	 */
	private void getCarsRecordListMore() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tk", PublicSharePreference.getInstance().getToken());
		params.addBodyParameter("v", String.valueOf(HdcUtil.getVersionCode()));
		params.addBodyParameter("idx", String.valueOf(mPageIndex));
		HttpUtils http = new HttpUtils();
		// The index is rolled back because no page was fetched.
		if (!NetworkUtil.isNetworkOk()) {
			mPageIndex --;
			ToastUtil.showLongToast(R.string.net_exception);
			lv_cars_record.loadMoreFinish();
			return ;
		}
		
		http.send(HttpRequest.HttpMethod.POST, urlCarsRecord, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jobj = JSONObject.parseObject(responseInfo.result);
					if ("1".equals(jobj.getString("s"))) {
						List<CarsRecordBean> list = JSONArray.parseArray(jobj.getString("d"), CarsRecordBean.class);
						// A null list is treated as empty so the short-page check below still ends
						// paging.
						if (list == null) {
							list = new ArrayList<>();
						}
						mData.addAll(list);
						// The adapter is not re-set here, only notified, so the scroll position is
						// kept.
						mAdapter.notifyDataSetChanged();
						lv_cars_record.loadMoreFinish();
						
						// A page shorter than NUM_OF_ITEM_EACH_PAGE is taken as the last one. With
						// a page size of N, receiving fewer than N rows shows the finished toast
						// and stops further load-more.
						if (list.size() < CommonObject.NUM_OF_ITEM_EACH_PAGE) {
							ToastUtil.showLongToast(R.string.data_load_finish);
							lv_cars_record.stopLoadMore();
						}
					} else if ("2".equals(jobj.getString("s"))) {
						InvaliDailog.show(mActivity);
						mPageIndex --;
						lv_cars_record.loadMoreFinish();
					} else if ("0".equals(jobj.getString("s"))) {
						ToastUtil.showLongToast(jobj.getString("m"));
						mPageIndex --;
						lv_cars_record.loadMoreFinish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showLongToast(R.string.data_exception);
					mPageIndex --;
					lv_cars_record.loadMoreFinish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showLongToast(R.string.server_exception);
				mPageIndex --;
				lv_cars_record.loadMoreFinish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back view is the only view this activity registers itself on.
		int iter = v.getId();
		if (iter == R.id.tv_back) {
			finish();
		}
	}
	
	// 适配器
	private class MyAdapter extends CommonAdapter<CarsRecordBean> {
		public MyAdapter(Context context, List<CarsRecordBean> mDatas,
				int layoutId) {
			super(context, mDatas, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, final CarsRecordBean bean) {
			ImageView img_status = holder.getView(R.id.img_status);
			TextView tv_car_no = holder.getView(R.id.tv_car_no);
			TextView tv_car_length = holder.getView(R.id.tv_car_length);
			TextView tv_car_type = holder.getView(R.id.tv_car_type);
			TextView tv_from = holder.getView(R.id.tv_from);
			TextView tv_to = holder.getView(R.id.tv_to);
			TextView tv_price = holder.getView(R.id.tv_price);
			
			// 图标
			
			if (!StringUtil.isNull(bean.getIngorder()) && !"0".equals(bean.getIngorder())) {
				img_status.setVisibility(View.VISIBLE);
				img_status.setImageResource(R.mipmap.waipaizhong);
			} else {
				if (!StringUtil.isNull(bean.getIngreturn()) && "1".equals(bean.getIngreturn())) {
					img_status.setVisibility(View.VISIBLE);
					img_status.setImageResource(R.mipmap.fabuzhong);
				} else {
					img_status.setVisibility(View.GONE);
				}
			}
			
			// 车牌
			tv_car_no.setText(bean.getVno());
			
			// 车长
			tv_car_length.setText(bean.getVlna());
			
			// 车型
			tv_car_type.setText(bean.getVtna());
			
			// 出发地
			tv_from.setText(bean.getFcna());
			
			// 目的地
			tv_to.setText(bean.getTcna());
			
			// 预估价
			if (!StringUtil.isNull(bean.getPrc()) && Integer.parseInt(bean.getPrc()) > 0) {
				tv_price.setText("￥" + bean.getPrc());
			} else {
				tv_price.setText("");
			}
			
			// The listener is set on each bind so that it captures this row's bean rather than an
			// earlier one.
			holder.getConvertView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The checks use the same two conditions and order as the icon. In both dialog
                    // cases selectFinish runs only on submit, so otherwise the activity stays
                    // open.
                    if (!StringUtil.isNull(bean.getIngorder()) && !"0".equals(bean.getIngorder())) {
                        HdcDialog dialog = new HdcDialog(mActivity, "提示", "系统检测到该车辆还在外派中，确定要继续？");
                        dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {

                            @Override
                            public void onSubmitClick() {
                                selectFinish(bean);
                            }
                        });
                        dialog.show();
                    }else if (!StringUtil.isNull(bean.getIngreturn()) && "1".equals(bean.getIngreturn())) {
                        HdcDialog dialog = new HdcDialog(mActivity, "提示", "该车辆发布的" + bean.getFcna() + "-" + bean.getTcna() + "的回程车还有效，你确定要取消该条线路？");
                        dialog.setOnSubmitClickListener(new HdcDialog.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                selectFinish(bean);
                            }
                        });
                        dialog.show();
                    }else {
                        selectFinish(bean);
                    }
                }
            });
		}
	}

    /**
     * 选择完毕返回数据的方法
     */
    private void selectFinish(CarsRecordBean bean) {
        Intent data = new Intent();
        // putExtra accepts the bean only as a Serializable or Parcelable, so CarsRecordBean must
        // remain one of those.
        data.putExtra("select", bean);
        this.setResult(Activity.RESULT_OK, data);
        finish();
    }

	@Override
	public String getActivityName() {
		// This is the same string passed to the list's register call in initView.
		return "PublishCarRecordActivity";
	}
}
