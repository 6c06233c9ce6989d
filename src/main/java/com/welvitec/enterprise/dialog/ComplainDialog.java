/*
 * Shows a complaint dialog with a text box and cancel and confirm buttons. As the user types, a
 * counter shows the trimmed length as "N/72". Confirm hands the trimmed text to a registered
 * OnSubmitClickListener. Each show() call inflates and wires a fresh view through createDialog, so
 * earlier text is not kept. The listener is read only when confirm is tapped, so it can be set
 * before or after show().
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
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.util.StringUtil;
import com.welvitec.enterprise.util.ToastUtil;

public class ComplainDialog
{
    private Activity mActivity;
    private Dialog   dialog;
    private InputMethodManager imm;
    private OnSubmitClickListener mSubmitClickListener;

    public ComplainDialog(Activity activity)
    {
        this.mActivity = activity;
        // The input method service is cached so the focus handler can open and close the soft
        // keyboard.
        imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A new Dialog is built on every call and replaces the field, so hidden() reaches only the
     * most recent one.
     */
    public void show()
    {
        createDialog();
        if (dialog != null)
        {
            dialog.show();
        }
    }

    private void createDialog()
    {
        // Without an activity nothing is built, and dialog keeps its earlier value, which may be
        // null.
        if (mActivity != null)
        {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.complain_dialog, null);
            dialog =  createDialogByView(mActivity, view, true);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout mFrameLayout = (FrameLayout)view.findViewById(R.id.framedialog);
            // The width is four fifths of the screen, computed as width*4 before the integer
            // division; a 1080-pixel screen gives 864.
            LayoutParams flParams = new LayoutParams(HdcUtil.getWidthPixels(mActivity)*4/5, LayoutParams.MATCH_PARENT);
            mFrameLayout.setLayoutParams(flParams);

            final TextView et_content = (TextView)view.findViewById(R.id.et_content);
            final TextView tv_content_hint = (TextView)view.findViewById(R.id.tv_content_hint);

            et_content.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(final View view, boolean hasFocus)
                {
                    // On gaining focus, the keyboard toggle is posted 200 ms later on a new
                    // Handler so the dialog window can settle first. On losing focus, the keyboard
                    // is hidden with that view's window token.
                    if(hasFocus)
                    {
                        new Handler().postDelayed(new Runnable()
                        {
                            public void run() {
                                imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        },200);
                    } else {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            });
            et_content.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Characters are counted after trimming, so "  ab " shows "2/72"; the 72 is
                    // only displayed, and no limit is enforced here.
                    String temp = s.toString().trim();
                    int tempCount = temp.length();
                    tv_content_hint.setText(tempCount + "/72");
                }


            });

            TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Cancel only dismisses; the listener is not told.
                    hidden();
                }
            });

            TextView tv_submit = (TextView)view.findViewById(R.id.tv_submit);
            tv_submit.setText("确定");
            tv_submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Blank or whitespace-only text shows a long toast and leaves the dialog open.
                    if(StringUtil.isNull(et_content.getText().toString().trim()))
                    {
                        ToastUtil.showLongToast("请输入投诉原因！");
                    }else
                    {
                        // Dismissal is requested before the callback, so the listener runs with
                        // the dialog already closing and may open another one.
                        hidden();
                        //提交
                        if(mSubmitClickListener!=null)
                        {
                            mSubmitClickListener.onSubmitClick(et_content.getText().toString().trim());
                        }
                    }
                }
            });
        }
    }

    private void hidden()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    private Dialog createDialogByView(Context context, View v, boolean cancelable)
    {
        // Wraps the view in a Dialog with the app's dialog style, filling the window; cancelable
        // decides whether the back key closes it.
        Dialog dg = new Dialog(context, R.style.dialog);
        dg.setCancelable(cancelable);
        dg.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return dg;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener)
    {
        this.mSubmitClickListener = listener;
    }

    public interface OnSubmitClickListener
    {
        void onSubmitClick(String content);
    }
}
