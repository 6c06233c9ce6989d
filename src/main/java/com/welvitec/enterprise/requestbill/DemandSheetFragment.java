/*
 * Shows a paged list of freight listings fetched from the server, filtered by origin city,
 * destination city, vehicle type and vehicle length chosen in picker activities. getHttp resets to
 * page 1 and replaces the list, while getHttpMore asks for the next page and appends to it. Both
 * send the same four filter strings plus PageIndex, and both work on mList, which the adapter also
 * reads. A reload from page 1 is started by pull-to-refresh, by a picker or detail screen
 * returning RESULT_OK, and by a local refresh broadcast. The adapter's cancel callback leads
 * through a confirm dialog to a cancel request that removes the matching row.
 */
package com.welvitec.enterprise.requestbill;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.DemandSheetAdapter;
import com.welvitec.enterprise.application.BaseFragment;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.CountySelectNewActivity;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.main.MainActivity;
import com.welvitec.enterprise.main.VehicleLeaderChoiceActivity;
import com.welvitec.enterprise.model.demandsheet.DataDemandSheetModel;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;
import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.PullToRefreshView;
import com.welvitec.enterprise.view.dialog.DefaultDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements the adapter's cancel and release callbacks, which init registers on the adapter so
 * that row buttons call back into this fragment.
 */
@ContentView(R.layout.fragment_demand_sheet)
public class DemandSheetFragment extends BaseFragment implements DemandSheetAdapter.DemandSheetCancel, DemandSheetAdapter.DemandSheetRelease {


    /**
     * Labels of the three filter rows; onActivityResult writes each picker's chosen names into
     * them.
     */
    @ViewInject(R.id.tv_from_city)
    TextView tv_from_city;
    @ViewInject(R.id.tv_to_city)
    TextView tv_to_city;
    @ViewInject(R.id.tv_carinfo)
    TextView tv_carinfo;
    @ViewInject(R.id.mListView)
    ListView mListView;
    @ViewInject(R.id.pull_refreshview)
    PullToRefreshView pull_refreshview;


    /**
     * Widgets of the empty-list view, found in setEmptyView; the request callbacks later swap its
     * icon and text to tell "no data" apart from a network error.
     */
    ImageView image;
    TextView tv_text;
    TextView btn_text;
    RelativeLayout relative_btn;
    TextView text;

    /**
     * mList is the same instance handed to the adapter, so every change to it must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private DemandSheetAdapter myAdapter;
    private ArrayList<DemandSheetModel> mList;

    /**
     * Opens MainActivity rather than this fragment, because the list is shown as one page inside
     * that activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);// the sheet is a page of MainActivity
        context.startActivity(intent);
    }

    /**
     * Codes for startActivityForResult; onActivityResult picks the branch by these values.
     */
    protected static final int REQUEST_CODE_FORM_CITY = 4352;
    protected static final int REQUEST_CODE_TO_CITY = 4353;
    protected static final int REQUEST_CODE_CARINFO = 4354;
    protected static final int REQUEST_CODE_RELEASE_SUCCESS = 4355;

    /**
     * Filter values sent with every list request; an empty string applies no filter for that
     * field.
     */
    private String FormCityId = "";
    private String ToCityId = "";
    private String VehicleType = "";
    private String VechicleLenght = "";


    /**
     * The first load goes through the same page-1 path as pull-to-refresh.
     */
    @Override
    protected void loadData() {
        getHttp();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here because it needs getActivity() and the injected views to be ready.
        init();
    }

    /**
     * Number of the last page asked for; getHttp sets it back to 1 and getHttpMore moves it
     * forward.
     */
    private int PageIndex = 1;

