/*
 * Collects an address record (short name, contact name and phone, region, detail address, default
 * flag) and posts it to the server to add or edit it, then hands the saved record back to the
 * caller. onCreate runs setData, which reads showDefault, type and an AddressModel from the
 * launching Intent and fills the views, and then init attaches the toolbar and text listeners.
 * Region and detail address come back from AreaActivity and AddressDetailsSearchActivity through
 * onActivityResult, and each result replaces addressModel. A contact can also be picked once
 * READ_CONTACTS is granted. The shared ischenag flag is set by edits and picker results, and when
 * type is 2 it makes leaving the screen ask for confirmation.
 */
package com.welvitec.enterprise.personinfo.address;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.common.AddressDetailsSearchActivity;
import com.welvitec.enterprise.common.AreaProvinceCityUtil;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.model.address.ResponseAddressModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.welvitec.enterprise.wheel.View.AreaActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_addaddress)
public class AddAddressActivity extends BaseActivity {
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;

    @ViewInject(R.id.et_jiancheng)
    private EditText et_jiancheng;

    @ViewInject(R.id.checkbox)
    private CheckBox checkbox;

    @ViewInject(R.id.et_contact_name)
    private EditText et_contact_name;

    @ViewInject(R.id.et_contact_tel)
    private EditText et_contact_tel;

    @ViewInject(R.id.tv_address_details)
    private TextView tv_address_details;

    @ViewInject(R.id.et_addressnum)
    private EditText et_addressnum;

    @ViewInject(R.id.tv_cityname)
    private TextView tv_cityname;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    /**
     * Read from the "showDefault" extra; it sets the checkbox's starting checked state and
     * IsDefault, and it controls the checkbox's visibility together with type.
     */
    private boolean showDefault;

    private AddressModel addressModel = new AddressModel();

    /**
     * Sent as IsDefault; setData sets it from the checkbox's starting state, and the checkbox
     * listener keeps it in step after that.
     */
    private int IsDefault = 1;
    /**
     * Besides the launching Intent, the area picker's result can overwrite this; any value other
     * than 1 or 2 leaves the button and title texts as the layout defines them.
     */
    private int type; //1为添加，2为为修改

    private String CustomerCode = "asdid";
    private String ContactName;
    private String ContactPhone;
    private String CustomerName;

    /**
     * Set by the three text watchers and by every picker result; only onBackPressed and the
     * toolbar navigation read it, and only when type is 2.
     */
    private boolean ischenag = false;

