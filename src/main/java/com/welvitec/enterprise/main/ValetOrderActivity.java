/*
 * Collects the details of a transport order (vehicle, goods, loading time, time limit, customer or
 * carrier, contact, price, and an ordered route of stops) and posts them to the server as one JSON
 * request. Each detail is picked on another screen or in a dialog. The result comes back through
 * onActivityResult or a callback, is stored in a String field and shown in a view, and then
 * isEnable decides whether the submit button can be used. The form can start blank, which loads
 * the default customer or carrier, or be filled from an earlier order through getJilu. That order
 * comes from the launch intent or from the history screen. The route is kept as a separate origin,
 * a separate destination and a list of stops in between, and sendHttp joins them in order only
 * when submitting.
 */
package com.welvitec.enterprise.main;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.adapter.ValetAdapter;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.BaseModel;
import com.welvitec.enterprise.model.address.AddressModel;
import com.welvitec.enterprise.model.customer.CustomerModel;
import com.welvitec.enterprise.model.customer.DataDefaultCustomer;
import com.welvitec.enterprise.model.customer.DefaultCustomer;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;
import com.welvitec.enterprise.model.order.DataOrderModel;
import com.welvitec.enterprise.model.order.OrderAddressModel;
import com.welvitec.enterprise.model.order.OrderInfoModel;
import com.welvitec.enterprise.model.vehicleleader.Model;
import com.welvitec.enterprise.personinfo.MyCarrierActivity;
import com.welvitec.enterprise.personinfo.MyCustomerActivity;
import com.welvitec.enterprise.personinfo.address.AddressManageActivity;
import com.welvitec.enterprise.requestbill.HistoryWayBillActivity;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.CustomListView;
import com.welvitec.enterprise.view.dialog.ChoiceLoadingAndUnloadingPlaceDialog;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.welvitec.enterprise.view.dialog.InputAmountDialog;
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
 * 发布订单
 */

@ContentView(R.layout.activity_valerorder)
public class ValetOrderActivity extends BaseActivity implements ValetAdapter.DeleteCallBack, ValetAdapter.OnItemClick {

    /**
     * Both the toolbar's navigation icon and the back key lead to unSaveAlert, so the screen
     * closes only after the user confirms.
     */
    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Shown only when showSend is true. It opens the history list, and an order picked there fills
     * the form through getJilu.
     */
    @ViewInject(R.id.tv_Quick_delivery)
    TextView tv_Quick_delivery;

    /*车长车型*/
    @ViewInject(R.id.tv_Vehicleleader)
    TextView tv_Vehicleleader;

    /*装货时间*/
    @ViewInject(R.id.tv_loadedtime)
    TextView tv_loadedtime;
    /*货物信息*/
    @ViewInject(R.id.tv_goods)
    TextView tv_goods;
    /**
     * Shows the weight with the ton unit string appended. The bare number is kept in TotalWeight.
     */
    @ViewInject(R.id.tv_load)
    TextView tv_load;
    /**
     * Shows the volume with the cubic-metre unit string appended. The bare number is kept in
     * TotalVolume.
     */
    @ViewInject(R.id.tv_volume)
    TextView tv_volume;
    /*客户信息*/
    @ViewInject(R.id.tv_Name)
    TextView tv_Name;
    /**
     * A watcher copies every change into ContactName and rechecks the button. Calls to setText
     * from code fire it too, so prefilled text also updates the field.
     */
    @ViewInject(R.id.et_contact_name)
    EditText et_contact_name;
    /**
     * A watcher copies every change into ContactPhone, the same way as the name field.
     */
    @ViewInject(R.id.et_contact_tel)
    EditText et_contact_tel;
    /*运费*/
    @ViewInject(R.id.tv_input_money)
    TextView tv_input_money;
    /**
     * init sets this label to the customer text when type is 2 and to the carrier text otherwise.
     */
    @ViewInject(R.id.tv_customerName)
    TextView tv_customerName;
    /**
     * init picks the customer icon when type is 2 and the carrier icon otherwise.
     */
    @ViewInject(R.id.image_icon)
    ImageView image_icon;

    /**
     * The remark is optional. It is read only at submit time and isEnable does not check it.
     */
    @ViewInject(R.id.et_remark)
    EditText et_remark;

    /*始发地卸货地*/
    @ViewInject(R.id.layout_fromaddress)
    RelativeLayout layout_fromaddress;
    /**
     * Clicking either address block opens the address manager, and its result is stored as the
     * origin or the destination.
     */
    @ViewInject(R.id.layout_toaddress)
    RelativeLayout layout_toaddress;

    /*始发地*/
    @ViewInject(R.id.tv_from_CityName)
    TextView tv_from_CityName;
    @ViewInject(R.id.tv_from_Contact)
    TextView tv_from_Contact;
    @ViewInject(R.id.tv_from_Address)
    TextView tv_from_Address;
    /*目的地*/
    @ViewInject(R.id.tv_to_CityName)
    TextView tv_to_CityName;
    @ViewInject(R.id.tv_to_Contact)
    TextView tv_to_Contact;
    @ViewInject(R.id.tv_to_Address)
    TextView tv_to_Address;

