/*
 * Inflates hdc_dialog into a Dialog, sizes its frame to four fifths of the screen width, fills the
 * title and message, and wires up to two buttons whose listeners receive the Dialog. create()
 * reads all stored settings once; show() displays the result and does nothing before create() or
 * when the context was null.
 */
package com.welvitec.enterprise.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;

/**
 * @description 通用提示dialog：标题、内容和两个按钮
 */
public class DefaultDialog {
    /**
     * Call the setters before create(), which reads them once. A button whose listener was never
     * set is hidden. The buttons do not dismiss the dialog: the listener gets it and decides.
     */
    private Context mContext;
    /**
     * Both default to false; unless set, back and outside taps leave the dialog open and only
     * code, such as a button listener, closes it.
     */
    private boolean Cancelable;
    private boolean CanceledOnTouchOutside;
    private Dialog mDialog;
    private String title;
    private String msg;
    private String submitText;
    private String cancelText;
    private OnSubmitClickListener submitClickListener;
    private OnCancelClickListener cancelClickListener;

    public DefaultDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void create() {
        if (mContext == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.hdc_dialog, null);
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mDialog.setCancelable(Cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        // Example: on a 1080 px wide screen the frame is 1080 * 4 / 5 = 864 px wide.
        view.findViewById(R.id.framedialog).setLayoutParams(new FrameLayout.LayoutParams(
                DensityUtils.deviceWidthPX(mContext) * 4 / 5, FrameLayout.LayoutParams.MATCH_PARENT));
        ((TextView) view.findViewById(R.id.tv_header)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(msg);

        TextView tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setText(submitText);
        tv_submit.setVisibility(submitClickListener == null ? View.GONE : View.VISIBLE);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, and it gets the dialog so it can dismiss it or
                // keep it open.
                submitClickListener.onSubmitClick(mDialog);
            }
        });
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setText(cancelText);
        tv_cancel.setVisibility(cancelClickListener == null ? View.GONE : View.VISIBLE);
        // The divider shows only between two visible buttons: with cancel set and submit not, both
        // the submit button and the line are gone.
        view.findViewById(R.id.view_cancel_line).setVisibility(
                cancelClickListener == null || submitClickListener == null ? View.GONE : View.VISIBLE);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelClickListener.onCancelClick(mDialog);
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The text and the listener are stored together; a null listener hides the button when
     * create() runs.
     */
    public void setOnSubmitClickListener(String text, OnSubmitClickListener listener) {
        this.submitText = text;
        this.submitClickListener = listener;
    }

    public void setOnCancelClickListener(String text, OnCancelClickListener listener) {
        this.cancelText = text;
        this.cancelClickListener = listener;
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

    /**
     * Each tap calls it again while the dialog stays open.
     */
    public interface OnSubmitClickListener {
        void onSubmitClick(Dialog dialog);
    }

    public interface OnCancelClickListener {
        void onCancelClick(Dialog dialog);
    }
}
