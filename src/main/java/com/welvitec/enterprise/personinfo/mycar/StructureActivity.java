/*
 * Loads the vehicle structure list from the server into a grid and returns the tapped entry to the
 * caller. onCreate first sets up the grid with an empty list shared with StructureAdapter, and
 * getStructureData then fills that list. A tap puts the chosen Model under the "model" extra with
 * RESULT_OK and finishes the activity.
 */
package com.welvitec.enterprise.personinfo.mycar;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.StructureAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.model.DataModel;
import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_structure)
public class StructureActivity extends BaseActivity {

    @ViewInject(R.id.gridview)
    GridView gridview;
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;
    private StructureAdapter structureAdapter;
    private ArrayList<Model> mList;

    @Override
    public String getActivityName() {
        return StructureActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getStructureData();

    }

    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mList = new ArrayList<>();
        structureAdapter = new StructureAdapter(this);
        structureAdapter.setmList(mList);
        gridview.setAdapter(structureAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // The list index comes from the row id the adapter reports, not from position, so
                // the right item is picked only when StructureAdapter's ids equal the positions.
                intent.putExtra("model",mList.get((int)id));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void getStructureData() {
        // No query parameters are sent; null is passed instead of a parameter map.
        XUtil.GET(UrlBean.VEHICLE_GETVEHICLESTRUCTURELIST, null, new ResponseCallBack<DataModel>() {
            @Override
            public void onSuccess(DataModel result) {
                super.onSuccess(result);
                // The list is replaced only on status 1 with non-null data. Any other result, and
                // any error, leaves the grid with what it already held, which is nothing on the
                // first load.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        mList.clear();
                        mList.addAll(result.getData());
                        structureAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Apart from the base callback, a failed request gives the user no feedback, and
                // the grid stays as it was.
                super.onError(ex, isOnCallback);
            }
        });

    }
}
