/*
 * Builds and shows an amount dialog that sits at the bottom of the screen at full width, with one
 * text field, a cancel button and a confirm button. Callers set options with setAmount,
 * setCancelable, setCanceledOnTouchOutside and setSureOnClick, then call create, then show. create
 * copies those fields into the views once, so setters called after create do not reach the open
 * dialog. Cancel dismisses the dialog itself. Confirm only hands the dialog and the trimmed text
 * to the SureOnClick callback, which decides whether to dismiss.
 */
package com.welvitec.enterprise.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;
import com.welvitec.enterprise.util.MoneyTextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 输入金额dialog
 */
public class InputAmountDialog {
    private Context mContext;
    private boolean Cancelable;
    private boolean CanceledOnTouchOutside;
    private Dialog mDialog;
    private EditText et_input;
    private Button btn_cancel;
    private Button btn_sure;
    /**
     * Starting text of the field; it stays "0" unless setAmount is called before create.
     */
    private String Amount="0";
    private SureOnClick sureOnClick;

    public InputAmountDialog(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns without building anything when the context is null, so mDialog stays null and show
     * then does nothing.
     */
    public void create() {
        if (mContext == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_amount_dialog, null);
        mDialog = createDialogByView(mContext, view);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_sure = view.findViewById(R.id.btn_sure);
        et_input = view.findViewById(R.id.et_input);


        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        // Width is set to the device width in pixels so the dialog spans the screen.
        lp.width = DensityUtils.deviceWidthPX(mContext);
        mDialog.setCancelable(Cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        et_input.setText(Amount);//设置输入框内容
        et_input.setHint("请输入金额");//输入框有提示

        //默认弹出软键盘
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        // Focus is requested here, before the focus listener below is attached.
        et_input.requestFocus();
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Each time the field gains focus, the input method service is asked to show
                    // the keyboard with SHOW_FORCED.
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_input, InputMethodManager.SHOW_FORCED);
                }
            }
        });

        //设置金钱格式
        et_input.addTextChangedListener(new MoneyTextWatcher(et_input){

            // Both overrides only call the MoneyTextWatcher versions, so formatting behaves
            // exactly as in that class.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });
        //取消
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //确定
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before delivery. sureOnClick is called without a check, so
                // setSureOnClick must run before this button can be pressed.
                sureOnClick.OnChoicePlace(mDialog,et_input.getText().toString().trim());
            }
        });

    }

    /**
     * 判断输入的金额格式是否正确（最多两位小数）
     *
     * @param s
     * @return
     */
    public static boolean isAmount(String s) {
        // Accepts a lone 0 or an integer with no leading zero, optionally followed by a point and
        // at most two digits. For example "0.5" and "12.34" match, "01" and "1.234" do not, and
        // "12." matches because zero digits may follow the point. A new Pattern is compiled on
        // every call.
        Pattern amountPattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = amountPattern.matcher(s);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public void setAmount(String  Amount){
        this.Amount = Amount;
    }

    /**
     * 设置dialog 是否可以取消
     *
     * @paam cancelable 是否可以取消
     */
    public void setCancelable(boolean cancelable) {
        this.Cancelable = cancelable;
    }


    /**
     * 设置dialog
     *
     * @paam canceledOnTouchOutside 是否弹出其他地方自动取消
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.CanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Needs create to have run first; otherwise mDialog is null and nothing is shown.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * The inflated view is set to MATCH_PARENT in both directions inside a dialog using the
     * dialog1 style.
     */
    private Dialog createDialogByView(Context mContext, View view) {
        Dialog dialog = new Dialog(mContext, R.style.dialog1);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }


    /**
     * 确定按钮监听
     *
     * @paran
     */
    public interface SureOnClick {
        /**
         * Receives the dialog as well, so the listener can dismiss it once it accepts the amount.
         */
        void OnChoicePlace(Dialog dialog, String Amount);
    }

    public void setSureOnClick(SureOnClick sureOnClick) {
        this.sureOnClick = sureOnClick;
    }
}