    private void init() {
        mList = new ArrayList<>();
        myAdapter = new DemandSheetAdapter(getActivity());
        myAdapter.setmList(mList);
        mListView.setAdapter(myAdapter);
        // The empty view is attached before any data arrives, so the placeholder shows while mList
        // is still empty.
        setEmptyView();
        pull_refreshview.setOnRefreshAndLoadMoreListener(new PullToRefreshView.PullToRefreshAndPushToLoadMoreListener() {
            @Override
            public void onRefresh() {
                getHttp();
            }

            @Override
            public void onLoadMore() {
                getHttpMore();
            }
        });
        myAdapter.setDemandSheetCancel(this);
        myAdapter.setDemandSheetRelease(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped row's model to the detail screen; if that screen returns
                // RESULT_OK, onActivityResult reloads the list.
                startActivityForResult(new Intent(getActivity(), WayBillDetailsActivity.class).putExtra("DemandSheetModel", mList.get(position)), REQUEST_CODE_RELEASE_SUCCESS);
            }
        });

        // Registered on the host activity so that any code sending this action makes the list
        // reload from page 1; onDestroy removes this same receiver.
        intentFilter = new IntentFilter();
        intentFilter.addAction(DemandSheetFragment_REFRESH_ACTION);
        myreceiver = new Myreceiver();
        getActivity().registerReceiver(myreceiver, intentFilter);
    }

    /**
     * Action string that senders must use to ask this list to refresh.
     */
    public static final String DemandSheetFragment_REFRESH_ACTION = "DemandSheetFragment_refresh_action";

    private IntentFilter intentFilter;
    private Myreceiver myreceiver;

    /**
     * Reloads page 1 only for the refresh action and ignores any other intent it gets.
     */
    public class Myreceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (DemandSheetFragment_REFRESH_ACTION.equals(intent.getAction())) {
                getHttp();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init; without it the activity would keep a receiver that
        // points to a destroyed fragment.
        getActivity().unregisterReceiver(myreceiver);
    }

    /**
     * Inflates the placeholder, adds it to the ListView's parent and sets it as the list's empty
     * view, so it shows whenever mList is empty.
     */
    private void setEmptyView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_listview_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image = (ImageView) view.findViewById(R.id.image);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        btn_text = (TextView) view.findViewById(R.id.btn_text);
        relative_btn = (RelativeLayout) view.findViewById(R.id.relative_btn);
        image.setImageResource(R.drawable.icon_err_nohuoyuan);
        tv_text.setText("还没有可用的货源哦");
        // The placeholder's action button is hidden; this screen only uses its icon and text.
        relative_btn.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(view);
        mListView.setEmptyView(view);


    }


    /**
     * Click handler that xUtils binds to the three filter rows; both city rows open the same
     * picker and are told apart only by request code.
     */
    @Event(value = {R.id.layout_from_city, R.id.layout_to_city, R.id.layout_carinfo})
    private void getE(View view) {
        switch (view.getId()) {
            case R.id.layout_from_city:
                startActivityForResult(new Intent(getActivity(), CountySelectNewActivity.class), REQUEST_CODE_FORM_CITY);
                break;
            case R.id.layout_to_city:
                startActivityForResult(new Intent(getActivity(), CountySelectNewActivity.class), REQUEST_CODE_TO_CITY);
                break;
            case R.id.layout_carinfo:
                startActivityForResult(new Intent(getActivity(), VehicleLeaderChoiceActivity.class), REQUEST_CODE_CARINFO);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker's result changes its filter and then reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CARINFO && data != null) {
            // The vehicle picker returns two Model extras; the label shows type name, a tab, then
            // length name, and their values become the filters.
            Model lengthModel = (Model) data.getSerializableExtra("lenghtmodel");
            Model typeModel = (Model) data.getSerializableExtra("typemodel");
            tv_carinfo.setText(typeModel.getName() + "\t" + lengthModel.getName());
            VechicleLenght = lengthModel.getValue();
            VehicleType = typeModel.getValue();
            getHttp();
        }

        // City result example: a cId of "-1" is stored as "", so the origin filter is cleared and
        // all origins match.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FORM_CITY && data != null) {
            // When the chosen city name is the fixed text checked here, the label shows the
            // province name (pName) instead of the city name.
            if (data.getStringExtra("cName").equalsIgnoreCase("全省")) {
                tv_from_city.setText(data.getStringExtra("pName"));
            } else {
                tv_from_city.setText(data.getStringExtra("cName"));
            }
            FormCityId = data.getStringExtra("cId");
            if (FormCityId.equalsIgnoreCase("-1")) {
                FormCityId = "";
            }
            getHttp();
        }
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_TO_CITY && data != null) {
            if (data.getStringExtra("cName").equalsIgnoreCase("全省")) {
                tv_to_city.setText(data.getStringExtra("pName"));
            } else {
                tv_to_city.setText(data.getStringExtra("cName"));
            }
            ToCityId = data.getStringExtra("cId");
            if (ToCityId.equalsIgnoreCase("-1")) {
                ToCityId = "";
            }
            getHttp();
        }
        // A successful return from the detail screen needs no data; the list simply reloads.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_RELEASE_SUCCESS) {
            getHttp();
        }
    }


    /**
     * Always starts at page 1 with 15 rows per page and shows a blocking loading dialog that every
     * callback path closes.
     */
    private void getHttp() {
        PageIndex = 1;
        Map<String, Object> params = new HashMap<>();
        params.put("FromCityId", FormCityId);
        params.put("ToCityId", ToCityId);
        params.put("VehicleType", VehicleType);
        params.put("VechicleLenght", VechicleLenght);
        params.put("PageIndex", PageIndex);
        params.put("PageSize", 15);
        final LoadingDialog dialog = new LoadingDialog(getActivity(), "获取货源...", false);
        dialog.show();
        XUtil.GET(UrlBean.LOADING_GETLOADINGLIST, params, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel dataModel) {
                super.onSuccess(dataModel);

                // An S value of 2 is handled before the list is cleared, so the current rows stay
                // and only the invalid dialog appears.
                if (dataModel.getS() == 2) {
                    pull_refreshview.finishRefreshing();
                    dialog.close();
                    InvaliDailog.show(getActivity());
                    return;
                }

                // Clears old rows and puts back the default empty icon and text, so a
                // network-error placeholder from an earlier failure does not stay on screen.
                mList.clear();
                image.setImageResource(R.drawable.icon_err_nohuoyuan);
                tv_text.setText("还没有可用的货源哦");
                if (dataModel.getStatus() == 1) {
                    if (dataModel.getData() != null && dataModel.getData().size() > 0) {
                        mList.addAll(dataModel.getData());
                    } else {
                        showToast("没有查到数据");
                    }
                } else {
                    // A status other than 1 leaves the list empty; the text depends on whether any
                    // of the four filters is set.
                    if (TextUtils.isEmpty(FormCityId) && TextUtils.isEmpty(ToCityId) && TextUtils.isEmpty(VehicleType) && TextUtils.isEmpty(VechicleLenght)) {
                        tv_text.setText("还没有货源！");
                    } else {
                        tv_text.setText("没有搜索到到相关货源哦！");
                    }
                }
                // Runs even when no rows were added, so the empty view appears in place of stale
                // rows.
                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pull_refreshview.finishRefreshing();
                dialog.close();
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常。快去检查网络");
                myAdapter.notifyDataSetChanged();
            }
        });

    }


    /**
     * Increments before the request, e.g. PageIndex 1 asks for page 2; failure steps it back to 1
     * so the next pull asks for page 2 again. No loading dialog is shown here.
     */
    private void getHttpMore() {
        PageIndex = PageIndex + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("FromCityId", FormCityId);
        params.put("ToCityId", ToCityId);
        params.put("VehicleType", VehicleType);
        params.put("VechicleLenght", VechicleLenght);
        params.put("PageIndex", PageIndex);
        params.put("PageSize", 15);
        XUtil.GET(UrlBean.LOADING_GETLOADINGLIST, params, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel arrayModel) {
                super.onSuccess(arrayModel);
                if (arrayModel.getStatus() == 1) {
                    if (arrayModel.getData() != null && arrayModel.getData().size() > 0) {
                        mList.addAll(arrayModel.getData());
                    } else {
                        showToast("没有查到更多数据");
                    }
                    // The list is only changed when the status is 1. Other statuses step the page
                    // number back and end the loading spinner.
                    myAdapter.notifyDataSetChanged();
                } else {
                    PageIndex = PageIndex - 1;
                }
                pull_refreshview.finishLoading();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A network error also steps the page back, so that page is not skipped.
                PageIndex = PageIndex - 1;
                pull_refreshview.finishLoading();
            }
        });
    }

    /**
     * Sends a cancel request for one LoadingId. When the status is 1 the row is removed and a toast
     * is shown; other statuses show a failure toast, and errors are passed to the base callback.
     */
    private void cancel(final String LoadingId) {
        Map<String, Object> params = new HashMap<>();
        params.put("LoadingId", LoadingId);
        XUtil.GET(UrlBean.LOADING_CANCELLOADING, params, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel dataModel) {
                super.onSuccess(dataModel);
                if (dataModel.getStatus() == 1) {
                    showToast("已取消发布");
                    // Finds the row by LoadingId rather than by position, so the removal does not
                    // depend on where the row sits when the reply arrives; only the first match is
                    // removed.
                    for (int i = 0; i < mList.size(); i++) {
                        if (LoadingId.equals(mList.get(i).getLoadingId().toString())) {
                            mList.remove(i);
                            break;
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    showToast("取消发布失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onDemandSheetCancel(final int position) {
        DefaultDialog dialog = new DefaultDialog(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setTitle(getActivity().getString(R.string.prompt));
        dialog.setMsg("您确定要取消发布的货源吗？");
        dialog.setOnCancelClickListener(getActivity().getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnSubmitClickListener(getActivity().getString(R.string.sure), new DefaultDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                // Only rows whose IsCancel is 1 are cancelled. The row is removed from the list
                // once the cancel request succeeds.
                if (mList.get(position).getIsCancel().intValue() == 1) {
                    // Reads the row by position at the moment submit is pressed, so it relies on
                    // mList being unchanged while the dialog is open.
                    cancel(mList.get(position).getLoadingId().toString());
                }
                dialog.dismiss();
            }
        });
        // The dialog is built with create() before show().
        dialog.create();
        dialog.show();

    }

    @Override
    public void onDemandSheetRelease(int position) {
        // Opens the release screen with the row's model under request code 100, a code that none
        // of the onActivityResult branches checks.
        startActivityForResult(new Intent(getActivity(), DistributeLeafletsInfoActivity.class).putExtra("DemandSheetModel", mList.get(position)), 100);
    }
}
