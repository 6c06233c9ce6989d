/*
 * Shows one load order's details and lets the user cancel its publication or go on to assign a
 * vehicle. onCreate registers the screen with ActivityCollector and reads a DemandSheetModel from
 * the Intent. init sets up an empty address list and shows the bottom buttons according to the
 * model's flags. getJilu then fetches the order by its AssignId, and setData fills the fields and
 * replaces the list contents. The cancel path confirms in a dialog before calling the server. The
 * assign path starts DistributeLeafletsInfoActivity with request code 100. Both success outcomes
 * set RESULT_OK and finish, so the caller sees one uniform result.
 */
package com.welvitec.enterprise.requestbill;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.application.BaseActivity;
import com.welvitec.enterprise.bean.UrlBean;
import com.welvitec.enterprise.dialog.InvaliDailog;
import com.welvitec.enterprise.dialog.LoadingDialog;
import com.welvitec.enterprise.model.demandsheet.DataDemandSheetModel;
import com.welvitec.enterprise.model.demandsheet.DemandSheetModel;
import com.welvitec.enterprise.model.order.DataOrderModel;
import com.welvitec.enterprise.model.order.OrderAddressModel;
import com.welvitec.enterprise.model.order.OrderInfoModel;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.DateUtil;
import com.welvitec.enterprise.util.request.CommonCallback.ResponseCallBack;
import com.welvitec.enterprise.util.request.XUtil;
import com.welvitec.enterprise.view.CustomListView;
import com.welvitec.enterprise.view.dialog.DefaultDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is named by this annotation rather than a setContentView call, and the view fields
 * below are injected through the xUtils ViewInject annotation.
 */