    /*中间装卸部分*/
    @ViewInject(R.id.tv_zhuang_info)
    LinearLayout tv_zhuang_info;
    /**
     * This filled block and the placeholder tv_zhuang_info are toggled together, so only one of
     * them shows, depending on whether an origin is set.
     */
    @ViewInject(R.id.layout_zhuang_info)
    LinearLayout layout_zhuang_info;
    /**
     * Placeholder shown while no destination is chosen. It is the counterpart of layout_xie_info.
     */
    @ViewInject(R.id.tv_xie_info)
    LinearLayout tv_xie_info;
    /**
     * Shown, with tv_xie_info hidden, once a destination has been picked or restored from history.
     */
    @ViewInject(R.id.layout_xie_info)
    LinearLayout layout_xie_info;



    /**
     * Lists the stops between origin and destination through valetAdapter, and raises its delete
     * and item-click callbacks back into this activity.
     */
    @ViewInject(R.id.listview)
    CustomListView listview;

    /**
     * Opens a dialog asking whether the new stop is a loading stop or an unloading stop.
     */
    @ViewInject(R.id.tv_add_place)
    TextView tv_add_place;
    /**
     * Enabled or disabled by isEnable. sendHttp also disables it while a request is in flight and
     * enables it again only on a reported failure or an error.
     */
    @ViewInject(R.id.btn_commit)
    Button btn_commit;

    /**
     * Handed to the adapter together with mList. What the adapter does with it is not visible
     * here.
     */
    @ViewInject(R.id.view_line)
    View view_line;

    /**
     * Despite the tv_ prefix this is an editable field. Its watcher mirrors the text into
     * TimeLine.
     */
    @ViewInject(R.id.tv_TimeLine)
    EditText tv_TimeLine;

    /**
     * An earlier order whose AssignId getJilu uses to fetch and prefill the form. It is set from
     * the launch intent or from the history screen's result.
     */
    private DemandSheetModel demandSheetModel;

    /**
     * Starts the screen with no extras, so onCreate falls back to its defaults: history shortcut
     * shown, type 2, and the default customer loaded instead of an earlier order.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ValetOrderActivity.class));
    }


    /**
     * Every code that this activity checks in onActivityResult has its own value here. The contact
     * picker uses 48 and the permission request uses 1000 instead.
     */
    public int REQUEST_CODE_FOR_VEHICELEADER = 0x1000;
    public int REQUEST_CODE_FOR_GOODSINFO = 0x1001;
    public int REQUEST_CODE_FOR_CUSTOMER = 0x1002;
    public int REQUEST_CODE_FOR_FROMADDRESS = 0x1003;
    public int REQUEST_CODE_FOR_TOADDRESS = 0x1004;
    public int REQUEST_CODE_FOR_ADDRESS_LOAD = 0x1005;
    public int REQUEST_CODE_FOR_ADDRESS_UNLOAD = 0x1006;
    public int REQUEST_CODE_FOR_HISTORY = 0x1007;
    public int REQUEST_CODE_FOR_ADDRESS_UPDATE = 0x1008;


    /*车长模型*/
    private Model lenghtmodel;
    /*车型模型*/
    private Model typemodel;
    /*发布类型*/
    private int type = 1;
    /*车长*/
    private String VehicleLength;
    /*车辆类型*/
    private String VehicleType;
    /*装货时间*/
    private String DeliveryTime;
    /*时效性质*/
    private String TimeLine;
    /*始发地城市Id*/
    private String FromCityId;
    /*目的地城市Id*/
    private String ToCityId;
    /*货物名称*/
    private String GoodsName;
    /*重量*/
    private String TotalWeight;
    /*体积*/
    private String TotalVolume;
    /*价格*/
    private String Price;
    /*客户Id*/
    private String CorpId;


    /*联系人*/
    private String ContactName;
    /*联系人电话*/
    private String ContactPhone;

    /*装卸地*/
    private ArrayList<AddressModel> addresslist = new ArrayList<>();

    /**
     * Built in init over mList. Every change to mList is followed by notifyDataSetChanged on this
     * adapter.
     */
    private ValetAdapter valetAdapter;

    /**
     * Holds only the stops between origin and destination, in route order. Each entry carries type
     * 0 for a loading stop or 1 for an unloading stop.
     */
    private ArrayList<AddressModel> mList;
    /**
     * A null value means no origin is chosen yet, and sendHttp refuses to submit. Once set it has
     * type 0 and always becomes the first stop sent.
     */
    private AddressModel FromAddressModel;
    /**
     * A null value means no destination is chosen yet. Once set it has type 1 and always becomes
     * the last stop sent.
     */
    private AddressModel ToAddressModel;
    private boolean showSend = true;

    /**
     * Position and stop type saved by onItemClick so that the ADDRESS_UPDATE result can replace
     * that entry and keep its loading or unloading type.
     */
    private int mPosition;
    private Integer mType;

