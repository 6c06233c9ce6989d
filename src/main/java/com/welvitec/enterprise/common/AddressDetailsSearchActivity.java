/*
 * Lets the user refine the street part of an address. Each change to the search box rebuilds a
 * one-item candidate list from the typed text, and tapping that item writes it into the incoming
 * AddressModel and returns the model. The box is prefilled from the model's address, which runs
 * the same search once on open.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.AddressDetailsSearchAdapter;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.util.ActivityCollector;

import java.util.ArrayList;

/**
 * Detail-address search for AddAddressActivity. Without a map search service, the typed text is
 * offered as the candidate place in the region already chosen. Picking it sets the address on the
 * "addressModel" extra and returns the model.
 */
public class AddressDetailsSearchActivity extends Activity {
    private AddressModel addressModel;
    private ArrayList<PoiInfo> mList = new ArrayList<>();
    private AddressDetailsSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressdetailssearch);
        ActivityCollector.put(this);
        addressModel = (AddressModel) getIntent().getSerializableExtra("addressModel");
        // A missing extra gives a blank model, so the region is empty and the candidate holds only
        // the keyword.
        if (addressModel == null) {
            addressModel = new AddressModel();
        }
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv_address = (ListView) findViewById(R.id.lv_address);
        adapter = new AddressDetailsSearchAdapter(this, mList);
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the name, which is the bare typed text, is written to the model; the
                // region-prefixed address on the PoiInfo is not.
                addressModel.setAddress(mList.get(position).getName());
                setResult(RESULT_OK, new Intent().putExtra("addressModel", addressModel));
                finish();
            }
        });
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        // This is set after the watcher is attached, so prefilling fires afterTextChanged and
        // shows the current address as the first candidate. A null address leaves the box empty
        // and the list empty.
        et_search.setText(addressModel.getAddress());
    }

    private void search(String keyword) {
        mList.clear();
        // Blank or whitespace-only input (already trimmed) leaves the list empty but still
        // refreshes the adapter.
        if (!TextUtils.isEmpty(keyword)) {
            PoiInfo poi = new PoiInfo();
            poi.setName(keyword);
            poi.setAddress(region() + keyword);
            mList.add(poi);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Province, city and district of the model, skipping the empty ones.
     */
    private String region() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{addressModel.getProvince(), addressModel.getCity(), addressModel.getDistrict()}) {
            // Skips any part already contained in the text so far. For example, province 北京市, city
            // 北京市 and district 朝阳区 give 北京市朝阳区, not 北京市北京市朝阳区.
            if (!TextUtils.isEmpty(s) && sb.indexOf(s) < 0) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }
}
