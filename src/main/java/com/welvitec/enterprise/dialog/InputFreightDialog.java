/*
 * Collects a freight price through a dialog. The dialog is built once in the constructor and
 * reused by every show(), so the EditText keeps its last value between showings. Submit trims the
 * text and rejects empty input or values below 1000 with short toasts. Otherwise it calls
 * OnSubmitClickListener with the text, hides the keyboard and dismisses. Neither the back key nor
 * an outside touch closes it; only cancel or a valid submit does.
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

public class InputFreightDialog
{
    private Activity mActivity;
    private Dialog   dialog;
    private InputMethodManager imm;
    /**
     * One Handler, created in the constructor on the calling thread, is shared by every delayed
     * keyboard toggle.
     */
    private Handler  mHandler;

    private OnSubmitClickListener mSubmitClickListener;

    /**
     * Kept as a field so submit, cancel and setHint all reach the same view after construction.
     */
    private EditText et_price;

    public InputFreightDialog(Activity activity)
    {
        this.mActivity = activity;
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new Handler();
        // Building here lets setHint work right after construction, before show().
        createDialog();
    }

    private void createDialog()
    {
        if (mActivity != null)
        {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_input_freight, null);
            // Passing false stops the back key from closing the dialog.
            dialog = createDialogByView(mActivity, view, false);
            dialog.setCanceledOnTouchOutside(false);

            et_price = (EditText)view.findViewById(R.id.et_price);

            TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
            TextView tv_submit = (TextView)view.findViewById(R.id.tv_submit);

            et_price.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(final View view, boolean hasFocus)
                {
                    if(hasFocus) {
                        // The keyboard toggle waits 200 ms so the dialog window is ready when it
                        // opens.
                        mHandler.postDelayed(new Runnable()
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

            tv_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The keyboard is hidden with the EditText's token before dismissing, because
                    // the field may still hold focus.
                    imm.hideSoftInputFromWindow(et_price.getWindowToken(), 0);
                    hidden();
                }
            });

            tv_submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    String price = et_price.getText().toString().trim();
                    if(StringUtil.isNull(price)){
                        ToastUtil.showShortToast("请输入价格！");
                        return;
                    }else if(Integer.parseInt(price)<1000){
                        ToastUtil.showShortToast("请输入合理的价格（范围：1000 ~ 99999）");
                        return;
                    }
                    //提交
                    if(mSubmitClickListener!=null)
                    {
                        // The listener gets the trimmed string, not the parsed number, and runs
                        // before the keyboard is hidden and the dialog closes.
                        mSubmitClickListener.onSubmitClick(price);
                    }
                    imm.hideSoftInputFromWindow(et_price.getWindowToken(), 0);
                    hidden();
                }
            });
        }
    }

    /**
     * Reuses the dialog built in the constructor, so earlier input and hint remain.
     */
    public void show()
    {
        if (dialog != null)
        {
            dialog.show();
        }
    }

    private void hidden()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    /**
     * Changes the placeholder of the price field.
     */
    public void setHint(String title)
    {
        this.et_price.setHint(title);
    }

    private Dialog createDialogByView(Context context, View v, boolean cancelable)
    {
        Dialog dg = new Dialog(context, R.style.dialog);
        dg.setCancelable(cancelable);
        // The view fills the styled dialog window.
        dg.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return dg;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener)
    {
        this.mSubmitClickListener = listener;
    }

    public interface OnSubmitClickListener
    {
        void onSubmitClick(String price);
    }
}
