/*
 * Shows a searchable, paged list of CustomerModel records fetched from UrlBean.CORP_GETCORPLIST
 * with Type 1. When launched with the "choice" extra set to 1, it hands the tapped record back to
 * the caller. init wires the list, empty view and refresh listener, and onCreate then loads page
 * 1. Refresh and search call getHttp, which resets Index and replaces the list, while load-more
 * calls getHttpMore, which appends the next page using the query saved by the last getHttp. The
 * adapter and both request paths share mList, so every change is made in place and then announced
 * with notifyDataSetChanged.
 */
package com.welvitec.enterprise.personinfo;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.MyCustomerAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.customer.CustomerModel;
import com.welvitec.enterprise.model.customer.DataCustomerModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mycustomer)
public class MyCustomerActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.mListView)
    ListView mListView;
    /**
     * Same instance the adapter was built with; replacing it instead of clearing and refilling it
     * would disconnect the list from what is displayed.
     */
    private ArrayList<CustomerModel> mList;
    private MyCustomerAdapter myAdapter;

    @ViewInject(R.id.pull_refreshview)
    PullToRefreshView pull_refreshview;

    @ViewInject(R.id.et_input_content)
    EditText et_input_content;
    @ViewInject(R.id.tv_search)
    TextView tv_search;

    //空页面
    ImageView image;
    /**
     * Parts of the empty view, looked up in setEmptyView; the callbacks swap their image and text
     * between the no-customer and network-error states.
     */
    TextView tv_text;
    TextView btn_text;
    RelativeLayout relative_btn;

    /**
     * Set only in getHttp from the trimmed search box, and reused by getHttpMore and by its
     * button-visibility check.
     */
    String QueryValue;
    /**
     * One-based page number; with a page size of 15, page 3 asks for the third block of 15
     * records. getHttp resets it to 1.
     */
    int Index = 1;

    //选择
    private int choice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityCollector.remove in onDestroy.
        ActivityCollector.put(this);
        choice = getIntent().getIntExtra("choice",0);
        // init has to run before getHttp, because the callbacks use mList, myAdapter, image and
        // tv_text, which init creates or finds.
        init();
        getHttp();
    }

    private void init()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList = new ArrayList<>();
        myAdapter = new MyCustomerAdapter(this,mList);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(choice ==1){     // 选择 客户

                     // Sends back the record at the tapped position under "CustomerModel" with
                     // RESULT_OK, then closes this screen.
                     setResult(Activity.RESULT_OK,new Intent().
                             putExtra("CustomerModel",mList.get(position)));

                    finish();

                }

            }
        });
    }

    private void setEmptyView()
    {
        // Inflated with a null root, so MATCH_PARENT params are set explicitly. It is then
        // attached beside the ListView because setEmptyView only shows and hides a view that is
        // already in the layout.
        View view = LayoutInflater.from(this).inflate(R.layout.empty_listview_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image = (ImageView) view.findViewById(R.id.image);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        btn_text = (TextView) view.findViewById(R.id.btn_text);
        relative_btn = (RelativeLayout) view.findViewById(R.id.relative_btn);
        image.setImageResource(R.drawable.icon_err_nocustomer);
        tv_text.setText("还没有客户,请前往ＥＳＰＬ添加");
        // The button area starts hidden; afterwards only getHttpMore changes its visibility.
        relative_btn.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(view);
        mListView.setEmptyView(view);
    }
    private void getHttp()
    {
        Index = 1;
        QueryValue = et_input_content.getText().toString().trim();
        Map<String, Object> map = new HashMap<>();
        map.put("QueryValue", QueryValue);
        map.put("PageIndex", Index);
        map.put("PageSize", 15); //每页多少数据
        map.put("Type", 1);

        final LoadingDialog dialog = new LoadingDialog(this, "获取客户...", false);
        dialog.show();
        XUtil.GET(UrlBean.CORP_GETCORPLIST, map, new ResponseCallBack<DataCustomerModel>() {
            @Override
            public void onSuccess(DataCustomerModel result) {
                super.onSuccess(result);
                // When getS() returns 2, the method returns before mList.clear(), so the
                // previously shown rows stay and only the dialog and refresh indicator are closed.
                if(result.getS()==2){
                    // 弹出Dialog到登陆界面
                    InvaliDailog.show(MyCustomerActivity.this);
                    dialog.close();
                    pull_refreshview.finishRefreshing();
                    return;
                }
                dialog.close();
                // A normal response always replaces the list; a non-1 status or null data leaves
                // it empty, so the empty view shows with the no-customer look restored here.
                mList.clear();
                image.setImageResource(R.drawable.icon_err_nocustomer);
                tv_text.setText("还没有客户,请前往ＥＳＰＬ添加");
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mList.addAll(result.getData());
                    } else {
                        showToast("没有查询到数据");
                    }
                } else {
                    showToast(result.getMessage());
                }
                myAdapter.notifyDataSetChanged();
                pull_refreshview.finishRefreshing();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The list is left unchanged; the network-error image and text appear only if that
                // list is empty.
                pull_refreshview.finishRefreshing();
                dialog.close();
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常，快去检查网络吧");
            }
        });
    }
    private void getHttpMore()
    {
        // Advanced before the request and stepped back after an error or a non-success status.
        // After null data, the next load-more asks for the page after this one.
        Index++;
        // QueryValue keeps the text sent by the last refresh, so every page comes from one query.
        // An empty (trimmed) search shows the empty view's button, and any query text hides it.
        relative_btn.setVisibility(TextUtils.isEmpty(QueryValue)?View.VISIBLE:View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("QueryValue", QueryValue);
        map.put("PageIndex", Index);
        map.put("PageSize", 15); //每页多少数据
        map.put("Type", 1);

        XUtil.GET(UrlBean.CORP_GETCORPLIST, map, new ResponseCallBack<DataCustomerModel>() {
            @Override
            public void onSuccess(DataCustomerModel result) {
                super.onSuccess(result);
                // Success appends rather than replaces. When data is null, Index stays advanced,
                // so the next load-more asks for the following page.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mList.addAll(result.getData());
                    } else {
                        showToast("没有查到更多数据");
                    }
                    myAdapter.notifyDataSetChanged();
                } else {
                    showToast(result.getMessage());
                    Index--;
                }
                pull_refreshview.finishLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Index--;
                pull_refreshview.finishLoading();
                // The empty view is restyled even if rows are on screen; it becomes visible only
                // when the list is empty.
                image.setImageResource(R.drawable.icon_err_neterror);
                tv_text.setText("网络异常，快去检查网络吧");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }


    /**
     * xUtils routes tv_search clicks here; getHttp re-reads the search box and reloads from page
     * 1.
     */
    @Event(R.id.tv_search)
    private void getE(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                getHttp();
                break;
        }
    }
    /**
     * Returns a fixed name for this activity through BaseActivity's getActivityName.
     */
    @Override
    public String getActivityName() {
        return "MyCustomerActivity";
    }
}