    /**
     * The launch extras must be read before init, because init uses showSend and type to set up
     * the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the activity in the shared collector. onDestroy removes it again.
        ActivityCollector.put(this);
        demandSheetModel = (DemandSheetModel) getIntent().getSerializableExtra("DemandSheetModel");
        showSend =getIntent().getBooleanExtra("showSend",true);
        // If the intent has no type extra, the default here is 2, which overrides the field's
        // initial 1. So a plain start() opens the customer variant.
        type =getIntent().getIntExtra("type",2);
        // init runs before either network call because their callbacks write into views and into
        // the adapter that init creates.
        init();
        // With an earlier order the form is filled from it. Otherwise only the default customer or
        // carrier and the contact are preset.
        if(demandSheetModel!=null){
            getJilu();
        }else{
            getDefaultCustomer();
        }

    }

    /**
     * Sets up the type-dependent labels, the stop list and adapter callbacks, and the text
     * watchers, then works out the first button state.
     */
    private void init() {
        tv_Quick_delivery.setVisibility(showSend?View.VISIBLE:View.GONE);
        btn_commit.setText(getString(R.string.release));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unSaveAlert();
            }
        });

        tv_customerName.setText(getString(type==2 ? R.string.customer_colon : R.string.Carrier_colon));
        image_icon.setImageResource(type==2 ? R.drawable.icon_customer :R.drawable.icon_carrier);


        // Starts empty. getJilu and onActivityResult fill it later.
        mList = new ArrayList<>();
        valetAdapter = new ValetAdapter(this, mList,view_line);
        listview.setAdapter(valetAdapter);
        valetAdapter.setDeleteCallBack(this);
        valetAdapter.setOnItemClick(this);


        et_contact_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field is updated in onTextChanged, so it already holds the new text when
                // afterTextChanged runs isEnable.
                ContactName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnable();
            }
        });


        /*时效性质*/
        tv_TimeLine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TimeLine = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnable();
            }
        });

        et_contact_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ContactPhone = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                isEnable();
            }
        });

        // Every required field is still null here, so the button starts disabled unless a callback
        // fills the form later.
        isEnable();
    }

    /**
     * The button is enabled only when all eleven values are non-empty: time, vehicle length and
     * type, time limit, both city ids, goods name, weight, volume, contact name and phone. Price,
     * CorpId and the remark are not required. Origin and destination are checked through their
     * city ids, and sendHttp checks the address models again.
     */
    private void isEnable() {
        if (TextUtils.isEmpty(DeliveryTime) || TextUtils.isEmpty(VehicleLength) || TextUtils.isEmpty(VehicleType) || TextUtils.isEmpty(TimeLine) ||
                TextUtils.isEmpty(FromCityId) || TextUtils.isEmpty(ToCityId) || TextUtils.isEmpty(GoodsName) || TextUtils.isEmpty(TotalWeight)
                || TextUtils.isEmpty(TotalVolume) || TextUtils.isEmpty(ContactName) || TextUtils.isEmpty(ContactPhone)) {
            btn_commit.setEnabled(false);
        } else {
            btn_commit.setEnabled(true);
        }
    }


    private void sendHttp() {
        // The button is disabled first so that a second tap cannot post the same order twice while
        // the request runs.
        btn_commit.setEnabled(false);
        // TimeLine is read again from the field, trimmed, because the watcher stores the untrimmed
        // text. A value made only of spaces passes isEnable but fails here.
        TimeLine =tv_TimeLine.getText().toString().trim();
        if(TextUtils.isEmpty(TimeLine)){

           showToast("请输入时效性时间");
           return;
        }
        // The city ids can be non-empty while the address models are null, so the models are
        // checked separately before the route is built.
        if(FromAddressModel==null){
            showToast("请选择装货点");
            return;
        }
        if(ToAddressModel==null){
            showToast("请选择卸货点");
            return;
        }


        //订车信息
        Map<String, Object> map = new HashMap<>();
        // Type 2 stands for a customer order and 1 for a carrier order, matching the choices made
        // in init and at the tv_Name click.
        map.put("Type", type);
        map.put("VehicleLength", VehicleLength);
        map.put("VehicleType", VehicleType);
        map.put("TimeLine", TimeLine);
        map.put("DeliveryTime", DeliveryTime);
        map.put("FromCityId", FromCityId);
        map.put("ToCityId", ToCityId);
        map.put("GoodsName", GoodsName);
        map.put("TotalWeight", TotalWeight);
        map.put("TotalVolume", TotalVolume);

        // Price and CorpId are sent as they are. Either can still be null if the user never set
        // them.
        map.put("Price",  Price);
        map.put("CorpId", CorpId);
        map.put("ContactName", ContactName);
        map.put("ContactPhone", ContactPhone);
        map.put("Remark", et_remark.getText().toString().trim());

        //途经点信息
        addresslist.clear();

        // Route order is origin, then the stops in mList in list order, then destination. With two
        // stops in between, four entries are sent.
        addresslist.add(FromAddressModel);
        addresslist.addAll(mList);
        addresslist.add(ToAddressModel);

        ArrayList<Map<String, Object>> listitem = new ArrayList<>();
        Map<String, Object> item;
        // Sn numbers the stops from 1 in route order. With origin, two stops and destination, Sn
        // runs 1, 2, 3, 4, and each entry also carries its load or unload type and its customer
        // id.
        for (int i = 0; i < addresslist.size(); i++) {
            item = new HashMap<>();
            item.put("Sn", i + 1);
            item.put("CustomerType", addresslist.get(i).getType());
            item.put("CustomerId", addresslist.get(i).getCustomerId());
            listitem.add(item);
        }
        // The request body nests the order fields under LoadingMode and the route under
        // LoadingCustomerList.
        Map<String, Object> mapall = new HashMap<>();
        mapall.put("LoadingMode", map);
        mapall.put("LoadingCustomerList", listitem);
        final LoadingDialog dialog = new LoadingDialog(this, "发布中...", false);
        dialog.show();
        XUtil.POSTJSON(UrlBean.LOADING_ADDLOADINGPLANT, mapall, new ResponseCallBack<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                super.onSuccess(result);
                // An S value of 2 opens InvaliDailog and returns before the status check, without
                // enabling the button again.
                if(result.getS()==2){
                    dialog.close();
                    InvaliDailog.show(ValetOrderActivity.this);
                    return;
                }
                // Status 1 closes the screen after the success toast. Any other status shows the
                // server's message and enables the button again for another try.
                if (result.getStatus() == 1) {
                    showToast("发布成功！");
                    finish();
                } else {
                    showToast(result.getMessage());
                    btn_commit.setEnabled(true);
                }
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On a transport or parsing error the button is enabled again and the dialog
                // closed, with no message shown.
                btn_commit.setEnabled(true);
                dialog.close();
            }
        });


    }

    /*获取历史订单信息并填充页面*/
    private void getJilu() {
        //历史记录的运单Id
        Map<String, Object> map = new HashMap<>();
        // The earlier order is looked up by its AssignId.
        map.put("AssignId", demandSheetModel.getAssignId());
        final LoadingDialog dialog = new LoadingDialog(this, "获取订单信息", false);
        dialog.show();
        XUtil.GET(UrlBean.LOADING_GETLOADING, map, new ResponseCallBack<DataOrderModel>() {
            @Override
            public void onSuccess(DataOrderModel result) {
                super.onSuccess(result);
                // Only status 1 fills the form. Any other status just closes the loading dialog
                // and leaves the current values as they are.
                if (result.getStatus() == 1) {
                    OrderInfoModel loadingMode = result.getData().getLoadingMode();
                    if(loadingMode!=null){
                        // The loaded order's type replaces the one from the intent, so later
                        // submits and tv_Name clicks follow the earlier order's kind.
                        type =loadingMode.getType();
                        VehicleLength = loadingMode.getVehicleLength();

                        VehicleType = loadingMode.getVehicleType();
                        DeliveryTime = loadingMode.getDeliveryTime();
                        // These city ids are overwritten again below from the first and last stops
                        // when the route has at least two entries.
                        FromCityId = loadingMode.getFromCityId().toString();
                        ToCityId = loadingMode.getToCityId().toString();
                        GoodsName = loadingMode.getGoodsName();
                        TotalWeight = loadingMode.getTotalWeight();
                        TotalVolume = loadingMode.getTotalVolume();
                        Price = loadingMode.getPrice();

                        // A carrier order (type 1) takes the carrier's name and id, and a customer
                        // order (type 2) takes the customer's. CorpId holds whichever applies.
                        if (type == 1) {
                            tv_Name.setText(loadingMode.getCarrierName());
                            CorpId = loadingMode.getCarrierId();
                        } else if (type == 2) {
                            CorpId = loadingMode.getCorpId().toString();
                            tv_Name.setText(loadingMode.getCorpName());
                        }

                        ContactName = loadingMode.getContactName();
                        ContactPhone = loadingMode.getContactPhone() ;
                        TimeLine =loadingMode.getTimeLine();
                        // Calling setText on the watched fields also runs their watchers, which
                        // store the same values again and recheck the button.
                        tv_TimeLine.setText(TimeLine);
                        // Built as vehicle type name, tab, vehicle length, the same layout as the
                        // vehicle picker result.
                        tv_Vehicleleader.setText(loadingMode.getVehicleTypeName() + "\t" + loadingMode.getVehicleLength());
                        tv_goods.setText(GoodsName);
                        tv_load.setText(TotalWeight + getString(R.string.dun));
                        tv_volume.setText(TotalVolume + getString(R.string.fang));
                        tv_input_money.setText(Price);
                        et_contact_name.setText(ContactName);
                        et_contact_tel.setText(ContactPhone);
                        et_remark.setText(loadingMode.getRemark());
                    }

                     // The stop list is cleared whether or not loadingMode was present, so stops
                     // from a previous fill never remain.
                     mList.clear();
                    //去掉始发地和目的地的营运轨迹
                    ArrayList<OrderAddressModel> trackList = result.getData().getLoadingCustomerList();
                    // The server's route holds origin first and destination last. For a list of
                    // four, index 0 becomes the origin, index 3 the destination, and indices 1 and
                    // 2 go into mList.
                    if (trackList != null && trackList.size() >= 2) {
                           //始发地
                        AddressModel fromAddressModel = new AddressModel();
                        OrderAddressModel orderFromAddressModel = trackList.get(0);

                        fromAddressModel.setAddress(orderFromAddressModel.getAddress());
                        fromAddressModel.setCustomerId(orderFromAddressModel.getCustomerId());
                        fromAddressModel.setCityId(orderFromAddressModel.getCityId().toString());
                        fromAddressModel.setCityName(orderFromAddressModel.getCityName());
                        fromAddressModel.setContactName(orderFromAddressModel.getContactName());
                        fromAddressModel.setContactPhone(orderFromAddressModel.getContactPhone());
                        fromAddressModel.setType(orderFromAddressModel.getCustomerType());

                        // The origin's city id replaces the one copied from loadingMode, so the
                        // route and the city id always agree.
                        FromCityId =fromAddressModel.getCityId();
                        tv_from_CityName.setText(fromAddressModel.getCityName());
                        tv_from_Contact.setText(fromAddressModel.getContactName()+"\t"+fromAddressModel.getContactPhone());
                        tv_from_Address.setText(fromAddressModel.getAddress());

                        tv_zhuang_info.setVisibility(View.GONE);
                        layout_zhuang_info.setVisibility(View.VISIBLE);
                        FromAddressModel = fromAddressModel;

                        //目的地
                        AddressModel toAddressModel = new AddressModel();
                        // The last entry is taken as the destination, whatever the length of the
                        // route.
                        OrderAddressModel orderToAddressModel = trackList.get(trackList.size() - 1);

                        toAddressModel.setAddress(orderToAddressModel.getAddress());
                        toAddressModel.setCustomerId(orderToAddressModel.getCustomerId());
                        toAddressModel.setCityId(orderToAddressModel.getCityId().toString());
                        toAddressModel.setCityName(orderToAddressModel.getCityName());
                        toAddressModel.setContactName(orderToAddressModel.getContactName());
                        toAddressModel.setContactPhone(orderToAddressModel.getContactPhone());
                        toAddressModel.setType(orderToAddressModel.getCustomerType());

                        ToCityId =toAddressModel.getCityId();
                        tv_to_CityName.setText(toAddressModel.getCityName());
                        tv_to_Contact.setText(toAddressModel.getContactName()+"\t"+toAddressModel.getContactPhone());
                        tv_to_Address.setText(toAddressModel.getAddress());

                        tv_xie_info.setVisibility(View.GONE);
                        layout_xie_info.setVisibility(View.VISIBLE);
                        ToAddressModel = toAddressModel;



                        // Copies only the inner entries. For exactly two entries the loop does not
                        // run and mList stays empty.
                        for (int i = 1; i < trackList.size() - 1; i++) {
                            AddressModel addressModel = new AddressModel();
                            addressModel.setAddress(trackList.get(i).getAddress());
                            addressModel.setCustomerId(trackList.get(i).getCustomerId());
                            addressModel.setCityId(trackList.get(i).getCityId().toString());
                            addressModel.setCityName(trackList.get(i).getCityName());
                            addressModel.setContactName(trackList.get(i).getContactName());
                            addressModel.setContactPhone(trackList.get(i).getContactPhone());
                            // The stop type comes from the server's CustomerType, so a restored
                            // stop keeps its loading or unloading role.
                            addressModel.setType(trackList.get(i).getCustomerType());

                            mList.add(addressModel);

                        }
                        valetAdapter.notifyDataSetChanged();
                    } else {

                        // With fewer than two stops the origin and destination are both cleared
                        // and their placeholders shown, which keeps the button disabled until both
                        // are picked again.
                        ToCityId ="";
                        ToAddressModel = null;
                        tv_xie_info.setVisibility(View.VISIBLE);
                        layout_xie_info.setVisibility(View.GONE);
                        FromCityId ="";
                        FromAddressModel = null;
                        tv_zhuang_info.setVisibility(View.VISIBLE);
                        layout_zhuang_info.setVisibility(View.GONE);
                        valetAdapter.notifyDataSetChanged();
                    }
                    // Run after all fields are set, so the button reflects the restored form at
                    // once.
                    isEnable();
                }
                dialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dialog.close();
            }
        });
    }

    /*获取当前默认的客户或者承运商*/
    private void getDefaultCustomer() {
        //获取默认客户
        Map<String, Object> map = new HashMap<>();
        // Asks for the default entry of the current kind: a customer for type 2, a carrier for
        // type 1.
        map.put("Type", type);
        XUtil.GET(UrlBean.CORP_GETCORP, map, new ResponseCallBack<DataDefaultCustomer>() {
            @Override
            public void onSuccess(DataDefaultCustomer result) {
                super.onSuccess(result);
                // An S value of 2 opens InvaliDailog and leaves the form untouched.
                if(result.getS()==2){
                    InvaliDailog.show(ValetOrderActivity.this);
                    return;
                }
                // The contact fields and CorpId are preset only on status 1 with data. Otherwise
                // the form stays blank, and nothing is shown on error.
                if (result.getStatus() == 1 && result.getData() != null) {
                    DefaultCustomer mCustomer = result.getData();
                    et_contact_name.setText(mCustomer.getContactName());
                    et_contact_tel.setText(mCustomer.getContactPhone());

                    ContactName = mCustomer.getContactName();
                    ContactPhone = mCustomer.getContactPhone();
                    // String concatenation turns the id into text whatever its type.
                    CorpId ="" + mCustomer.getCorpId();
                    tv_Name.setText(mCustomer.getCorpName());
                    isEnable();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    private ArrayList<String> lists(){
        ArrayList<String> list = new ArrayList<>();
        if(mList!=null && mList.size()>0){
            for (AddressModel model:mList) {
                list.add(model.getCustomerId().toString());
            }
        }
        if(FromAddressModel!=null){
            list.add(FromAddressModel.getCustomerId().toString());
        }
        if(ToAddressModel!=null){
            list.add(ToAddressModel.getCustomerId().toString());
        }

        return new ArrayList<>();
    }

    /**
     * One handler for every clickable view listed in the annotation. It dispatches on the view id,
     * either to a picker screen started for a result or to a dialog.
     */
    @Event(value = {R.id.btn_commit, R.id.tv_add_place, R.id.tv_Vehicleleader, R.id.tv_input_money, R.id.tv_loadedtime, R.id.tv_Name,R.id.tv_Quick_delivery,R.id.layout_fromaddress ,R.id.layout_toaddress,R.id.tv_maillisst,R.id.layout_goodsinfo})
    private void tv_Quick_delivery(View view) {
        switch (view.getId()) {
            // The isAddCar extra is passed to the vehicle picker. Its result is read from the
            // lenghtmodel and typemodel extras.
            case R.id.tv_Vehicleleader:
                startActivityForResult(
                        new Intent(this,VehicleLeaderChoiceActivity.class)
                        .putExtra("isAddCar",true)
                        ,REQUEST_CODE_FOR_VEHICELEADER);
                break;
            case R.id.layout_goodsinfo:
                startActivityForResult(new Intent(this,CargoTypeLoadVolumeChoiceActivity.class),REQUEST_CODE_FOR_GOODSINFO);
                break;
            // Type 1 opens the carrier list and type 2 opens the customer list. Both get choice=1
            // and return through REQUEST_CODE_FOR_CUSTOMER.
            case R.id.tv_Name:
                Class c = null;
                if(type==1){
                    c = MyCarrierActivity.class;
                }else if(type==2){
                    c = MyCustomerActivity.class;
                }
                startActivityForResult(new Intent(this,c).putExtra("choice",1),REQUEST_CODE_FOR_CUSTOMER);
                break;
            // Reading contacts needs the runtime permission first. Permission either opens the
            // picker or asks for the permission.
            case R.id.tv_maillisst:
                //通讯录
                Permission();
                break;
           case R.id.layout_fromaddress:
                   startActivityForResult(new Intent(this,AddressManageActivity.class)
                           .putExtra("showDefault",true)
                           .putExtra("customerIds",lists())
                           ,REQUEST_CODE_FOR_FROMADDRESS);
                break;
           case R.id.layout_toaddress:
               startActivityForResult(new Intent(this,AddressManageActivity.class)
                       .putExtra("showDefault",true)
                       .putExtra("customerIds",lists())
                       ,REQUEST_CODE_FOR_TOADDRESS);
               break;
            // The history list receives the current type. The record picked there comes back as
            // DemandSheetModel and fills the form.
            case R.id.tv_Quick_delivery:
                startActivityForResult(new Intent(this,HistoryWayBillActivity.class).putExtra("type",type).putExtra("showBtn",false),REQUEST_CODE_FOR_HISTORY);
                break;
            case R.id.tv_loadedtime:
                showDatePicker();
                break;
            case R.id.tv_input_money:
                // The dialog starts with the amount now shown. Confirming stores it in Price and
                // updates the label.
                InputAmountDialog dialog = new InputAmountDialog(this);
                dialog.setAmount(tv_input_money.getText().toString().trim());
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setSureOnClick(new InputAmountDialog.SureOnClick() {
                    @Override
                    public void OnChoicePlace(Dialog dialog, String amount) {
                        Price = amount;
                        tv_input_money.setText(Price);
                        // Price is not one of the required fields, so this call does not change
                        // the outcome by itself.
                        isEnable();
                        dialog.dismiss();
                    }
                });
                dialog.create();
                dialog.show();
                break;
            case R.id.tv_add_place:
                ChoiceLoadingAndUnloadingPlaceDialog dialog2 = new ChoiceLoadingAndUnloadingPlaceDialog(this);
                dialog2.setCancelable(false);
                dialog2.setCanceledOnTouchOutside(true);
                dialog2.setChoicePlaceOnClick(new ChoiceLoadingAndUnloadingPlaceDialog.ChoicePlaceOnClick() {
                    @Override
                    public void OnChoicePlace(Dialog dialog, int type) {
                        // This type parameter hides the activity's field of the same name. A value
                        // of 1 adds a loading stop and any other value adds an unloading stop.
                        if(type==1){
                            //添加装货途经点
                            startActivityForResult(
                                    new Intent(ValetOrderActivity.this,AddressManageActivity.class)
                                            .putExtra("showDefault",true)
                                            .putExtra("customerIds",lists())
                                    ,REQUEST_CODE_FOR_ADDRESS_LOAD);

                        }else {
                            //添加卸货途经点
                            startActivityForResult(
                                    new Intent(ValetOrderActivity.this,AddressManageActivity.class)
                                            .putExtra("showDefault",true)
                                            .putExtra("customerIds",lists())
                                    ,REQUEST_CODE_FOR_ADDRESS_UNLOAD);
                        }
                        dialog.dismiss();
                    }
                });
                dialog2.create();
                dialog2.show();
                break;
            // The button is disabled while the form is incomplete, so this runs only after
            // isEnable has passed.
            case R.id.btn_commit:
                sendHttp();
                break;
        }
    }

    /**
     * Handles each result by its request code. Only a RESULT_OK result is used, and any other code
     * or result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode ==REQUEST_CODE_FOR_VEHICELEADER) {
            if (data != null) {
                lenghtmodel = (Model) data.getSerializableExtra("lenghtmodel");
                typemodel = (Model) data.getSerializableExtra("typemodel");
                // Shown as type name, tab, length name. The stored values are the models' values,
                // not their display names.
                tv_Vehicleleader.setText(typemodel.getName() + "\t" + lenghtmodel.getName());
                VehicleLength = lenghtmodel.getValue();
                VehicleType = typemodel.getValue();
                isEnable();
            }

        } else if (resultCode == RESULT_OK && requestCode ==REQUEST_CODE_FOR_GOODSINFO) {

            // The goods picker returns three strings. The bare numbers are stored, and the unit
            // suffixes are added only for display.
            String load =data.getStringExtra("load");
             String goods =data.getStringExtra("goods");
            String volume =data.getStringExtra("volume");
            tv_goods.setText(goods);
            tv_load.setText(load+ getString(R.string.dun));
            tv_volume.setText(volume + getString(R.string.fang));
            GoodsName =goods;
            TotalWeight =load;
            TotalVolume =volume;

            isEnable();
        }else if (requestCode == 48 && resultCode == RESULT_OK) {
            if (data != null) {
                //处理返回的data,获取选择的联系人信息
                Uri uri = data.getData();
                ContentResolver resolver = getContentResolver();
                Cursor cursor = null;
                String name = null;
                String phone = null;
                if (uri != null) {
                    // Asks the picked phone row for its display name and its number.
                    cursor = resolver.query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                }
                // The loop keeps the last row it reads, so name and phone come from the final row
                // of the picked entry.
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                cursor.close();
                if (phone != null) {
                    // Dashes become spaces and then all spaces are removed, so "138-1234 5678"
                    // becomes "13812345678".
                    phone =phone.replaceAll("-"," ").replaceAll(" ","");
                }
                et_contact_name.setText(name);
                et_contact_tel.setText(phone);

                // Also set by the watchers that setText runs above. Both paths store the same
                // values.
                ContactName =name;
                ContactPhone =phone;

                isEnable();
            }
        }else if (requestCode ==REQUEST_CODE_FOR_CUSTOMER && resultCode == RESULT_OK) {
            CustomerModel customerModel = (CustomerModel) data.getSerializableExtra("CustomerModel");
            if(customerModel!=null){
                CorpId ="" + customerModel.getCorpId();
                tv_Name.setText(customerModel.getCorpName());
                // Only a customer order (type 2) copies the chosen customer's contact details. For
                // a carrier the name and CorpId change but the contact fields stay as they were.
                if(type==2){
                    et_contact_name.setText(customerModel.getContactName());
                    et_contact_tel.setText(customerModel.getContactPhone());
                    ContactName = customerModel.getContactName();
                    ContactPhone = customerModel.getContactPhone();
                }

                isEnable();
            }

        }else if (requestCode ==REQUEST_CODE_FOR_FROMADDRESS && resultCode == RESULT_OK) {
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
            if(addressModel!=null){
                FromCityId =addressModel.getCityId();
                tv_from_CityName.setText(addressModel.getCityName());
                tv_from_Contact.setText(addressModel.getContactName()+"\t"+addressModel.getContactPhone());
                tv_from_Address.setText(addressModel.getAddress());

                tv_zhuang_info.setVisibility(View.GONE);
                layout_zhuang_info.setVisibility(View.VISIBLE);
                // An origin is always marked type 0, a loading stop, so it is sent as a loading
                // point whatever type the address screen returned.
                addressModel.setType(0);
                FromAddressModel =addressModel;
                isEnable();
            }

        }else if(requestCode ==REQUEST_CODE_FOR_TOADDRESS && resultCode == RESULT_OK){
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
            if(addressModel!=null){
                ToCityId =addressModel.getCityId();
                tv_to_CityName.setText(addressModel.getCityName());
                tv_to_Contact.setText(addressModel.getContactName()+"\t"+addressModel.getContactPhone());
                tv_to_Address.setText(addressModel.getAddress());

                tv_xie_info.setVisibility(View.GONE);
                layout_xie_info.setVisibility(View.VISIBLE);
                // A destination is always marked type 1, an unloading stop.
                addressModel.setType(1);
                ToAddressModel =addressModel;
                isEnable();
            }

        }else if(requestCode ==REQUEST_CODE_FOR_ADDRESS_LOAD && resultCode == RESULT_OK){
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
            if(addressModel!=null){
                // A new loading stop is added at the end of mList, just before the destination in
                // the submitted route.
                addressModel.setType(0);
                mList.add(addressModel);
                valetAdapter.notifyDataSetChanged();
            }

        }else if(requestCode ==REQUEST_CODE_FOR_ADDRESS_UNLOAD && resultCode == RESULT_OK){
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
            if(addressModel!=null){
                // A new unloading stop is also added at the end of mList. Stops stay in the order
                // they were added, not grouped by type.
                addressModel.setType(1);
                mList.add(addressModel);
                valetAdapter.notifyDataSetChanged();
            }

        }else if(requestCode ==REQUEST_CODE_FOR_HISTORY && resultCode == RESULT_OK){
            // The order picked from history replaces the one currently held, and getJilu fills the
            // form again from it.
            demandSheetModel = (DemandSheetModel) data.getSerializableExtra("DemandSheetModel");
            if(demandSheetModel!=null){
                getJilu();
            }

        }else if(requestCode ==REQUEST_CODE_FOR_ADDRESS_UPDATE && resultCode == RESULT_OK){
            AddressModel addressModel = (AddressModel) data.getSerializableExtra("AddressModel");
            if(addressModel!=null){
                // Replaces the stop at the saved position with the new address and keeps its
                // original loading or unloading type, so its place in the route does not change.
                mList.remove(mList.get(mPosition));
                addressModel.setType(mType);
                mList.add(mPosition,addressModel);
                valetAdapter.notifyDataSetChanged();
            }

        }

    }


    /**
     * Opens a wheel picker for the loading time. The year and seconds wheels are hidden, so only
     * month, day, hour and minute can be chosen.
     */
    private void showDatePicker() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2000, 12, 12);
        endDate.set(2100, 12, 12);
        // Runs when the user confirms. It stores the formatted time, shows it, and rechecks the
        // button.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The pattern always gives a fixed-width year/month/day hour:minute:second string.
                // A pick of day 5 of month 3 at 14:30 shows "03/05 14:30" in its middle part.
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                DeliveryTime = format.format(date);
                tv_loadedtime.setText(DeliveryTime);
                isEnable();

            }
        })
                .setType(new boolean[]{false, true, true, true, true, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.sure))
                .setTitleSize(20)
                .setTitleText("装货时间")
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(getResources().getColor(R.color.light_blue_text))
                .setCancelColor(getResources().getColor(R.color.text_hint))
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build();
        pvTime.show();
    }


    /**
     * Opens the contact picker directly when READ_CONTACTS is already granted, or on releases
     * before the runtime permission model. Otherwise it asks for the permission, and
     * onRequestPermissionsResult opens the picker later.
     */
    private void Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 1000 is the one onRequestPermissionsResult checks for.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1000);
            } else {
                intentToContact();
            }
        } else {
            intentToContact();

        }
    }

    private void intentToContact() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The phone type makes the picker return a phone data row, which holds the number.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 48 is the one onActivityResult checks for the picked contact.
        startActivityForResult(intent, 48);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Opens the picker only if the first result is a grant. An empty result, as when the
            // request is cancelled, counts as a denial and shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                intentToContact();
            } else {
                showToast("授权被禁止");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Reports this page's session start to the analytics SDK. onPause reports its end.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Removes the entry that onCreate put into ActivityCollector.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }


    /**
     * The default back behaviour is never called, so back only closes the screen through the
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        unSaveAlert();
    }



    /**
     * Asks before leaving an order that has not been submitted. Cancel keeps the screen open and
     * confirm finishes it. The dialog cannot be dismissed by tapping outside or by back.
     */
    private void unSaveAlert(){
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMsg("订单还未发布，确定退出？");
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

    /**
     * Called by the adapter when a stop's delete control is used. The stop at that position is
     * removed from mList only after the user confirms.
     */
    @Override
    public void onDeleteCallBack(final int position) {

        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMsg("确定要删除该途经点");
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
                mList.remove(mList.get(position));
                valetAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();

    }

    /**
     * Saves the tapped stop's position and type, then opens the address manager. Its result
     * replaces that stop through REQUEST_CODE_FOR_ADDRESS_UPDATE.
     */
    @Override
    public void onItemClick(int pos) {
        mPosition =pos;
        mType =mList.get(pos).getType();
        startActivityForResult(
                new Intent(this,AddressManageActivity.class)
                        .putExtra("showDefault",true)
                        .putExtra("customerIds",lists())
                ,REQUEST_CODE_FOR_ADDRESS_UPDATE);
    }

    /**
     * Returns a fixed name for the BaseActivity hook.
     */
    @Override
    public String getActivityName() {
        return "ValetOrderActivity";
    }
}
