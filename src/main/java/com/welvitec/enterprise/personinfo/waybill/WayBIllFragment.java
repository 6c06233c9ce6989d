/*
 * Lists waybill orders for one status from UrlBean.ORDER_GETORDERLIST, 15 per page, inside a
 * PullToRefreshView. Pulling down reloads from page 1. Pushing up appends the next page. Tapping
 * an order opens its detail page in BrowserActivity. mList is the list held by the adapter and
 * PageIndex is the last page requested; Http and HttpMore share both. The first fetch happens
 * either in onActivityCreated, if the fragment is visible, or through loadData while the list is
 * still empty.
 */
package com.welvitec.enterprise.personinfo.waybill;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.MyWaybillAdapter;
import com.welvitec.enterprise.application.BaseFragment;
import com.welvitec.enterprise.application.SessionManager;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.WayBIll.DataWayBillModel;
import com.welvitec.enterprise.model.WayBIll.WayBillModel;
import com.welvitec.enterprise.util.request.CommonCallback;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_waybill_list)
public class WayBIllFragment extends BaseFragment {
    @ViewInject(R.id.mListView)
    ListView mListView;
    @ViewInject(R.id.pull_refreshview)
    PullToRefreshView pull_refreshview;

    /**
     * Read from the fragment arguments in onCreate and sent as the "Status" query parameter.
     */
    private int Status = 0;
    /**
     * The last page requested. Http sets it to 1. HttpMore increments it before sending and
     * decrements it on error.
     */
    private int PageIndex = 1;
    /**
     * The same list object the adapter displays. It is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private ArrayList<WayBillModel> mList;
    private MyWaybillAdapter mAdapter;

    ImageView image;
    TextView tv_text;
    TextView btn_text;
    RelativeLayout relative_btn;

    /**
     * Keeps the status in the arguments, so it is read back in onCreate even when the system
     * recreates the fragment.
     */
    public static WayBIllFragment newInstance(int status) {
        WayBIllFragment fragment = new WayBIllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Status = getArguments().getInt("Status");
    }

    @Override
    protected void loadData() {
        // A null list means init has not run yet, so nothing is fetched. A list that already holds
        // orders is not fetched again.
        if (mList != null && mList.size() <= 0) {
            Http();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // Fetches at once only when isVisibleToUser is already set. Otherwise the first fetch
        // waits for loadData.
        if (isVisibleToUser) {
            Http();
        }

    }

    private void init() {
        // The list must exist before the adapter wraps it, and both must exist before the empty
        // view and the listeners can use them.
        mList = new ArrayList<>();
        mAdapter = new MyWaybillAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        setEmptyView();
        pull_refreshview.setOnRefreshAndLoadMoreListener(new PullToRefreshView.PullToRefreshAndPushToLoadMoreListener() {
            @Override
            public void onRefresh() {
                Http();
            }

            @Override
            public void onLoadMore() {
                HttpMore();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The detail URL carries the session token tk and the OrderId of the tapped row.
                String test = UrlBean.getBaseUrl() + "/Page/OrderDetailPage?tk=" + SessionManager.getInstance().getUser().getTk()
                        + "&OrderId=" + mList.get((int) id).getOrderId();

                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("webUrl", test);
                intent.putExtra("title", "运单详情");
                startActivity(intent);
            }
        });
    }

    private void setEmptyView() {
        // ListView.setEmptyView only switches visibility, so the view is first added to the list's
        // parent. Tapping it retries Http.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        image = (ImageView) view.findViewById(R.id.image);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        btn_text = (TextView) view.findViewById(R.id.btn_text);
        relative_btn = (RelativeLayout) view.findViewById(R.id.relative_btn);

        image.setImageResource(R.drawable.icon_err_noyundan);
        tv_text.setText("还没有运单，快去下单吧");
        // The empty view's button area is hidden, so only the image and the text show.
        relative_btn.setVisibility(View.GONE);

        ((ViewGroup) mListView.getParent()).addView(view);
        mListView.setEmptyView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Http();
            }
        });
    }

    private void Http() {
        // A refresh always restarts from page 1 and puts up the loading dialog while the request
        // runs.
        PageIndex = 1;
        Map<String, Object> map = new HashMap<>();
        map.put("Status", Status);
        map.put("PageIndex", PageIndex);
        map.put("PageSize", 15);

        final LoadingDialog dialog = new LoadingDialog(getActivity(), "请求中...", false);
        dialog.show();
        XUtil.GET(UrlBean.ORDER_GETORDERLIST, map, new CommonCallback.ResponseCallBack<DataWayBillModel>() {
            @Override
            public void onSuccess(DataWayBillModel result) {
                super.onSuccess(result);
                // When getS() is 2, InvaliDailog is shown and the method returns early, leaving
                // the current list untouched.
                if (result.getS() == 2) {
                    InvaliDailog.show(getActivity());
                    pull_refreshview.finishRefreshing();
                    dialog.close();
                    return;
                }

                // Clears the list and resets the empty view to the no-waybill message, which
                // onError may have changed. Any getStatus() other than 1 leaves the list empty, so
                // the empty view shows.
                mList.clear();
                image.setImageResource(R.drawable.icon_err_noyundan);
                tv_text.setText("还没有运单，快去下单吧");
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mList.addAll(result.getData());
                    } else {
                        showToast("没有查到数据");
                    }
                }
                mAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list keeps its old rows. Only the empty view's image and text change to the
                // network error, and they are visible only if the list is empty.
                super.onError(ex, isOnCallback);
                pull_refreshview.finishRefreshing();
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常，快去检查网络");
                mAdapter.notifyDataSetChanged();
                dialog.close();
            }
        });

    }

    private void HttpMore() {
        // Increments before the request and undoes it on error. For example, after two pages
        // PageIndex 2 becomes 3, and a failed request returns it to 2, so the next load asks for
        // page 3 again.
        PageIndex++;
        Map<String, Object> map = new HashMap<>();
        map.put("Status", Status);
        map.put("PageIndex", PageIndex);
        map.put("PageSize", 15);

        XUtil.GET(UrlBean.ORDER_GETORDERLIST, map, new CommonCallback.ResponseCallBack<DataWayBillModel>() {
            @Override
            public void onSuccess(DataWayBillModel result) {
                super.onSuccess(result);
                // New rows are appended to the rows already loaded. Any other status leaves the
                // list as it is, but loading still finishes.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mList.addAll(result.getData());
                    } else {
                        showToast("没有查到更多数据");
                    }
                }
                mAdapter.notifyDataSetChanged();
                pull_refreshview.finishLoading();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                PageIndex--;
                pull_refreshview.finishLoading();
            }
        });
    }
}
