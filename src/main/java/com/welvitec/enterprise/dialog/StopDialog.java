/*
 * Asks the user for a free-text stop reason under a title supplied by the caller and passes the
 * trimmed text to a listener. Each call to show builds a new dialog through createDialog, which
 * sizes its frame to four-fifths of the screen width, keeps a live character counter and manages
 * the soft keyboard on focus changes. The back key closes the dialog but outside touches do not,
 * and cancel just dismisses it without any callback. Submit rejects blank input with a toast;
 * otherwise it dismisses the dialog first and then notifies the listener.
 */
package com.welvitec.enterprise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;

/**
 * 中止原因弹窗
 */
public class StopDialog {

    private String mTitle;
    private Activity mActivity;
    private Dialog dialog;
    private OnSubmitClickListener mSubmitClickListener;
    private InputMethodManager imm;

    /**
     * The InputMethodManager is fetched here, so activity must be non-null at construction even
     * though createDialog checks it again.
     */
    public StopDialog(Activity activity, String title) {
        mActivity = activity;
        mTitle = title;
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void show() {
        createDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    private void createDialog() {
        if (mActivity != null) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.stop_dialog, null);
            dialog = createDialogByView(mActivity, view,true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.framedialog);
            // The width is four-fifths of the screen, so if getWidthPixels returns 1080 the frame
            // is 864 pixels wide; -1 is MATCH_PARENT for the height.
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(HdcUtil.getWidthPixels(mActivity)*4/5, -1));
            
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(mTitle);
            
            final TextView et_content = (TextView) view.findViewById(R.id.et_content);
            final TextView tv_content_hint = (TextView) view.findViewById(R.id.tv_content_hint);
            et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // A new Handler is created each time focus is gained and bound to the
                        // current thread's Looper; after 200 ms it toggles the keyboard, which
                        // flips its current state rather than forcing it open.
                        new Handler().postDelayed(new Runnable() {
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
            et_content.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // The counter shows the trimmed length over 72, so leading and trailing spaces
                    // are not counted: typing "  ab " shows 2/72.
                    int currentCount = s.toString().trim().length();
                    tv_content_hint.setText(currentCount+"/72");
                }
            });

            TextView cancelView = (TextView) view.findViewById(R.id.tv_cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidden();
                }
            });

            TextView submitView = (TextView) view.findViewById(R.id.tv_submit);
            submitView.setText("确定");
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When StringUtil.isNull reports the trimmed text as empty, a long toast is
                    // shown and the dialog stays open.
                    if (StringUtil.isNull(et_content.getText().toString().trim())) {
                        ToastUtil.showLongToast("请输入中止原因！");
                        return;
                    }
                    // This dismisses the dialog before calling the listener, the reverse of the
                    // order in the weight dialog; the text is then read again and trimmed the same
                    // way.
                    hidden();
                    if (mSubmitClickListener != null) {
                        mSubmitClickListener.onSubmitClick(et_content.getText().toString().trim());
                    }
                }
            });
        }
    }

    private void hidden() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private Dialog createDialogByView(Context context, View contentView, boolean cancelable) {
        Dialog diag = new Dialog(context, R.style.dialog);
        diag.setCancelable(cancelable);
        diag.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return diag;
    }

    /**
     * Receives the trimmed reason, and is called only after the emptiness check has passed.
     */
    public interface OnSubmitClickListener {
        public void onSubmitClick(String content);
    }

    public void setOnSubmitClickListener(OnSubmitClickListener mSubmitClickListener) {
        this.mSubmitClickListener = mSubmitClickListener;
    }

}