    /**
     * Request codes are matched in onActivityResult, so they must differ from each other and from
     * the contact picker's code.
     */
    private int REQUEST_DETAIL_SEARCH = 1000;
    private int REQUEST_AREA_DATA = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        // setData must run before init: its setText calls fill the fields before any TextWatcher
        // is attached, so loading an existing address does not set ischenag.
        setData();
        init();

    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar's navigation listener: only an edit (type 2) with changes asks
        // before leaving.
        if (type == 2) {
            if (ischenag) {
                unSaveAlert();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so the user must choose; cancel
     * keeps the screen open and confirm finishes it without saving.
     */
    private void unSaveAlert() {
        DefaultDialog dialog = new DefaultDialog(AddAddressActivity.this);
        dialog.setTitle("提示");
        dialog.setMsg("修改信息还未保存，确定退出？");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelClickListener(getString(R.string.cancel), new DefaultDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnSubmitClickListener(getString(R.string.sure), new DefaultDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                finish();
            }
        });
        dialog.create();
        dialog.show();
    }

    private void init() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 2) {
                    if (ischenag) {
                        unSaveAlert();
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }

            }
        });

        // Each watcher marks the form changed in onTextChanged, then mirrors the text into its
        // field and rechecks the commit button in afterTextChanged.
        et_jiancheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ischenag = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                CustomerName = s.toString();
                isEnable();
            }
        });

        et_contact_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ischenag = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                ContactName = s.toString();
                isEnable();
            }
        });

        et_contact_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ischenag = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                ContactPhone = s.toString();
                isEnable();
            }
        });
    }

    /**
     * xUtils binds clicks on these four views here and the switch dispatches on the view id.
     */
    @Event({R.id.btn_commit, R.id.tv_maillisst, R.id.tv_cityname, R.id.tv_address_details})
    private void getE(View v) {

        switch (v.getId()) {

            case R.id.tv_address_details:
                // The current model is passed along so the search screen starts from it; its
                // result replaces addressModel in onActivityResult.
                startActivityForResult(new Intent(this, AddressDetailsSearchActivity.class).putExtra("addressModel", addressModel), REQUEST_DETAIL_SEARCH);
                break;

            case R.id.btn_commit:
                AddOrEdit();
                break;

            case R.id.tv_cityname:
                // type goes out with the model, and AreaActivity's result sends both back and
                // overwrites them.
                startActivityForResult(new Intent(this, AreaActivity.class).putExtra("addressModel", addressModel).putExtra(
                        "type", type), REQUEST_AREA_DATA);
                break;
            case R.id.tv_maillisst:
                Permission();
                break;
        }

    }


    private void setData() {

        // If the "AddressModel" extra is missing, addressModel becomes null here and is replaced
        // with a new empty model further down.
        if (getIntent() != null) {
            showDefault = getIntent().getBooleanExtra("showDefault", false);
            type = getIntent().getIntExtra("type", 0);
            addressModel = (AddressModel) getIntent().getSerializableExtra("AddressModel");
            Log.e("TANGJIAN", "setData addressModel:" + addressModel);
        }
        // The checkbox is shown only when adding with showDefault set; for example, with
        // showDefault true and type 2 it is hidden but still checked, and IsDefault is 1.
        checkbox.setVisibility(showDefault && type == 1 ? View.VISIBLE : View.GONE);
        // The checked state is set before the listener is attached, so the listener does not fire
        // for it; that is why IsDefault is assigned directly on the next line.
        checkbox.setChecked(showDefault);
        IsDefault = showDefault ? 1 : 0;
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsDefault = isChecked ? 1 : 0;
                if (!isChecked) {
                    showToast("您已取消将此地设为常用地址    ");
                }
            }
        });
        switch (type) {
            case 1:
                btn_commit.setText(getString(R.string.commit));
                tv_title.setText(getString(R.string.add_address));
                break;
            case 2:
                btn_commit.setText(getString(R.string.update));
                tv_title.setText(getString(R.string.update_address));
                break;

        }
        Log.e("TANGJIAN", "setData addressModel:" + addressModel);
        if (addressModel != null) {
            Log.e("TANGJIAN", "setData addressModel.getCustomerId():" + addressModel.getCustomerId());
            Log.e("TANGJIAN", "setData addressModel.getAreaId:" + addressModel.getAreaId());
            // An existing record fills the views, and the enable check below then sets the commit
            // button from the filled short name and detail address.
            tv_cityname.setText(addressModel.getCityName());
            tv_address_details.setText(addressModel.getAddress());
            et_contact_name.setText(addressModel.getContactName());
            et_contact_tel.setText(addressModel.getContactPhone());
            et_jiancheng.setText(addressModel.getCustomerName());
        } else {
            addressModel = new AddressModel();
        }
        isEnable();
    }

    /**
     * The button is enabled only when the short name and the detail address are both non-empty,
     * and these checks do not trim; contact fields and region do not affect it, and AddOrEdit
     * checks the region itself.
     */
    private void isEnable() {
        if (TextUtils.isEmpty(et_jiancheng.getText().toString()) || TextUtils.isEmpty(tv_address_details.getText().toString())) {
            btn_commit.setEnabled(false);
        } else {
            btn_commit.setEnabled(true);
        }
    }

    /**
     * Copies the trimmed view texts into addressModel and validates them in the order detail
     * address, region, short name, stopping at the first failure. It then shows a loading dialog,
     * builds the request map and posts it.
     */
    private void AddOrEdit() {

        CustomerName = et_jiancheng.getText().toString().trim();
        ContactName = et_contact_name.getText().toString().trim();
        ContactPhone = et_contact_tel.getText().toString().trim();

        addressModel.setCustomerName(CustomerName);
        addressModel.setContactName(ContactName);
        addressModel.setContactPhone(ContactPhone);
        addressModel.setAddress(tv_address_details.getText().toString().trim());
        // The displayed region text is used only for the emptiness check below; the CityName
        // parameter is taken from getCity instead.
        addressModel.setCityName(tv_cityname.getText().toString().trim());

        // Because the values were trimmed, a detail address of only spaces enables the button in
        // isEnable but is rejected here.
        if (TextUtils.isEmpty(addressModel.getAddress())) {
            showToast("地址详情不正确");
            return;
        }

        if (TextUtils.isEmpty(addressModel.getCityName())) {
            showToast("区域不正确");
            return;
        }
        if (TextUtils.isEmpty(addressModel.getCustomerName())) {
            showToast("地址简称不正确");
            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this, type == 1 ? getString(R.string.add_address) :
                getString(R.string.update_address), false);

        loadingDialog.show();


        Map<String, Object> params = new HashMap<>();

        params.put("CustomerId", addressModel.getCustomerId());
        params.put("CustomerName", addressModel.getCustomerName());
        //查询所有城市获得cityId
        String cityName = addressModel.getCity();
        Log.e("TANGJIAN", "AddOrEdit 0 cityName:" + cityName);
        Log.e("TANGJIAN", "AddOrEdit 0 addressModel.getCustomerId():" + addressModel.getCustomerId());
        // The city id is looked up from the model's city name and is used only as the fallback
        // CityId below.
        int CityId = AreaProvinceCityUtil.getNewCityIdByCityName(cityName);
        Log.e("TANGJIAN", "AddOrEdit 0 CityId:" + CityId);
        int DistrictId = addressModel.getDistrictId();
        String district = addressModel.getDistrict();
        Log.e("TANGJIAN", "AddOrEdit 0 DistrictId:" + DistrictId);
        Log.e("TANGJIAN", "AddOrEdit 0 District:" + district);
        // A DistrictId of -1 is treated as having no id, so the id is looked up from the district
        // name; otherwise the district name is looked up from the id, so the name and id sent
        // agree.
        if (DistrictId == -1) {
            DistrictId = AreaProvinceCityUtil.getNewDistrictIdByDistrict(district);
        } else {
            district = AreaProvinceCityUtil.getNewDistrictByDistrictId(DistrictId);
        }
        Log.e("TANGJIAN", "AddOrEdit 1 DistrictId:" + DistrictId);
        Log.e("TANGJIAN", "AddOrEdit 1 District:" + district);
        // The CityId parameter carries the district id when one was resolved and the city id
        // otherwise; for example, DistrictId 5 sends CityId 5, and -1 sends the looked-up city id.
        if (DistrictId == -1) {
            params.put("CityId", CityId);
        } else {
            params.put("CityId", DistrictId);
        }
        Log.e("TANGJIAN", "AddOrEdit 1 type:" + type);
        Log.e("TANGJIAN", "AddOrEdit 1 addressModel.getAreaId:" + addressModel.getAreaId());
        // Adding (type 1) always sends AreaId 0, and any other type sends the model's existing
        // AreaId.
        params.put("AreaId", type == 1 ? Integer.valueOf(0) : addressModel.getAreaId());
        params.put("CityName", cityName);
        params.put("Address", addressModel.getAddress());

        params.put("ContactName", addressModel.getContactName());
        params.put("ContactPhone", addressModel.getContactPhone());
        params.put("Longitude", addressModel.getLongitude());
        params.put("Latitude", addressModel.getLatitude());
        params.put("Province", addressModel.getProvince());
        params.put("City", addressModel.getCity());
        params.put("District", district);
        params.put("IsDefault", IsDefault);
        Log.e("TANGJIAN", "传参：" + params);
        // The loading dialog is closed in both onSuccess and onError, so it is not left open after
        // the request ends.
        XUtil.POSTJSON(UrlBean.PUBLIc_ADDOREDITCUSTOMER, params, new ResponseCallBack<ResponseAddressModel>() {

            @Override
            public void onSuccess(ResponseAddressModel result) {
                super.onSuccess(result);
                loadingDialog.close();

                // S equal to 2 is checked before Status and shows InvaliDailog without looking at
                // the rest of the response.
                if (result.getS() == 2) {//异常登录
                    InvaliDailog.show(AddAddressActivity.this);
                    return;
                }

                // On status 1 with data, the record returned by the server, not the local model,
                // is passed back under "AddressModel" with RESULT_OK. setResult delivers the
                // Intent's extras to the caller's onActivityResult.
                if (result.getStatus() == 1) {

                    Log.e("TANGJIAN", "onSuccess 1 result.getData():" + result.getData());
                    if (result.getData() != null) {

                        if (type == 1) {

                            showToast("添加成功");
                        } else if (type == 2) {
                            showToast("修改成功");
                        }
                        AddressModel addressModel = result.getData();
                        Intent intent = new Intent(AddAddressActivity.this, AddressManageActivity.class);
                        intent.putExtra("fromMain", false);
                        intent.putExtra("AddressModel", addressModel);
                        setResult(RESULT_OK, intent);
                        finish();

                    } else {
                        showToast("服务器异常，返回数据为nulll");
                    }
                } else {
                    // Any other status shows the server's message and leaves the screen open so
                    // the user can retry.
                    showToast(result.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });

    }

    /**
     * From API 23 on, READ_CONTACTS is requested at runtime when not yet granted, and the picker
     * opens later from onRequestPermissionsResult; otherwise the picker opens at once.
     */
    private void Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 1002); // 自定义的code
            } else {
                intentToContact();
            }
        } else {
            intentToContact();
        }
    }

    /**
     * Picking with the phone content type returns a URI for one phone-number row, which
     * onActivityResult queries for name and number.
     */
    private void intentToContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 0x30);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1002) {

            // One permission was requested, so only the first grant result is checked; an empty
            // array, as when the request is interrupted, counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                intentToContact();

            } else {

                showToast("授权被禁止");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result code is not checked, but a cancelled pick normally returns no data
        // and is skipped by the null test.
        if (requestCode == 0x30 && data != null) {
            Uri uri = data.getData();
            ContentResolver contentResolver = getContentResolver();
            //查询联系人列表
            Cursor cursor = null;
            if (uri != null) {
                cursor = contentResolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
            }
            String phoneNum = null;
            String contactName = null;
            //从cursor中取出phoneNum，contactName
            if (cursor != null) {
                // The loop keeps the last row's values; the picked URI normally points at a single
                // row.
                while (cursor.moveToNext()) {
                    //取出联系人名字
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    //取出电话-
                    phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                }
                cursor.close();
            }

            // Hyphens become spaces and then all spaces are removed, so "138-1234 5678" becomes
            // "13812345678".
            if (phoneNum != null) {
                phoneNum = phoneNum.replaceAll("-", " ");
                phoneNum = phoneNum.replaceAll(" ", "");
            }
            // These setText calls also fire the text watchers, which update ContactName,
            // ContactPhone and the button state.
            et_contact_name.setText(contactName);
            et_contact_tel.setText(phoneNum);

            addressModel.setContactPhone(phoneNum);
            addressModel.setContactName(contactName);
            ischenag = true;
        }

        // The whole addressModel is replaced by the returned one, so values copied into the old
        // model are lost until AddOrEdit copies them again from the views. The region view then
        // shows city and district separated by a tab.
        if (requestCode == REQUEST_AREA_DATA && resultCode == RESULT_OK && data != null) {
            addressModel = (AddressModel) data.getSerializableExtra("addressModel");
            if (addressModel != null) {
                tv_cityname.setText(addressModel.getCity() + "\t" + addressModel.getDistrict());
            }
            // type is overwritten by the returned value, which is 0 when the extra is missing.
            type = data.getIntExtra("type", 0);
            ischenag = true;
        }
        if (requestCode == REQUEST_DETAIL_SEARCH && resultCode == RESULT_OK && data != null) {

            // As with the area result, the returned model replaces addressModel entirely rather
            // than updating just the address.
            addressModel = (AddressModel) data.getSerializableExtra("addressModel");
            tv_address_details.setText(addressModel.getAddress());
            ischenag = true;
        }

        // The detail address may have changed, so the commit button is rechecked after every
        // result.
        isEnable();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The agent's onResume and onPause calls are made in pairs, in the matching lifecycle
        // callbacks.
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
        // Undoes the ActivityCollector.put made in onCreate.
        ActivityCollector.remove(this);
    }

    @Override
    public String getActivityName() {
        return "AddAddressActivity";
    }

}
