/*
 * Builds a bottom sheet of three centred text rows in code: the first two pass types 1 and 2 to
 * the ChoicePlaceOnClick callback, and the third dismisses. create() makes the Dialog and applies
 * the stored cancel flags; show() displays it and does nothing before create() or when the context
 * was null.
 */
package com.welvitec.enterprise.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;

/**
 * @description 底部选择添加装货途经点(1)或卸货途经点(2)
 */
public class ChoiceLoadingAndUnloadingPlaceDialog {
    /**
     * Call the setters before create(). A choice does not dismiss the dialog: the listener gets it
     * with the type and closes it. The cancel row just closes it.
     */
    private Context mContext;
    /**
     * Both default to false, so unless set, neither back nor an outside tap closes the sheet.
     */
    private boolean Cancelable;
    private boolean CanceledOnTouchOutside;
    private Dialog mDialog;
    private ChoicePlaceOnClick choicePlaceOnClick;

    public ChoiceLoadingAndUnloadingPlaceDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void create() {
        // With no context, mDialog stays null.
        if (mContext == null) {
            return;
        }
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        String[] items = {"添加装货途经点", "添加卸货途经点", "取消"};
        int padding = DensityUtils.dip2px(mContext, 15);
        for (int i = 0; i < items.length; i++) {
            // Row index 0, 1, 2 becomes type 1, 2, 3; type 3 is the cancel row.
            final int type = i + 1;
            TextView tv = new TextView(mContext);
            tv.setText(items[i]);
            tv.setTextSize(16);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, padding, 0, padding);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 3) {
                        mDialog.dismiss();
                    } else {
                        // The field is read at tap time, so the callback may be set after create()
                        // as long as it comes before the first tap.
                        choicePlaceOnClick.OnChoicePlace(mDialog, type);
                    }
                }
            });
            root.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        mDialog = new Dialog(mContext, R.style.dialog1);
        mDialog.setContentView(root);
        // lp is the window's attribute object; its width is set below to the device width in
        // pixels.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        lp.width = DensityUtils.deviceWidthPX(mContext);
        // The flags are copied once here, so setters called after create() do not reach this
        // dialog.
        mDialog.setCancelable(Cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
    }

    public void setCancelable(boolean cancelable) {
        this.Cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.CanceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void setChoicePlaceOnClick(ChoicePlaceOnClick choicePlaceOnClick) {
        this.choicePlaceOnClick = choicePlaceOnClick;
    }

    public interface ChoicePlaceOnClick {
        void OnChoicePlace(Dialog dialog, int type);
    }
}
