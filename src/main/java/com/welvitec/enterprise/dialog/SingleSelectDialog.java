/*
 * Builds its whole layout in code inside the constructor. A white vertical panel holds the title,
 * a RadioGroup with one button per item, and an end-aligned row with a cancel button and a confirm
 * button. Confirm reads the checked button back from the group as a child index and hands it to
 * the optional listener. Cancel only dismisses.
 */
package com.welvitec.enterprise.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;

/**
 * 单选dialog：标题 + 选项列表 + 取消/确定；确定时关闭并回调选中项的位置
 */
public class SingleSelectDialog extends Dialog {
    /**
     * Children are added in the order of the items array, so a child index equals the item's
     * index.
     */
    private RadioGroup mGroup;
    private OnSubmitClickListener mListener;

    public SingleSelectDialog(Context context, String title, String[] items) {
        super(context, R.style.dialog);
        // 15dp in pixels, used as the panel padding and as the top and left padding of each
        // button.
        int padding = DensityUtils.dip2px(context, 15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView tv_title = new TextView(context);
        tv_title.setText(title);
        tv_title.setTextSize(17);
        tv_title.setTextColor(Color.parseColor("#333333"));
        root.addView(tv_title);
        mGroup = new RadioGroup(context);
        for (String item : items) {
            RadioButton rb = new RadioButton(context);
            rb.setText(item);
            mGroup.addView(rb);
        }
        root.addView(mGroup);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        root.addView(buttons);
        // Cancel is added first, so it sits to the left of confirm in the end-aligned row.
        TextView tv_cancel = addButton(buttons, "取消", padding);
        TextView tv_submit = addButton(buttons, "确定", padding);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is checked, the checked id is -1, findViewById returns null and
                // indexOfChild gives -1.
                int position = mGroup.indexOfChild(mGroup.findViewById(mGroup.getCheckedRadioButtonId()));
                // With no selection the dialog stays open and the listener is not called.
                if (position < 0) {
                    return;
                }
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onSubmitClick(position);
                }
            }
        });
        // Integer math multiplies first, so a 1080 px wide device gives 1080*4/5 = 864 px. The
        // height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams(DensityUtils.deviceWidthPX(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Buttons are plain TextViews padded only on top and left, so each one is spaced from its left
     * neighbour. The view is returned so the caller can attach its click handler.
     */
    private TextView addButton(LinearLayout parent, String text, int padding) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#368EE0"));
        tv.setPadding(padding, padding, 0, 0);
        parent.addView(tv);
        return tv;
    }

    /**
     * 设置默认选中项
     */
    public void setSelect(int position) {
        ((RadioButton) mGroup.getChildAt(position)).setChecked(true);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener) {
        // The listener is optional: if it is unset, confirm only dismisses.
        this.mListener = listener;
    }

    /**
     * position is the 0-based index into the items array given to the constructor.
     */
    public interface OnSubmitClickListener {
        void onSubmitClick(int position);
    }
}
