/*
 * Collects vehicle search criteria and hands them back by broadcast. The plate number is typed in,
 * while location, destination, type and length each open a picker screen with a request code from
 * 1 to 4. onActivityResult shows each picker's returned name and stores its returned id in mData.
 * Reset clears both mData and the views. Search reads the plate text, broadcasts mData and closes
 * the screen.
 */
package com.welvitec.enterprise.personinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.ExactSearchCarBean;
import com.welvitec.enterprise.common.CarLengthSelectActivity;
import com.welvitec.enterprise.common.CarTypeSelectActivity;
import com.welvitec.enterprise.common.ProvinceSelectActivity;

/**
 * 精准找车页面
 *
 */
public class ExactSearchCarActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout linear_back;
    private EditText et_carNo;
    private TextView tv_carLocation;
    private TextView tv_carDestination;
    private TextView tv_carType;
    private TextView tv_carLength;
    private TextView tv_reset_info;
    private TextView tv_search;

    /**
     * Holds the ids returned by the pickers, not the displayed names, which live only in the
     * TextViews; carNo is filled in only when search is pressed.
     */
    private ExactSearchCarBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exact_search_car);
        initView();
        initData();
    }

    private void initView() {
        linear_back = (LinearLayout) findViewById(R.id.linear_back);
        et_carNo = (EditText) findViewById(R.id.et_carNo);
        tv_carLocation = (TextView) findViewById(R.id.tv_carLocation);
        tv_carDestination = (TextView) findViewById(R.id.tv_carDestination);
        tv_carType = (TextView) findViewById(R.id.tv_carType);
        tv_carLength = (TextView) findViewById(R.id.tv_carLength);
        tv_reset_info = (TextView) findViewById(R.id.tv_reset_info);
        tv_search = (TextView) findViewById(R.id.tv_search);
        linear_back.setOnClickListener(this);
        tv_carLocation.setOnClickListener(this);
        tv_carDestination.setOnClickListener(this);
        tv_carType.setOnClickListener(this);
        tv_carLength.setOnClickListener(this);
        tv_reset_info.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    private void initData() {
        // Every field starts as an empty string rather than null, so a search with nothing picked
        // sends empty strings for all five criteria.
        mData = new ExactSearchCarBean();
        mData.carLength = "";
        mData.carLocation = "";
        mData.carNo = "";
        mData.carType = "";
        mData.carDestination = "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.tv_carLocation:
                // Location and destination share one province picker, and selectCity chooses the
                // extras and request code that tell their results apart.
                selectCity(R.id.tv_carLocation);
                break;
            case R.id.tv_carDestination:
                selectCity(R.id.tv_carDestination);
                break;
            case R.id.tv_carType:
                Intent intent = new Intent(this, CarTypeSelectActivity.class);
                // Request code 3 routes the returned name and id to the car type fields in
                // onActivityResult; length below uses 4.
                startActivityForResult(intent, 3);
                break;
            case R.id.tv_carLength:
                Intent carLength = new Intent(this, CarLengthSelectActivity.class);
                startActivityForResult(carLength, 4);
                break;
            case R.id.tv_reset_info:
                // The stored ids must be cleared together with the displayed text, because search
                // sends mData, and clearing only the views would still send the old selections.
                mData.carLength = "";
                mData.carLocation = "";
                mData.carNo = "";
                mData.carType = "";
                mData.carDestination = "";
                tv_carLocation.setText("");
                tv_carDestination.setText("");
                tv_carType.setText("");
                tv_carLength.setText("");
                et_carNo.setText("");
                break;

            case R.id.tv_search:
                // The plate number is the only criterion read from a view at search time, trimmed
                // of surrounding spaces.
                mData.carNo = et_carNo.getText().toString().trim();
                // The bean travels as the "return_data" extra, which compiles only because
                // ExactSearchCarBean is Serializable or Parcelable.
                sendBroadcast(new Intent().setAction("exact_search_sucess").putExtra("return_data", mData));
                finish();

                break;
        }
    }

    public void selectCity(int viewId) {
        Intent intent = new Intent();
        intent.setClass(this, ProvinceSelectActivity.class);
        // Stays 0 if viewId matches neither case, and onActivityResult has no case for 0, so such
        // a result would be ignored.
        int requestCode = 0;
        switch (viewId) {
            case R.id.tv_carDestination:
                // Only the destination picker gets the "allPC" extra; the location picker is
                // started without it.
                intent.putExtra("allPC", "allPC");
                intent.putExtra("title", "目的地");
                requestCode = 2;
                break;
            case R.id.tv_carLocation:
                intent.putExtra("title", "车辆位置");
                requestCode = 1;
                break;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns before data is read, since a cancelled picker reports a non-OK result and data
        // can then be null.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The city pickers return the keys "cName" and "cId", while the type and length
                // pickers use "name" and "id".
                tv_carLocation.setText(data.getStringExtra("cName"));
                mData.carLocation = data.getStringExtra("cId");
                break;
            case 2:
                tv_carDestination.setText(data.getStringExtra("cName"));
                mData.carDestination = data.getStringExtra("cId");
                break;
            case 3:
                tv_carType.setText(data.getStringExtra("name"));
                mData.carType = data.getStringExtra("id");
                break;
            case 4:
                tv_carLength.setText(data.getStringExtra("name"));
                mData.carLength = data.getStringExtra("id");
                break;
        }
    }

    @Override
    public String getActivityName() {
        return "ExactSearchCarActivity";
    }
}
