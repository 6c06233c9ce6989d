/*
 * Lets the user pick a city and returns it to the caller through setResult, as the extras "pId",
 * "cId" and "cName". A tapped popular city is returned at once. A province tap has three paths:
 * the optional "全国" row returns "0" for every id, a municipality is returned as its own city, and
 * any other province opens CitySelectActivity. CitySelectActivity's result comes back through
 * onActivityResult under request code 1 and is forwarded in the same shape. The "allPC" intent
 * extra decides both whether the "全国" row exists and whether CitySelectActivity is told to offer
 * it too.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CityBean;
import com.welvitec.enterprise.bean.ProvinceBean;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**  
 * 功    能: 选择区域
 */

public class ProvinceSelectActivity extends Activity {
    private Activity context;

    @ViewInject(R.id.tv_back)
    TextView tv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ll_hotCity)
    LinearLayout ll_hotCity;
    @ViewInject(R.id.gd_hotCity)
    MyGridView gd_hotCity;

    @ViewInject(R.id.gd_proPanel)
    MyGridView gd_proPanel;

    @ViewInject(R.id.pro_scorll)
    ScrollView pro_scorll;
    private HotCityAdapter  hotAdapter;
    private ProvinceAdapter  proAdapter;
    private List<CityBean> hotList;
    private List<ProvinceBean> proList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdc_provinceselect);
        context=this;
        // Field injection reads views from the content view, so it must come after setContentView
        // and before init touches any of those fields.
        ViewUtils.inject(context);
        // Registered here and removed in onDestroy, so the collector holds this activity only
        // while it is alive.
        ActivityCollector.put(this);
        init();
    }

    private void init() {
        // Only whether the "title" extra is non-empty matters; its value is ignored and a fixed
        // title is shown instead.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            tv_title.setText("请选择城市");
        }

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //热门城市
        hotList = AreaProvinceCityUtil.getCommonCityDatas();
        // A null or empty list hides the whole popular-city section, and no adapter or click
        // handler is set up for it.
        if(hotList!=null&&hotList.size()>0){
            hotAdapter=new HotCityAdapter(context,hotList);
            gd_hotCity.setAdapter(hotAdapter);
            gd_hotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CityBean bean= hotAdapter.getList().get(position);

                    Intent intent=new Intent();
                    // The city's fId is sent as the province id, and its own id as the city id.
                    intent.putExtra("pId",bean.getfId());
                    intent.putExtra("cId",bean.getId());
                    intent.putExtra("cName",bean.getName());

                    setResult(RESULT_OK,intent);
                    context.finish();
                }
            });
        }else {
            ll_hotCity.setVisibility(View.GONE);
        }

        //全国的省份
        proList = AreaProvinceCityUtil.getProDatas();

        //是否加入全国的数据传递过来。
        if("allPC".equals(getIntent().getStringExtra("allPC"))){
            ProvinceBean allpro=new ProvinceBean();
            allpro.setChecked(false);
            allpro.setProvinceId("0");
            allpro.setProvinceName("全国");
            // Inserting at index 0 shifts every real province down by one, which the click handler
            // accounts for by checking position 0 only when this flag is set.
            proList.add(0,allpro);
        }

        // The 1 is stored in the adapter's type field.
        proAdapter=new ProvinceAdapter(context,proList,1);
        gd_proPanel.setAdapter(proAdapter);
        gd_proPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //全国回调
                if("allPC".equals(getIntent().getStringExtra("allPC"))&&position==0){
                    Intent intent=new Intent();
                    intent.putExtra("pId","0");
                    intent.putExtra("cId","0");
                    intent.putExtra("cName","全国");

                    setResult(RESULT_OK,intent);
                    context.finish();
                }else {
                    ProvinceBean pbean= proAdapter.getList().get(position);

                    //所有的 直辖市直接是一个省包括一个市
                    if(AreaProvinceCityUtil.isZhiXiaCity(pbean.getProvinceId(),pbean.getProvinceName())){
                        CityBean cbean=new CityBean();
                        cbean.setfId(pbean.getProvinceId());
                        cbean.setId(pbean.getProvinceId());
                        cbean.setName(pbean.getProvinceName());

                        //保存和回调
                        AreaProvinceCityUtil.setCommonCityDatas(cbean);
                        Intent intent=new Intent();
                        intent.putExtra("pId",pbean.getProvinceId());
                        intent.putExtra("cId",pbean.getProvinceId());
                        intent.putExtra("cName",pbean.getProvinceName());

                        setResult(RESULT_OK,intent);
                        context.finish();

                        // Without this return, the code below would also open the city picker
                        // after this activity has already finished.
                        return;
                    }

                    //进入城市选择
                    Intent it=new Intent();
                    it.setClass(context,CitySelectActivity.class);
                    // Passes the flag on so the city picker can offer its own nationwide choice.
                    if("allPC".equals(getIntent().getStringExtra("allPC"))){
                        it.putExtra("allPC","allPC");
                    }
                    it.putExtra("pId",pbean.getProvinceId());
                    it.putExtra("pName",pbean.getProvinceName());
                    // Request code 1 is the code that onActivityResult checks for.
                    startActivityForResult(it,1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled city pick, or any other request code, leaves this activity open, so the user
        // can choose another province.
        if(requestCode==1&&resultCode==RESULT_OK){
            Intent intent=new Intent();
            // The three extras are copied one by one, so any other extra set by CitySelectActivity
            // is not passed back to this activity's caller.
            intent.putExtra("pId",data.getStringExtra("pId"));
            intent.putExtra("cId",data.getStringExtra("cId"));
            intent.putExtra("cName",data.getStringExtra("cName"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Closes the screen without setting a result, the same as the back text.
     */
    public void onCanle(View view){
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the put in onCreate.
        ActivityCollector.remove(this);
    }

    /*
        热门城市适配器
     */
    class HotCityAdapter extends BaseAdapter {
        private Activity activity;
        private List<CityBean> list;
        public HotCityAdapter(Activity activity, List<CityBean> list) {
            this.activity = activity;
            this.list = list;
        }
        public List<CityBean> getList() {
            return list;
        }
        public void setList(List<CityBean> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_griditem);
            tv_name.setText(list.get(position).getName());

            return convertView;
        }
    }

    /*
        所有省份适配器
     */
    class ProvinceAdapter extends BaseAdapter {
        private int type;
        private Activity activity;
        private List<ProvinceBean> list;
        public ProvinceAdapter(Activity activity, List<ProvinceBean> list,int type) {
            this.type=type;
            this.activity = activity;
            this.list = list;
        }
        public List<ProvinceBean> getList() {
            return list;
        }
        public void setList(List<ProvinceBean> list) {
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep whatever state they had, and only the name text is rewritten on
            // each call.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.hdc_griditem, null);
            }

            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_griditem);
            ImageView img_check = (ImageView) convertView.findViewById(R.id.img_check);

            tv_name.setText(list.get(position).getProvinceName());
            return convertView;
        }
    }
}
