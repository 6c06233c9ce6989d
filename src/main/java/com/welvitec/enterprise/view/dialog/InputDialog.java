/*
 * Builds and shows an input dialog that sits at the bottom of the screen at full width, with a
 * title, a danwei label, one text field, and cancel and confirm buttons. The two-argument
 * constructor supplies the title and danwei text. setAmount, setHint, setCancelable,
 * setCanceledOnTouchOutside and setSureOnClick must be called before create, which reads those
 * fields into the views once. show works only after create has built mDialog. Confirm passes the
 * dialog and the trimmed input to SureOnClick and leaves dismissal to it.
 */
package com.welvitec.enterprise.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 输入dialog
 */
public class InputDialog {
    private Context mContext;
    private boolean Cancelable;
    private boolean CanceledOnTouchOutside;
    private Dialog mDialog;
    private TextView tv_title;
    private TextView tv_danwei;
    private EditText et_input;
    private Button btn_cancel;
    private Button btn_sure;
    /**
     * Null when the one-argument constructor is used; create still passes it to the title label.
     */
    private String title;
    private String danwei;
    /**
     * Starting field text; it stays "0" unless setAmount runs before create.
     */
    private String Amount="0";
    private String Hint;
    private SureOnClick sureOnClick;

    public InputDialog(Context mContext) {
        this.mContext = mContext;
    }

    public InputDialog(Context mContext, String title,String danwei) {
        this.mContext = mContext;
        this.title = title;
        this.danwei = danwei;
    }

    /**
     * Returns early on a null context, leaving mDialog null so show does nothing.
     */
    public void create() {
        if (mContext == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.input_dialog, null);
        mDialog = createDialogByView(mContext, view);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_sure = view.findViewById(R.id.btn_sure);
        et_input = view.findViewById(R.id.et_input);
        tv_title = view.findViewById(R.id.title);
        tv_danwei = view.findViewById(R.id.danwei);


        // lp is the window's attribute object. Only its width is changed here, to the device width
        // in pixels.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        lp.width = DensityUtils.deviceWidthPX(mContext);
        mDialog.setCancelable(Cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        tv_title.setText(title);
        tv_danwei.setText(danwei);
        et_input.setText(Amount);//设置内容
        et_input.setHint(Hint);//设置提示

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
                // sureOnClick is used without a null check, so it has to be set before confirm can
                // be pressed. Trimming means surrounding spaces never reach the listener.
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
        // Accepts "0", or a number without a leading zero, optionally followed by a point and at
        // most two digits. So "3.0" passes and "3.001" fails. create does not apply this check to
        // the field.
        Pattern amountPattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
        Matcher matcher = amountPattern.matcher(s);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * If this is never called, Hint stays null and the field shows no hint.
     */
    public void setHint(String Hint){
        this.Hint = Hint;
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

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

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
         * The second argument carries whatever the field holds, trimmed, whether or not it is a
         * number.
         */
        void OnChoicePlace(Dialog dialog, String Amount);
    }

    public void setSureOnClick(SureOnClick sureOnClick) {
        this.sureOnClick = sureOnClick;
    }
}
