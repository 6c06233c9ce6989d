/*
 * Shows a modal dialog in which the user types a cargo amount, picks one of two units, 吨 or 方, and
 * hands both to a registered listener. Each call to show builds a fresh dialog through
 * createDialog, which wires the focus, unit, cancel and submit handlers. The chosen unit lives in
 * the unit field that those handlers share. Back-key cancelling and outside touches are both
 * turned off, so only the cancel or submit button closes the dialog, and each of them hides the
 * soft keyboard before dismissing.
 */
package com.welvitec.enterprise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;

/**
 * 输入货物重量弹窗
 */
public class InputGoodsWeightDialog {

    private Activity mActivity;
    private Dialog dialog;
    private OnSubmitClickListener mSubmitClickListener;
    /**
     * Read by the submit handler and changed only by the two unit buttons, so a submit without
     * touching them sends 吨.
     */
    private String unit = "吨";
    private InputMethodManager imm;
    private Handler mHandler;
    
    public InputGoodsWeightDialog(Activity activity) {
        mActivity = activity;
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The no-argument Handler binds to the calling thread's Looper, so this object must be
        // constructed on a thread that has one, normally the UI thread.
        mHandler = new Handler();
    }

    /**
     * Does nothing when the activity is null and leaves dialog as it was, so show then displays
     * whatever dialog an earlier call built, or nothing.
     */
    private void createDialog() {
        if (mActivity != null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_input_goods_weight, null);
            dialog = createDialogByView(mActivity, view,false);
            dialog.setCanceledOnTouchOutside(false);
            
            final EditText et_weight = (EditText) view.findViewById(R.id.et_weight);
            final TextView tv_dun = (TextView) view.findViewById(R.id.tv_dun);
            final TextView tv_fang = (TextView) view.findViewById(R.id.tv_fang);
            TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
            TextView submitView = (TextView) view.findViewById(R.id.tv_submit);
            
            et_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The keyboard toggle runs 200 ms after focus arrives instead of at once;
                        // toggleSoftInput flips the keyboard's current state rather than forcing
                        // it open.
                        mHandler.postDelayed(new Runnable(){  
                            @Override  
                            public void run()   
                            {  
                                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
                            }  
                        }, 200);
                    } else {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                    }
                }
            });
            
            // The two unit buttons work as a pair: the tapped one gets white text on blue_bg, and
            // the other goes back to light_black_three text on white, so the highlight follows the
            // value written to unit.
            tv_dun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unit = "吨";
                    tv_dun.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tv_dun.setBackgroundColor(mActivity.getResources().getColor(R.color.blue_bg));
                    tv_fang.setTextColor(mActivity.getResources().getColor(R.color.light_black_three));
                    tv_fang.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                }
            });
            
            tv_fang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unit = "方";
                    tv_fang.setTextColor(mActivity.getResources().getColor(R.color.white));
                    tv_fang.setBackgroundColor(mActivity.getResources().getColor(R.color.blue_bg));
                    tv_dun.setTextColor(mActivity.getResources().getColor(R.color.light_black_three));
                    tv_dun.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                }
            });
            
            cancelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(et_weight.getWindowToken(), 0);  
                    hidden();
                }
            });
            
            submitView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    
                    String weight = et_weight.getText().toString().trim();
                    
                    // Only emptiness is checked, through StringUtil.isNull on the trimmed text;
                    // the value reaches the listener as that trimmed string without being parsed.
                    if (StringUtil.isNull(weight)) {
                        ToastUtil.showShortToast("请输入货物的重量或体积！");
                        return;
                    }
                    
                    
                    // The listener runs before the keyboard is hidden and the dialog dismissed;
                    // with no listener set, the dialog simply closes.
                    if (mSubmitClickListener != null) {
                        mSubmitClickListener.onSubmitClick(weight,unit);
                    }
                    
                    imm.hideSoftInputFromWindow(et_weight.getWindowToken(), 0);  
                    hidden();
                }
            });
        }
    }

    public void show() {
        createDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    private void hidden() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Uses the dialog style with the content stretched to match its parent in both directions; the
     * cancelable argument controls back-key cancelling.
     */
    private Dialog createDialogByView(Context context, View contentView, boolean cancelable) {
        Dialog diag = new Dialog(context, R.style.dialog);
        diag.setCancelable(cancelable);
        diag.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return diag;
    }

    /**
     * Receives the trimmed, non-empty input text and the unit label in effect at the moment of
     * submit.
     */
    public interface OnSubmitClickListener {
        public void onSubmitClick(String weght,String unit);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener mSubmitClickListener) {
        this.mSubmitClickListener = mSubmitClickListener;
    }
}
