/*
 * Shows a dialog-sized window, four fifths of the screen wide, in which the user picks a goods
 * type from a grid or types one. The choice is returned as "id" and "name" extras. A grid tap
 * returns the chosen CarTypeBean's id and name, and the OK button returns the typed text with an
 * empty id. An outside touch, the back key or onCanle closes the window with no result set.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.bean.CarTypeBean;
import com.welvitec.enterprise.util.ActivityCollector;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.ToastUtil;
import com.welvitec.enterprise.view.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class GoodsTypeSelectActivity extends Activity {

    private Activity activity;

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.city_proPanel)
    GridView gd_city;
    @ViewInject(R.id.et_other)
    ClearEditText et_other;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hdc_goodstype_select);
        // Example: on a 1080-pixel-wide screen the window is 864 pixels wide, and its height wraps
        // the content.
        getWindow().setLayout((4 * HdcUtil.getWidthPixels(this)) / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity = this;
        ActivityCollector.put(this);

        // Injection must come before init, which uses tv_title, gd_city, et_other and btn_ok.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        tv_title.setText("请选择货物类型");
        // The adapter keeps the list from CommonObject.getGoodsType(), and getList lets the click
        // handler map a position back to its bean.
        adapter = new MyAdapter(activity, CommonObject.getGoodsType());

        gd_city.setAdapter(adapter);
        gd_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarTypeBean carTypeBean = adapter.getList().get(position);
                Intent intent = new Intent();
                intent.putExtra("id", carTypeBean.getId());
                intent.putExtra("name", carTypeBean.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String goodsType = et_other.getText().toString();
                // Empty input shows a toast and keeps the window open. Text made only of spaces is
                // not empty to TextUtils.isEmpty and is returned as typed.
                if (TextUtils.isEmpty(goodsType)) {
                    ToastUtil.showShortToast("请选择货物类型");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before finishing so it does not stay up over the calling
                // screen.
                imm.hideSoftInputFromWindow(et_other.getWindowToken(), 0);
                Intent intent = new Intent();
                // An empty id marks a typed goods type, as opposed to a grid choice.
                intent.putExtra("id", "");
                intent.putExtra("name", goodsType);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Its public signature with a View parameter fits a click handler bound by name from a layout;
     * it closes the window without setting a result.
     */
    public void onCanle(View view) {
        finish();
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            // A touch reported as outside the window closes it like a cancel.
            case MotionEvent.ACTION_OUTSIDE:
                finish();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.remove(this);
    }


    /**
     * Each cell shows the type name and keeps the type id as its view tag.
     */
    class MyAdapter extends BaseAdapter {

        private Activity activity;
        private List<CarTypeBean> list;

        public MyAdapter(Activity activity, List<CarTypeBean> list) {
            this.activity = activity;
            this.list = list;
        }

        public List<CarTypeBean> getList() {
            return list;
        }

        public void setList(List<CarTypeBean> list) {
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
            View view;
            if (convertView == null) {
                view = activity.getLayoutInflater().inflate(R.layout.hdc_dialog_listitem, null);
            } else {
                view = convertView;
            }
            TextView tv_gridItem = (TextView) view.findViewById(R.id.tv_griditem);
            tv_gridItem.setText(list.get(position).getName());
            tv_gridItem.setTag(list.get(position).getId());
            return view;
        }
    }

}
