/*
 * Shows a paged list of the user's shipping orders for one chosen month and lets the user act on
 * each row. onCreate reads the launch extras, then init builds the adapter, empty view and pull
 * listeners before getHttp loads page 1. Pull-to-refresh reloads page 1 and push-to-load-more
 * appends the next page through getHttpMore. Both loaders send the shared Date month string and
 * the type filter, and they write into mList, which backs HistoryWaybillAdapter. The adapter calls
 * back into this activity to cancel a posting, resend it or assign a car, or, when buttons are
 * hidden, to return the tapped row to the caller.
 */
package com.welvitec.enterprise.requestbill;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.HistoryWaybillAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.main.ValetOrderActivity;
import com.welvitec.enterprise.model.demandsheet.DataDemandSheetModel;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.PullToRefreshView;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 发货历史/快速发货
 */
@ContentView(R.layout.activity_histoyr_waybill)
public class HistoryWayBillActivity extends BaseActivity implements HistoryWaybillAdapter.AssignCar,
        HistoryWaybillAdapter.Cancel, HistoryWaybillAdapter.SendOrderAgain, HistoryWaybillAdapter.ItemOnClick {

    @ViewInject(R.id.mListView)
    ListView mListView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.tv_choice_time)
    private TextView tv_choice_time;

    /**
     * btn_text and relative_btn are not injected; setEmptyView looks them up in the inflated empty
     * view, so they stay null until init has run.
     */
    TextView btn_text;
    RelativeLayout relative_btn;

    @ViewInject(R.id.pull_refreshview)
    PullToRefreshView pull_refreshview;

    /**
     * Selected month as a "yyyy-MM" string. It is sent as the Date parameter on every list request
     * and is changed only by the month picker.
     */
    private  String Date;

    private HistoryWaybillAdapter myAdapter;
    /**
     * Shared with the adapter and changed in place by both loaders and by onCancel, so every
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<DemandSheetModel> mList;
    /**
     * Read from the "showBtn" extra, default true, and passed to the adapter. When it is false,
     * tapping a row returns that row to the caller.
     */
    private boolean showBtn = true;
    /**
     * Read from the "type" extra, default 0. A value of 0 titles the screen "发货历史" and leaves out
     * the type parameter; any other value titles it "快速发货" and sends type with each request.
     */
    private int type = 0;

    /**
     * Last page requested; getHttp resets it to 1, getHttpMore advances it and rolls it back on
     * failure.
     */
    private int PageIndex = 1;//页码

    /**
     * Launches with no extras, so showBtn stays true and type stays 0.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, HistoryWayBillActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityCollector here and removed again in onDestroy.
        ActivityCollector.put(this);

        showBtn = getIntent().getBooleanExtra("showBtn", true);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            tv_title.setText("发货历史");
        } else {
            tv_title.setText("快速发货");
        }
        // init must run before getHttp, because the request callbacks use mList, myAdapter, image
        // and tv_text, which init creates.
        init();
        getHttp();
    }

    private void init() {
        // The screen starts on the current month, so the first load shows this month's orders.
        Date = new SimpleDateFormat("yyyy-MM").format(new Date());
        tv_choice_time.setText(Date);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList = new ArrayList<>();
        myAdapter = new HistoryWaybillAdapter(this, mList);
        myAdapter.setShowBtn(showBtn);
        mListView.setAdapter(myAdapter);
        setEmptyView();
        // Refresh clears the list and starts again from page 1, while load more keeps the current
        // rows and appends the next page.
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
        myAdapter.setAssignCar(this);
        myAdapter.setCancel(this);
        myAdapter.setSendOrderAgain(this);
        myAdapter.setItemOnClick(this);
    }

    ImageView image;
    TextView tv_text;
    private void setEmptyView() {

        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_listview_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(layoutParams);
        image = (ImageView) emptyView.findViewById(R.id.image);
        tv_text = (TextView) emptyView.findViewById(R.id.tv_text);
        btn_text = (TextView) emptyView.findViewById(R.id.btn_text);
        relative_btn = (RelativeLayout) emptyView.findViewById(R.id.relative_btn);

        image.setImageResource(R.drawable.icon_err_nohistory);
        tv_text.setText("还没有发货历史");
        // The empty view's button row is hidden, so only the image and text show.
        relative_btn.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        // emptyView was added to the list's parent just above, because ListView.setEmptyView only
        // switches its visibility and a view outside the layout would never appear.
        mListView.setEmptyView(emptyView);
    }


    /**
     * Requests page 1 with 15 rows for the current month and type, and replaces mList with the
     * result. The loading dialog cannot be dismissed by the user, so every branch must close it.
     */
    private void getHttp() {
        PageIndex = 1;
        Map<String, Object> params = new HashMap<>();
        params.put("Date", Date);
        if (type != 0) {
            params.put("type", type);
        }
        params.put("PageIndex", PageIndex);
        params.put("PageSize", 15);
        final LoadingDialog dialog = new LoadingDialog(this, "获取历史订单...", false);
        dialog.show();
        XUtil.GET(UrlBean.ORDER_ORDERHISTORY, params, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel t) {
                super.onSuccess(t);
                // When getS() returns 2, the list is left untouched, the refresh and dialog are
                // stopped and InvaliDailog is shown instead.
                if (t.getS() == 2) {
                    pull_refreshview.finishRefreshing();
                    dialog.close();
                    InvaliDailog.show(HistoryWayBillActivity.this);
                    return;
                }
                // The list is cleared before the status is checked, so a non-1 status or null data
                // leaves it empty and the empty view appears.
                mList.clear();
                // Restores the no-history image and text, which onError may have switched to the
                // network-error state.
                image.setImageResource(R.drawable.icon_err_nohistory);
                tv_text.setText("还没有发货历史");
                if (t.getStatus() == 1) {
                    if (t.getData() != null) {
                        mList.addAll(t.getData());
                    } else {
                        showToast("没有查到数据");
                    }

                } else {
                    showToast(t.getMessage());
                }


                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();

                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                pull_refreshview.finishRefreshing();

                dialog.close();
                // Existing rows are kept on a network error; only the empty view, if it is
                // showing, switches to the network-error message.
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常了，快去检查网络");
                showToast("服务器异常");
            }
        });
    }

    /**
     * Example: after the first load PageIndex is 1, so load more asks for page 2. If the status is
     * not 1 or the request fails, PageIndex drops back to 1, so the next push asks for page 2
     * again.
     */
    private void getHttpMore() {
        PageIndex = PageIndex + 1;
        Map<String, Object> params = new HashMap<>();
        params.put("Date", Date);
        if (type != 0) {
            params.put("type", type);
        }
        params.put("PageIndex", PageIndex);
        params.put("PageSize", 15);
        final LoadingDialog dialog = new LoadingDialog(this, "获取更多订单...", false);
        dialog.show();
        XUtil.GET(UrlBean.ORDER_ORDERHISTORY, params, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel t) {
                super.onSuccess(t);
                if (t.getS() == 2) {
                    dialog.close();
                    pull_refreshview.finishLoading();
                    InvaliDailog.show(HistoryWayBillActivity.this);
                    return;
                }
                if (t.getStatus() == 1) {
                    if (t.getData() != null) {
                        mList.addAll(t.getData());
                    } else {
                        showToast("没有查到更多数据");

                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    // Rolling back keeps PageIndex equal to the last page actually appended.
                    PageIndex = PageIndex - 1;
                }
                dialog.close();
                pull_refreshview.finishLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                PageIndex = PageIndex - 1;
                pull_refreshview.finishLoading();
                dialog.close();
            }
        });
    }

    @Event(R.id.layout_shaixuan)
    private void getE(View v) {
        if (v.getId() == R.id.layout_shaixuan) {
            showDatePicker();
        }

    }

    private void showDatePicker() {
        // The picker opens on the current month, not on the month held in Date. Only the year and
        // month wheels are shown.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, Calendar.DECEMBER, 12);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 12, 12);
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date is reduced to "yyyy-MM", shown and stored in Date, and getHttp
                // then reloads from page 1 for that month.
                String nowtime = new SimpleDateFormat("yyyy-MM").format(date);
                tv_choice_time.setText(nowtime);
                Date = nowtime;
                getHttp();
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(getResources().getColor(R.color.light_blue_text))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.text_hint))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)//默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired across these two lifecycle
        // methods.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }

    /**
     * Asks for confirmation before cancelling the posting at position. Tapping outside closes the
     * dialog, but the back key does not.
     */
    @Override
    public void onCancel(final int position) {
        final DefaultDialog dialog = new DefaultDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.prompt));
        dialog.setMsg("您确定要取消发布的货源吗？");
        dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(Dialog cancelDialog) {
                cancelDialog.dismiss();
            }
        });
        dialog.setOnSubmitClickListener(getString(R.string.sure), new DefaultDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(Dialog submitDialog) {
                // Only rows whose getIsCancel() returns 1 are cancelled; for any other row the
                // confirm button just closes the dialog.
                if (mList.get(position).getIsCancel() == 1) {
                    cancel(mList.get(position).getLoadingId().toString());
                    // The row is removed at once, before the server answers. If cancel gets a
                    // non-1 status or an error, it calls getHttp, which reloads page 1 and so
                    // shows the row again if the server still lists it.
                    mList.remove(mList.get(position));
                    myAdapter.notifyDataSetChanged();
                }
                submitDialog.dismiss();
            }
        });
        // The dialog is created before show is called.
        dialog.create();
        dialog.show();
    }

    @Override
    public void onSendOrderAgain(int position) {
        DemandSheetModel sheetModel = mList.get(position);
        // A row of type 1 opens ValetOrderActivity with type 1, and every other type opens it with
        // type 2; both pass showSend as false along with the whole row model.
        if (sheetModel.getType() == 1) {
            startActivity(new Intent(this, ValetOrderActivity.class).putExtra("DemandSheetModel", sheetModel).putExtra("showSend",false).putExtra("type", 1));
        } else {
            startActivity(new Intent(this, ValetOrderActivity.class).putExtra("DemandSheetModel", sheetModel).putExtra("showSend",false).putExtra("type", 2));
        }
    }

    @Override
    public void onAssignCar(int position) {
        // The whole row model goes to DistributeLeafletsInfoActivity under "DemandSheetModel".
        startActivity(new Intent(this, DistributeLeafletsInfoActivity.class).
                putExtra("DemandSheetModel", mList.get(position)));
    }

    /**
     * Sends the cancel request without a loading dialog; onCancel has already removed the row
     * locally, and any failure triggers a full reload through getHttp.
     */
    private void cancel(String loadingId) {
        Map<String, Object> params = new HashMap<>();
        params.put("LoadingId", loadingId);
        XUtil.GET(UrlBean.LOADING_CANCELLOADING, params, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel t) {
                super.onSuccess(t);
                if (t.getStatus() == 1) {
                    showToast("已取消发布");
                } else {
                    showToast(t.getMessage());
                    getHttp();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showToast("服务器异常");
                getHttp();
            }
        });
    }

    /**
     * 不显示按钮时，选中的运单作为结果返回
     */
    @Override
    public void onItemOnClick(int position) {
        // With buttons hidden, this screen works as a picker, and the chosen waybill is handed back
        // to the caller under "DemandSheetModel".
        if (!showBtn) {
            setResult(RESULT_OK, new Intent().putExtra("DemandSheetModel", mList.get(position)));
            finish();
        }
    }

    @Override
    public String getActivityName() {
        return "HistoryWayBillActivity";
    }
}
