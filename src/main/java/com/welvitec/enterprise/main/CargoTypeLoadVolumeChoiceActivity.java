/*
 * Lets the user pick a cargo type and enter a load and a volume, then returns them as the "goods",
 * "load" and "volume" extras with RESULT_OK. Cargo names come from the server into mList, which
 * the grid adapter shares. Selection is kept in each model's select flag, and goods mirrors the
 * selected name. A typed name either selects a case-insensitive match or adds a single custom
 * entry at the end of the list; further typed names overwrite that entry. isEnable() re-checks the
 * three values after each change and enables the confirm button only when all are non-empty.
 */
package com.welvitec.enterprise.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.GoodsTypeAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.model.goodstype.DataGoodsTypeModel;
import com.welvitec.enterprise.model.goodstype.GoodsTypeModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.CustomGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cargotypeloadvolume_choice)
public class CargoTypeLoadVolumeChoiceActivity extends BaseActivity  {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.gridview_goodtype)
    private CustomGridView gridview_goodtype;

    @ViewInject(R.id.et_input)
    EditText et_input;
    @ViewInject(R.id.et_load)
    EditText et_load;
    @ViewInject(R.id.et_volume)
    EditText et_volume;

    @ViewInject(R.id.tv_sure)
    TextView tv_sure;
    @ViewInject(R.id.btn_sure)
    Button btn_sure;

    private GoodsTypeAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged for the grid to update.
     */
    private ArrayList<GoodsTypeModel> mList;

    /**
     * Null until first set; TextUtils.isEmpty treats null as empty, so isEnable() keeps the button
     * disabled at start.
     */
    private String goods;
    private String load;
    private String volume;
    /**
     * True once a custom name occupies the last list slot, so a later unmatched name replaces it
     * instead of adding another entry.
     */
    private boolean isAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, keeping ActivityCollector's set matched to
        // live instances.
        ActivityCollector.put(this);
        init();
        // Runs after init() because the response callback fills mList and refreshes mAdapter.
        getHttp();
    }

    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CargoTypeLoadVolumeChoiceActivity.this.finish();
            }
        });
        mList = new ArrayList<>();
        mAdapter = new GoodsTypeAdapter(this);
        mAdapter.setmList(mList);

        gridview_goodtype.setAdapter(mAdapter);
        gridview_goodtype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag before setting one keeps at most one item selected.
                for (GoodsTypeModel model : mList) {
                    model.setSelect(false);
                }
                mList.get(position).setSelect(true);
                goods = mList.get(position).getGoodsName();
                mAdapter.notifyDataSetChanged();
                isEnable();
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is shown only while the input box has text.
                if (s.length() > 0) {
                    tv_sure.setVisibility(View.VISIBLE);
                } else {
                    tv_sure.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_load.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on each keystroke, so the confirm button reacts immediately as the field
                // is filled or cleared.
                load = s.toString();
                isEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_volume.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                volume = s.toString();
                isEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Sets the starting state, which is disabled because goods, load and volume are all still
        // null.
        isEnable();
    }

    private void isEnable() {
        if (!TextUtils.isEmpty(load) && !TextUtils.isEmpty(goods) && !TextUtils.isEmpty(volume)) {
            btn_sure.setEnabled(true);
        } else {
            btn_sure.setEnabled(false);
        }
    }

    @Event(value = {R.id.btn_sure, R.id.tv_sure})
    private void getE(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                Intent intent = new Intent();
                intent.putExtra("load",load);
                intent.putExtra("goods",goods);
                intent.putExtra("volume",volume);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_sure:
                // Trimmed and matched ignoring case; for example "steel " selects an existing
                // "Steel", and goods takes the list's spelling.
                String goodsName = et_input.getText().toString().trim();
                if (TextUtils.isEmpty(goodsName)) {
                    break;
                }
                boolean isFind = false;
                int index = 0;
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getGoodsName().equalsIgnoreCase(goodsName)) {
                        index = i;
                        isFind = true;
                        break;
                    }
                }
                if (isFind) {
                    for (GoodsTypeModel model : mList) {
                        model.setSelect(false);
                    }
                    mList.get(index).setSelect(true);
                    goods = mList.get(index).getGoodsName();
                    mAdapter.notifyDataSetChanged();
                }else {
                    // Example: typing "A" with no match appends a new entry and sets isAdd; typing
                    // "B" next overwrites that same last entry instead of adding a second one.
                    if (isAdd) {
                        for (GoodsTypeModel model : mList) {
                            model.setSelect(false);
                        }
                        mList.get(mList.size() - 1).setGoodsName(goodsName);
                        mList.get(mList.size() - 1).setSelect(true);
                    } else {
                        for (GoodsTypeModel model : mList) {
                            model.setSelect(false);
                        }
                        mList.add(mList.size(), new GoodsTypeModel(goodsName));
                        mList.get(mList.size() - 1).setSelect(true);
                    }
                    isAdd = true;
                    goods = mList.get(mList.size() - 1).getGoodsName();
                    mAdapter.notifyDataSetChanged();
                }
                isEnable();
                break;
        }
    }

    private void getHttp() {
        XUtil.GET(UrlBean.HOME_GOODSLIST, null, new ResponseCallBack<DataGoodsTypeModel>() {
            @Override
            public void onSuccess(DataGoodsTypeModel dataGoodsTypeModel) {
                super.onSuccess(dataGoodsTypeModel);
                // Reset on every successful response; when status is 1 and data is non-null the
                // list is rebuilt from the names, which drops any custom entry.
                isAdd = false;
                if (dataGoodsTypeModel.getStatus() == 1) {
                    ArrayList<String> list = dataGoodsTypeModel.getData();
                    if (list != null) {
                        mList.clear();
                        for (String name : list) {
                            mList.add(new GoodsTypeModel(name));
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can measure the time this screen
        // is in the foreground.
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

    @Override
    public String getActivityName() {
        return "CargoTypeLoadVolumeChoiceActivity";
    }
}
