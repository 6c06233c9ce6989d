/*
 * Builds a plate-number keypad as a GridView over a list of key labels, hides it, and lays it
 * along the bottom of the activity's content frame; showKeyboard and hideKeyboard only change its
 * visibility. Each tap goes through onKey, which edits the EditText's text at the cursor and then
 * rebuilds the key list from where the cursor now stands. Keeping the system input method away is
 * separate, through hideSoftInputMethod and hideSystemKeyBroad.
 */
package com.welvitec.enterprise.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.welvitec.enterprise.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌号键盘：在页面底部显示按键网格。光标在首位时显示省份简称，之后显示数字和字母
 * （车牌不用I、O）；"ABC"/"省份"键手动切换，"删除"键删除光标前一个字符。
 */
public class CarKeyboardUtil {
    /**
     * Thirty-one single-character keys; with the two command keys that makes 33, five rows at
     * eight columns with one key on the last row.
     */
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String LETTERS = "1234567890QWERTYUPASDFGHJKLZXCVBNM";
    /**
     * onKey tells command keys from typed keys only by comparing against these labels.
     */
    private static final String SWITCH_TO_LETTERS = "ABC", SWITCH_TO_PROVINCES = "省份", DELETE = "删除";

    private Activity mActivity;
    private EditText mEditText;
    private GridView mKeyboard;
    private ArrayAdapter<String> mAdapter;

    public CarKeyboardUtil(Activity activity, EditText editText) {
        this.mActivity = activity;
        this.mEditText = editText;
        // Rows start empty; setKeys fills them at the end of the constructor.
        mAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 is a single TextView, which makes this cast hold; super may
                // hand back the recycled convertView, so gravity and background are set again on
                // every call.
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(Color.WHITE);
                return tv;
            }
        };
        mKeyboard = new MyGridView(activity);
        mKeyboard.setNumColumns(8);
        mKeyboard.setHorizontalSpacing(2);
        mKeyboard.setVerticalSpacing(2);
        // The light-grey grid background shows through the 2-pixel gaps between white keys as
        // divider lines.
        mKeyboard.setBackgroundColor(Color.LTGRAY);
        mKeyboard.setAdapter(mAdapter);
        // Starts hidden; only showKeyboard makes it visible.
        mKeyboard.setVisibility(View.GONE);
        mKeyboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label at this position is what onKey dispatches on.
                onKey(mAdapter.getItem(position));
            }
        });
        // Added last to the content frame with bottom gravity, the grid draws over the page's own
        // views rather than pushing them aside.
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(mKeyboard, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // getSelectionStart gives -1 with no cursor and 0 at the front, and both start on the
        // province keys.
        setKeys(mEditText.getSelectionStart() <= 0);
    }

    /**
     * Replaces the whole key list: one key per character of the chosen set, then the switch key
     * leading to the other set, then delete.
     */
    private void setKeys(boolean provinces) {
        List<String> keys = new ArrayList<String>();
        for (char c : (provinces ? PROVINCES : LETTERS).toCharArray()) {
            keys.add(String.valueOf(c));
        }
        keys.add(provinces ? SWITCH_TO_LETTERS : SWITCH_TO_PROVINCES);
        keys.add(DELETE);
        // clear and addAll each notify the grid by default, so the keyboard redraws with the new
        // set.
        mAdapter.clear();
        mAdapter.addAll(keys);
    }

    private void onKey(String key) {
        Editable text = mEditText.getText();
        // Clamps the -1 that getSelectionStart returns without a cursor, so input then goes at the
        // front.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        if (SWITCH_TO_LETTERS.equals(key) || SWITCH_TO_PROVINCES.equals(key)) {
            // 省份 shows provinces and ABC shows letters; the early return skips the reset at the
            // end, so a manual choice lasts only until the next typed or deleted key.
            setKeys(SWITCH_TO_PROVINCES.equals(key));
            return;
        }
        if (DELETE.equals(key)) {
            // At the front there is nothing before the cursor, so delete does nothing there.
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            text.insert(start, key);
        }
        // Re-reads the cursor after the edit: once it has moved past the front the letter set
        // shows, and deleting back to the front brings the provinces back.
        setKeys(mEditText.getSelectionStart() <= 0);
    }

    public void showKeyboard() {
        mKeyboard.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboard.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return mKeyboard.getVisibility() == View.VISIBLE;
    }

    /** 输入框获得焦点时不再弹出系统输入法（光标保留） */
    public void hideSoftInputMethod() {
        mEditText.setShowSoftInputOnFocus(false);
    }

    /** 收起已弹出的系统输入法 */
    public void hideSystemKeyBroad() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