@ContentView(R.layout.activity_waybilldetails)
public class WayBillDetailsActivity extends BaseActivity {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.tv_Vehicleleader)
    TextView tv_Vehicleleader;
    @ViewInject(R.id.tv_loadedtime)
    TextView tv_loadedtime;
    @ViewInject(R.id.tv_TimeLine)
    TextView tv_TimeLine;
    @ViewInject(R.id.tv_goods)
    TextView tv_goods;
    @ViewInject(R.id.tv_load)
    TextView tv_load;
    @ViewInject(R.id.tv_volume)
    TextView tv_volume;
    @ViewInject(R.id.tv_input_money)
    TextView tv_input_money;
    @ViewInject(R.id.tv_Name)
    TextView tv_Name;
    @ViewInject(R.id.et_contact_name)
    TextView et_contact_name;
    @ViewInject(R.id.et_contact_tel)
    TextView et_contact_tel;
    @ViewInject(R.id.et_remark)
    TextView et_remark;
    @ViewInject(R.id.tv_carrierName)
    TextView tv_carrierName;
    @ViewInject(R.id.tv_customerName)
    TextView tv_customerName;
    @ViewInject(R.id.listview)
    CustomListView listview;
    @ViewInject(R.id.layout_btn)//取消发布+派车 底部的布局
            LinearLayout layout_btn;

    @ViewInject(R.id.layout_contact)//联系人和联系电话
            LinearLayout layout_contact;
    @ViewInject(R.id.layout_customer)//客户公司布局
            LinearLayout layout_customer;
    @ViewInject(R.id.layout_Carrier)//承运商公司布局
            LinearLayout layout_Carrier;


    @ViewInject(R.id.layout_cancel)//取消发布 布局
            LinearLayout layout_cancel;
    @ViewInject(R.id.layout_Assign_car)//派车 布局
            LinearLayout layout_Assign_car;


    /**
     * Null when the Intent carries no such extra. init and getJilu both check for that before
     * reading it.
     */
    DemandSheetModel sheetModel;
    /**
     * Filled by setData from the fetched response and kept as the current order's details.
     */
    private OrderInfoModel orderInfoModel;


    private WaybillAdapter waybillAdapter;
    /**
     * The same list object is handed to the adapter. setData clears and refills it in place, so
     * reassigning this field would detach it from the adapter.
     */
    private ArrayList<OrderAddressModel> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.put(this);
        // The extra is deserialized and cast. Any other type stored under this key would throw
        // here.
        sheetModel = (DemandSheetModel) getIntent().getSerializableExtra("DemandSheetModel");
        init();

        getJilu();

    }

    private void init() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter is attached before any fetch, so the list starts empty until setData fills
        // it.
        mList = new ArrayList<OrderAddressModel>();
        waybillAdapter = new WaybillAdapter(this, mList);
        listview.setAdapter(waybillAdapter);

        // Without a model, the button layouts keep the visibility set in the layout file.
        if (sheetModel != null) {
            int isCancel = sheetModel.getIsCancel();
            //可取消发布或可派车时显示底部的按钮
            if (isCancel == 1 || sheetModel.getIsDispatching() == 1) {
                // The bar shows when either flag is 1. For example, IsCancel 0 with IsDispatching
                // 1 shows the bar containing only the assign button.
                layout_btn.setVisibility(View.VISIBLE);
            } else {
                layout_btn.setVisibility(View.GONE);
            }

            //IsCancel = 1显示取消发布的布局
            layout_cancel.setVisibility(sheetModel.getIsCancel() == 1 ? View.VISIBLE : View.GONE);
            //IsDispatching=1显示派车的布局
            layout_Assign_car.setVisibility(sheetModel.getIsDispatching() == 1 ? View.VISIBLE : View.GONE);


        }

    }


    //用调度令的ID获取调度令信息
    private void getJilu() {

        // A missing model or a null or zero AssignId means there is no dispatch order to fetch.
        // The page then keeps only what init set and shows no loading dialog.
        if (sheetModel == null || sheetModel.getAssignId() == null || sheetModel.getAssignId() == 0) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        // AssignId is passed unchanged as the request parameter.
        map.put("AssignId", sheetModel.getAssignId());
        final LoadingDialog loadingDialog = new LoadingDialog(this, "获取订单信息", false);
        loadingDialog.show();
        XUtil.GET(UrlBean.LOADING_GETLOADING, map, new ResponseCallBack<DataOrderModel>() {
            @Override
            public void onSuccess(DataOrderModel result) {
                super.onSuccess(result);
                // An S value of 2 shows the re-login dialog, closes the loading dialog and skips
                // the data entirely.
                if (result.getS() == 2) {//调出 弹窗 重新登录
                    InvaliDailog.show(WayBillDetailsActivity.this);
                    loadingDialog.close();
                    return;
                }

                // Fields are filled only when Status is 1 and data is present. Otherwise the
                // screen keeps its current contents.
                if (result.getStatus() == 1 && result.getData() != null) {
                    setData(result);
                }
                loadingDialog.close();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                loadingDialog.close();
            }
        });

    }

    //初始化数据
    private void setData(DataOrderModel result) {
        orderInfoModel = result.getData().getLoadingMode();//订单
        ArrayList<OrderAddressModel> loadingCustomerList = result.getData().getLoadingCustomerList();//地址


        if (orderInfoModel != null) {
            tv_Vehicleleader.setText(orderInfoModel.getVehicleTypeName() + orderInfoModel.getVehicleLength() + "米");
            String de = orderInfoModel.getDeliveryTime();
            // The digits between the first "(" and the first ")" are taken. For example, "x(123)y"
            // yields "123", which is parsed as a long and formatted by DateUtil with a null format
            // argument.
            String deliveryTime = de.substring(de.indexOf("(") + 1, de.indexOf(")"));
            tv_loadedtime.setText(DateUtil.LongToStr(Long.parseLong(deliveryTime), null));


            tv_TimeLine.setText(orderInfoModel.getTimeLine());
            tv_goods.setText(orderInfoModel.getGoodsName());
            tv_load.setText(orderInfoModel.getTotalWeight() + "吨");
            tv_volume.setText(orderInfoModel.getTotalVolume() + "方");
            // Price is displayed as returned, with no unit suffix, unlike weight and volume.
            tv_input_money.setText(orderInfoModel.getPrice());
            tv_Name.setText(orderInfoModel.getCorpName());

            et_contact_name.setText(orderInfoModel.getContactName());
            et_contact_tel.setText(orderInfoModel.getContactPhone());
            et_remark.setText(orderInfoModel.getRemark());

            tv_carrierName.setText(orderInfoModel.getCarrierName());

            // The carrier and customer sections each hide when their name is empty. The contact
            // section hides only when both name and phone are empty.
            layout_Carrier.setVisibility(TextUtils.isEmpty(orderInfoModel.getCarrierName()) ? View.GONE : View.VISIBLE);
            layout_customer.setVisibility(TextUtils.isEmpty(orderInfoModel.getCorpName()) ? View.GONE : View.VISIBLE);
            //当联系人，和联系电话，两个同时为空的时候，隐藏此布局
            if (TextUtils.isEmpty(orderInfoModel.getContactName()) && TextUtils.isEmpty(orderInfoModel.getContactPhone())) {
                layout_contact.setVisibility(View.GONE);
            } else {
                layout_contact.setVisibility(View.VISIBLE);
            }


        }


        // Rows are replaced only when the new list has entries. A null or empty list leaves the
        // previous rows on screen.
        if (loadingCustomerList != null && loadingCustomerList.size() > 0) {
            mList.clear();
            mList.addAll(loadingCustomerList);
            waybillAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The xUtils Event annotation binds clicks on both layouts to this method and dispatches on
     * the view id.
     */
    @Event(value = {R.id.layout_Assign_car, R.id.layout_cancel})
    private void getE(View view) {
        switch (view.getId()) {
            case R.id.layout_cancel://取消发布

                DefaultDialog dialog = new DefaultDialog(WayBillDetailsActivity.this);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(false);
                dialog.setTitle(getString(R.string.prompt));
                dialog.setMsg("您确定要取消发布的货源吗？");
                dialog.setOnCancelClickListener(getString(R.string.cancel),
                        new DefaultDialog.OnCancelClickListener() {

                            @Override
                            public void onCancelClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });
                dialog.setOnSubmitClickListener(getString(R.string.sure),
                        new DefaultDialog.OnSubmitClickListener() {

                            @Override
                            public void onSubmitClick(Dialog dialog) {
                                // IsCancel is checked again here, so the request is sent only when
                                // the model still allows cancelling. LoadingId is sent as its
                                // string form.
                                if (sheetModel.getIsCancel() == 1) {
                                    cancel(sheetModel.getLoadingId().toString());
                                }
                                dialog.dismiss();
                            }
                        });
                dialog.create();
                dialog.show();

                break;
            case R.id.layout_Assign_car://派车
                // Request code 100 is the value onActivityResult checks for.
                if (sheetModel != null)
                    startActivityForResult(new Intent(this, DistributeLeafletsInfoActivity.class).putExtra("DemandSheetModel", sheetModel), 100);
                break;
        }

    }

    /**
     * A Status of 1 shows a confirmation, sets RESULT_OK and finishes. Any other status shows the
     * server's message and keeps the screen open. No loading dialog is shown, and errors are only
     * logged.
     */
    private void cancel(String id) {

        Map<String, Object> map = new HashMap<>();
        map.put("LoadingId", id);

        XUtil.GET(UrlBean.LOADING_CANCELLOADING, map, new ResponseCallBack<DataDemandSheetModel>() {
            @Override
            public void onSuccess(DataDemandSheetModel result) {
                super.onSuccess(result);
                if (result.getStatus() == 1) {
                    showToast("已取消发布");

                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToast(result.getMessage());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Log.d("====ex=", ex + "");
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful dispatch screen passes RESULT_OK up to this screen's caller and closes this
        // page too, matching what a successful cancel does.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Renders each loading or unloading address from the list shared with the activity.
     */
    public class WaybillAdapter extends BaseAdapter {
        private ArrayList<OrderAddressModel> mList;
        private Context context;

        public WaybillAdapter(Context context, ArrayList<OrderAddressModel> mList) {
            this.context = context;
            this.mList = mList;

        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the model at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final OrderAddressModel model = mList.get(position);
            ViewHolder viewholder = null;
            View view = convertView;
            // Each new row gets a holder whose views are injected once by xUtils and stored in the
            // view tag. Recycled rows reuse that holder.
            if (view == null) {
                viewholder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_waybill_item, null);
                x.view().inject(viewholder, view);
                view.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) view.getTag();
            }

            viewholder.tv_CityName.setText(model.getCityName());
            viewholder.tv_Address.setText(model.getAddress());
            // Contact name and phone are joined with a tab character.
            viewholder.tv_Contact.setText(model.getContactName() + "\t" + model.getContactPhone());

            // CustomerType 0 gets the load icon, and every other value gets the unload icon.
            if (model.getCustomerType() == 0) {//装货
                viewholder.img_icon.setImageResource(R.drawable.icon_load);
            } else {
                viewholder.img_icon.setImageResource(R.drawable.icon_unload);//卸货
            }


            return view;
        }


        class ViewHolder {

            @ViewInject(R.id.tv_CityName)
            TextView tv_CityName;
            @ViewInject(R.id.tv_Address)
            TextView tv_Address;
            @ViewInject(R.id.tv_Contact)
            TextView tv_Contact;
            @ViewInject(R.id.img_icon)
            ImageView img_icon;

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics pause and resume calls are paired across onResume and onPause.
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
        // Removes this screen from ActivityCollector, matching the put in onCreate.
        ActivityCollector.remove(this);
    }

    @Override
    public String getActivityName() {
        return "WayBillDetailsActivity";
    }

}
