/*
 * Lists addresses page by page from UrlBean.PUBLIC_GETCUSTOMERLIST with a search box, in two modes
 * set by the "fromMain" extra. In management mode onItmeClick ignores taps and a saved add or edit
 * reloads the list. In selection mode a tapped or newly saved address goes back to the caller as
 * the "AddressModel" extra. getHttp restarts at page 1 and getHttpMore appends later pages; both
 * share Index, QueryValue and mList. Add and edit both open AddAddressActivity under
 * REQUEST_ADDRESS_CODE. init builds the empty view and must run before the first getHttp, which
 * writes to that view's widgets.
 */
package com.welvitec.enterprise.personinfo.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.AddressManageAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.model.address.DataAddressModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_addressmanage)
public class AddressManageActivity extends BaseActivity implements AddressManageAdapter.onEditClick,AddressManageAdapter.OnItemClick {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_search)
    private TextView tv_search;
    @ViewInject(R.id.pull_refreshview)
    PullToRefreshView pull_refreshview;
    @ViewInject(R.id.mListView)
    ListView mListView;
    /**
     * These three are not injected: they come from the inflated empty view in setEmptyView, and
     * getHttp rewrites them on every refresh.
     */
    ImageView image;
    TextView tv_text, btn_text;
    @ViewInject(R.id.et_input_content)
    private EditText et_input_content;
    //已被选择的地址ID，选取时需要过滤掉
    private ArrayList<String> customerIds;
    /**
     * The adapter is given this list once in init; rows change by mutating it and calling
     * notifyDataSetChanged, and every position passed to the adapter callbacks indexes into it.
     */
    private ArrayList<AddressModel> mList;
    private AddressManageAdapter myAdapter;
    /**
     * 1-based number of the last page requested: getHttp sets it to 1, and getHttpMore adds one
     * before asking and takes it back if the request errors.
     */
    private int Index = 1;
    /**
     * Trimmed search text captured by the last getHttp; getHttpMore reuses it rather than reading
     * the box, whose text may have changed since.
     */
    private String QueryValue;
    /**
     * Read from the "showDefault" extra and passed unchanged to AddAddressActivity on both add and
     * edit.
     */
    private boolean showDefault;

    private boolean fromMain = false;//地址管理标识，否则为选取地址

    /**
     * Set to 1 before an add and 2 before an edit, and sent as the "type" extra.
     */
    private int type;
    /**
     * Add and edit share one request code, so onActivityResult cannot tell them apart and treats
     * both results the same way.
     */
    private static final int REQUEST_ADDRESS_CODE = 0X7A;

    /**
     * Passes no extras, so the screen opens in selection mode with no addresses filtered out and
     * showDefault false.
     */
    public static void start(Context con){
        con.startActivity(new Intent(con,AddressManageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityCollector.remove in onDestroy.
        ActivityCollector.put(this);
        if (getIntent() != null) {
            fromMain = getIntent().getBooleanExtra("fromMain", false);
            // Unchecked cast; stays null when the caller sends no list, a case onItmeClick checks
            // for.
            customerIds = (ArrayList<String>)getIntent().getSerializableExtra("customerIds");
            showDefault = getIntent().getBooleanExtra("showDefault", false);
            // Defaults to -1 when the extra is absent; used only as the "DistrictId" extra when
            // editing.
            DistrictId = getIntent().getIntExtra("DistrictId", -1);
        }
        // Order matters: getHttp touches relative_btn, image and the text views, which exist only
        // after init has called setEmptyView.
        init();
        getHttp();
    }
    private void init() {
        et_input_content.setHint("请输入地址/电话/联系人姓名搜索");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mList = new ArrayList<>();
        myAdapter = new AddressManageAdapter(this, mList);
        myAdapter.setMain(fromMain);
        mListView.setAdapter(myAdapter);
        //设置空页面显示
        setEmptyView();
        // Pull-down starts over from page 1 via getHttp; push-up appends the next page via
        // getHttpMore.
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
        myAdapter.setOnEditClick(this);
        myAdapter.setOnItemClick(this);
    }

    /**
     * The empty view's add button; each request shows it only while the search text is empty, and
     * a failed refresh hides it.
     */
    RelativeLayout relative_btn;

    private void setEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_listview_view, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image = ((ImageView) emptyView.findViewById(R.id.image));
        tv_text = ((TextView) emptyView.findViewById(R.id.tv_text));
        btn_text = ((TextView) emptyView.findViewById(R.id.btn_text));
        relative_btn = (RelativeLayout) emptyView.findViewById(R.id.relative_btn);
        image.setImageResource(R.drawable.icon_err_noaddress);
        tv_text.setText("暂无可用地址，快去添加吧");
        btn_text.setText("添加地址");
        relative_btn.setVisibility(View.VISIBLE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
        relative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same launch as the tv_add branch of getE, so an empty list offers the add flow
                // directly.
                type = 1;
                startActivityForResult(new Intent(AddressManageActivity.this, AddAddressActivity.class)
                        .putExtra("showDefault", showDefault).putExtra("type", type), REQUEST_ADDRESS_CODE);
            }
        });
    }

    /**
     * xUtils binds clicks on both views to this method; search reloads from page 1 with the box's
     * current text.
     */
    @Event({R.id.tv_add, R.id.tv_search})
    private void getE(View view) {
        switch (view.getId()) {
            case R.id.tv_search://搜索
                getHttp();
                break;
            case R.id.tv_add://添加
                type = 1;
                startActivityForResult(new Intent(AddressManageActivity.this,
                                AddAddressActivity.class).putExtra("showDefault", showDefault)
                                .putExtra("type", type),
                        REQUEST_ADDRESS_CODE);
                break;
        }
    }

    /**
     * Starts over at page 1 with the current search text. mList is cleared before the request, so
     * old rows disappear at once, even if the request fails.
     */
    private void getHttp() {
        Index = 1;
        QueryValue = et_input_content.getText().toString().trim();
        // The add button shows only for an unfiltered list, so a search with no hits shows just
        // the message, without the add link.
        relative_btn.setVisibility(TextUtils.isEmpty(QueryValue) ? View.VISIBLE : View.GONE);
        Map<String, Object> param = new HashMap<>();
        Log.e("ADDRLOG","AddressManageActivity getHttp QueryValue:"+QueryValue);
        // Restores the no-address look, since an earlier failed refresh may have switched the
        // empty view to the network-error image and text.
        image.setImageResource(R.drawable.icon_err_noaddress);
        tv_text.setText("暂无可用地址，快去添加吧");
        btn_text.setText("添加地址");
        param.put("QueryValue", QueryValue);
        param.put("PageIndex", Index);
        // Same page size as getHttpMore, so page N holds rows 15(N−1)+1 to 15N; page 2 is rows
        // 16–30.
        param.put("PageSize", 15);
        // Closed on every callback path below, the error path included.
        final LoadingDialog dialog = new LoadingDialog(AddressManageActivity.this, "获取地址...",false);
        dialog.show();
        mList.clear();
        myAdapter.notifyDataSetChanged();
        XUtil.GET(UrlBean.PUBLIC_GETCUSTOMERLIST, param, new ResponseCallBack<DataAddressModel>() {
            @Override
            public void onSuccess(DataAddressModel result) {
                super.onSuccess(result);
                Log.e("ADDRLOG"," AddressManageActivity getHttp onSuccess result:"+result);
                // When getS() returns 2, InvaliDailog is shown and the list stays empty, since it
                // was cleared before the request.
                if (result.getS() == 2) {
                    InvaliDailog.show(AddressManageActivity.this);
                    pull_refreshview.finishRefreshing();
                    dialog.close();
                } else {
                    // Status 1 appends the page; null data or any other status leaves the list
                    // empty and shows a toast. Either way the adapter is notified, the refresh
                    // indicator stops and the dialog closes.
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            mList.addAll(result.getData());
                        } else {
                            showToast("没有获取到数据");
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                    myAdapter.notifyDataSetChanged();
                    pull_refreshview.finishRefreshing();
                    dialog.close();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();
                dialog.close();
                // Switches the empty view to the network-error look and hides the add button; with
                // mList already cleared, that view is what the user sees until the next getHttp
                // restores the default look.
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常，快去检查网络吧");
                btn_text.setText("");
                relative_btn.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks for page Index + 1. For example, the second load-more after a refresh requests page 3,
     * rows 31–45. The search text of the last refresh is kept, so every page comes from one query.
     */
    private void getHttpMore() {
        Index++;
        // Uses the QueryValue kept from the last refresh, not the box's current text.
        relative_btn.setVisibility(TextUtils.isEmpty(QueryValue) ? View.VISIBLE : View.GONE);
        Map<String, Object> param = new HashMap<>();
        param.put("QueryValue", QueryValue);
        param.put("PageIndex", Index);
        param.put("PageSize", 15);

        XUtil.GET(UrlBean.PUBLIC_GETCUSTOMERLIST, param, new ResponseCallBack<DataAddressModel>() {
            @Override
            public void onSuccess(DataAddressModel result) {
                super.onSuccess(result);
                if (result.getS() == 2) {
                    InvaliDailog.show(AddressManageActivity.this);
                    pull_refreshview.finishLoading();
                } else {
                    if (result.getStatus() == 1) {
                        if (result.getData() != null) {
                            mList.addAll(result.getData());
                        } else {
                            showToast("没有获取到更多数据");
                        }
                        // Notified only on status 1, the only branch that can add rows.
                        myAdapter.notifyDataSetChanged();
                    } else {
                        showToast(result.getMessage());
                    }
                    pull_refreshview.finishLoading();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Rolls back the page number so the next load-more retries the same page; a
                // failure while asking for page 3 leaves Index at 2.
                Index--;
                pull_refreshview.finishLoading();
            }
        });
    }
    /**
     * Stays -1 unless the starting intent carries "DistrictId"; onCreate reads it there.
     */
    private int DistrictId = -1;
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public String getActivityName() {
        return "AddressManageActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }

    @Override
    public void onItmeClick(int position) {
        //fromMain标识是地址管理，否则是选取地址
        if (!fromMain) {
            //过滤已经被选择的地址
            if (customerIds != null && customerIds.size() > 0) {
                // The row's id is compared as a string against customerIds; with customerIds
                // ["12"], tapping a row whose id prints as 12 shows the toast and keeps the screen
                // open.
                String customerId = mList.get(position).getCustomerId().toString();
                if (customerIds.contains(customerId)) {
                    showToast("该地址已经被选择，请勿重复选择");
                } else {
                    setResult(Activity.RESULT_OK,
                            new Intent().putExtra("AddressModel", mList.get(position)));
                    finish();
                }
            } else {
                //返回选取的地址
                setResult(Activity.RESULT_OK,
                        new Intent().putExtra("AddressModel", mList.get(position)));
                finish();
            }
        }
    }

    @Override
    public void onEditClick(int position) {
        // Unlike add, edit also passes the tapped row's AddressModel and the DistrictId from the
        // incoming intent.
        type = 2;
        startActivityForResult(new Intent(AddressManageActivity.this,
                        AddAddressActivity.class).putExtra("showDefault", showDefault)
                        .putExtra("AddressModel", mList.get(position)).putExtra("type", type)
                        .putExtra("DistrictId", DistrictId)
                , REQUEST_ADDRESS_CODE);
    }

    // 添加或编辑地址返回后：地址管理时刷新列表，选取地址时直接返回该地址
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ADDRLOG","AddressManageActivity onActivityResult requestCode:"+requestCode+" resultCode: "+resultCode);
        // Cancelled or other results are ignored, so the list and the mode stay as they were.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            if (fromMain) {
                Log.e("ADDRLOG"," AddressManageActivity onActivityResult fromMain:"+fromMain);
                getHttp();
            } else {
                // In selection mode the address saved in AddAddressActivity is passed straight
                // back to this screen's caller; if none came back, the screen stays open.
                AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
                Log.e("ADDRLOG","AddressManageActivity onActivityResult addressModel:"+addressModel);
                if (addressModel != null) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("AddressModel", addressModel));
                    finish();
                }
            }
        }
    }
}
