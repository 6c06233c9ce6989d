/*
 * Shows vehicles in a pull-to-refresh list, fifteen per page, searchable by the text in the search
 * box, and in two modes lets the caller pick one vehicle. The IsHanging extra selects the mode.
 * Mode 0 only lists vehicles. Mode 2 returns a vehicle that has a main driver, under "carModel".
 * Mode 1 returns the tapped vehicle under "carModelgua" and hides the add actions. getHttp reloads
 * page one after clearing the list, and getHttpMore appends the next page; both share Index,
 * QueryValue and mList with the adapter. onResume calls getHttp, so the list reloads each time
 * this screen comes back to the front.
 */
package com.welvitec.enterprise.personinfo.mycar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.MyCarAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.car.CarModel;
import com.welvitec.enterprise.model.car.DataCarModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_car)
public class MyCarActivity extends BaseActivity {

    /**
     * Views inside the empty-list view, kept as fields so the request callbacks can switch it
     * between the no-vehicle look and the network-error look.
     */
    ImageView image;
    TextView tv_text;
    TextView btn_text;
    RelativeLayout relative_btn;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.mListView)
    ListView mListView;
    @ViewInject(R.id.pull_refreshview)
    PullToRefreshView pull_refreshview;
    private ArrayList<CarModel> mList;
    private MyCarAdapter myAdapter;
    @ViewInject(R.id.et_input_content)
    private EditText et_input_content;
    @ViewInject(R.id.layout_search)
    private LinearLayout layout_search;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.tv_add)
    private TextView tv_add;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Search text captured by the last getHttp. getHttpMore reuses it, so text typed after the
     * last refresh or search has no effect on later pages until the next refresh.
     */
    private String QueryValue;
    /**
     * One-based number of the last page requested; reset to 1 by getHttp and advanced by
     * getHttpMore.
     */
    private int Index = 1;
    /**
     * Mode read from the "IsHanging" intent extra, default 0. It decides the title, the add
     * button, the empty-view button, the item-click result and the IsHanging request parameter.
     */
    private int IsHanging = 0;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyCarActivity.class);
        context.startActivity(starter);
    }

    @Override
    public String getActivityName() {
        return MyCarActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        IsHanging = getIntent().getIntExtra("IsHanging", 0);
        init();
    }

    private void init() {
        et_input_content.setHint("请输入车牌/司机姓名/电话搜索");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any other value leaves the title and add button as the layout defines them.
        if (IsHanging == 0) {
            tv_title.setText(getString(R.string.my_car));
            tv_add.setVisibility(View.VISIBLE);
        } else if (IsHanging == 2) {
            tv_title.setText(getString(R.string.choice_car));
            tv_add.setVisibility(View.VISIBLE);
        } else if (IsHanging == 1) {
            tv_title.setText(getString(R.string.choice_car_gua));
            tv_add.setVisibility(View.GONE);
        }

        mList = new ArrayList<>();
        myAdapter = new MyCarAdapter(MyCarActivity.this, mList, IsHanging);
        mListView.setAdapter(myAdapter);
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

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent();
                // In mode 0 a tap does nothing; only the picking modes return a result.
                if (IsHanging != 0) {
                    if (IsHanging == 2) {//若没有主驾司机不允许选择
                        // Mode 2 checks the tapped vehicle's driver name; an empty or null name
                        // shows a toast and keeps the screen open.
                        if (TextUtils.isEmpty(mList.get(position).getDriverName())) {
                            showToast("主驾司机未绑定，无法选择");
                            return;
                        }
                        intent.putExtra("carModel", mList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (IsHanging == 1) {//挂靠车辆，不用指定司机
                        intent.putExtra("carModelgua", mList.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Inflates the empty-state view, adds it to the ListView's parent and registers it as the
     * list's empty view, so it shows whenever the adapter has no rows. Its button opens
     * AddCarActivity, except in mode 1, where the button is hidden.
     */
    private void setEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.empty_listview_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        image = (ImageView) view.findViewById(R.id.image);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        btn_text = (TextView) view.findViewById(R.id.btn_text);
        relative_btn = (RelativeLayout) view.findViewById(R.id.relative_btn);
        image.setImageResource(R.drawable.icon_err_nocar);
        tv_text.setText("暂无车辆");
        btn_text.setText("添加车辆");
        relative_btn.setVisibility(IsHanging == 1 ? View.GONE : View.VISIBLE);
        ((ViewGroup) mListView.getParent()).addView(view);
        mListView.setEmptyView(view);
        relative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startToActivity(MyCarActivity.this, AddCarActivity.class);
            }
        });


    }

    private void getHttp() {
        // Setting Index back to 1 before building the request makes every refresh or search start
        // from the first page, however far load-more had gone.
        Index = 1;
        QueryValue = et_input_content.getText().toString().trim();
        Map<String, Object> map = new HashMap<>();
        map.put("QueryValue", QueryValue);
        // The server only ever receives 1 or 0: mode 2 is sent as 0, the same as the plain list.
        map.put("IsHanging", IsHanging == 1 ? IsHanging : 0);
        map.put("PageIndex", Index);
        map.put("PageSize", 15);
        // The list is emptied before the response arrives, so the empty view shows while loading
        // and old rows are not kept alongside the new first page.
        mList.clear();
        myAdapter.notifyDataSetChanged();
        final LoadingDialog dialog = new LoadingDialog(MyCarActivity.this, "获取车辆中...", false);
        dialog.show();
        XUtil.GET(UrlBean.VEHICLE_GETVEHICLELIST, map, new ResponseCallBack<DataCarModel>() {
            @Override
            public void onSuccess(DataCarModel result) {
                super.onSuccess(result);
                // S == 2 shows the invalid-session dialog and returns early. The pull-to-refresh
                // indicator is still finished on this path.
                if (result.getS() == 2) {
                    InvaliDailog.show(MyCarActivity.this);
                    pull_refreshview.finishRefreshing();
                    dialog.close();
                    return;
                }
                // Restores the no-vehicle look, because an earlier onError may have switched the
                // empty view to the network-error look.
                image.setImageResource(R.drawable.icon_err_nocar);
                tv_text.setText("暂无车辆");
                btn_text.setText("添加车辆");
                relative_btn.setVisibility(IsHanging == 1 ? View.GONE : View.VISIBLE);
                // Status 1 with null data shows a toast, and any other status shows the server's
                // message. On every path except the invalid session, the adapter is then refreshed
                // and the indicator and dialog are closed.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mList.addAll(result.getData());
                    } else {
                        showToast("没有查到数据");
                    }
                } else {
                    showToast(result.getMessage());
                }
                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();
                dialog.close();
                // The list is already empty from the clear done before the request, so these
                // settings make the empty view show the network-error look with no add button.
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常，快去检查网络吧");
                btn_text.setText("");
                relative_btn.setVisibility(View.GONE);
            }
        });
    }


    private void getHttpMore() {

        // Index advances before the request is built. For example, right after a refresh Index is
        // 1, so the first load-more asks for page 2.
        ++Index;
        Map<String, Object> map = new HashMap<>();

        map.put("QueryValue", QueryValue);
        map.put("IsHanging", IsHanging == 1 ? IsHanging : 0);
        map.put("PageIndex", Index);
        map.put("PageSize", 15);

        XUtil.GET(UrlBean.VEHICLE_GETVEHICLELIST, map, new ResponseCallBack<DataCarModel>() {
            @Override
            public void onSuccess(DataCarModel result) {
                super.onSuccess(result);
                // Same invalid-session handling as getHttp, but only the load-more indicator is
                // finished, since no dialog is shown here.
                if (result.getS() == 2) {
                    InvaliDailog.show(MyCarActivity.this);
                    pull_refreshview.finishLoading();
                    return;
                }
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        // Appends to the rows already shown; rows from different pages are not
                        // checked for duplicates.
                        mList.addAll(result.getData());
                    } else {
                        showToast("没有更多数据");
                    }
                } else {
                    showToast(result.getMessage());
                }
                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Rolling Index back makes the next load-more ask for the same page again: a
                // failed request for page 3 leaves Index at 2, so the retry requests page 3.
                --Index;
                pull_refreshview.finishLoading();
            }
        });
    }

    /**
     * Bound by xUtils to the add and search views; search runs a full refresh with the current
     * text.
     */
    @Event(value = {R.id.tv_search, R.id.tv_add})
    private void getE(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                startToActivity(MyCarActivity.this, AddCarActivity.class);
                break;
            case R.id.tv_search:
                getHttp();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list on first show and again after returning from screens
        // such as AddCarActivity.
        getHttp();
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
}
