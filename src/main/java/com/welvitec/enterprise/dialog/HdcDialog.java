/*
 * Shows a general confirm dialog with a title, body text and up to two buttons. Each button calls
 * hidden() and then notifies its own listener. Titles, texts, the cancel-button flag and
 * cancelability are read when show() runs. mIsHidden and the listeners are read only when a button
 * is tapped. Each show() inflates a new view and replaces dialog.
 */
package com.welvitec.enterprise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.HdcUtil;
import com.welvitec.enterprise.view.AlignTextView;

public class HdcDialog
{

    private Activity mContext;
    private Dialog   dialog;

    private String   mTitle;
    private String   mContent;
    private String   mCancelBtnTxt;
    private String   mOkBtnTxt;
    /**
     * Defaults to false until setCancelable is called; it only decides whether the back key closes
     * the dialog.
     */
    private boolean  mIsCancelable;
    /**
     * When false, show() hides the cancel button and its divider line.
     */
    private boolean mHasCancelBtn = true;
    /**
     * Read by hidden() on every button tap. False keeps the dialog open after either button,
     * though the listeners still run.
     */
    private boolean mIsHidden = true;

    private OnSubmitClickListener mSubmitClickListener;
    private OnCancleClickListener mCancleClickListener;

    public HdcDialog(Activity creatContext, String title, String content, String cancelBtnTxt,
            String okBtnTxt)
    {
        this.mContext = creatContext;
        this.mTitle = title;
        this.mContent = content;
        this.mCancelBtnTxt = cancelBtnTxt;
        this.mOkBtnTxt = okBtnTxt;
    }

    /**
     * Fills in default labels for both buttons and keeps the cancel button.
     */
    public HdcDialog(Activity creatContext, String title, String content)
    {
        this(creatContext, title, content, "取消", "确定");
    }

    public HdcDialog(Activity creatContext, String title, String content, boolean mHasCancelBtn)
    {
        // Chains to the five-argument constructor, then overrides the cancel-button flag.
        this(creatContext, title, content, "取消", "确定");
        this.mHasCancelBtn = mHasCancelBtn;
    }

    public HdcDialog(Activity creatContext, String title, String content, String cancelBtnTxt,
            String okBtnTxt,boolean mHasCancelBtn)
    {
        this(creatContext, title, content, cancelBtnTxt, okBtnTxt);
        this.mHasCancelBtn = mHasCancelBtn;
    }

    public void setIsHidden(boolean mIsHidden){
        this.mIsHidden = mIsHidden;
    }

    public void show()
    {
        if (mContext != null)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.hdc_dialog, null);
            // The dialog is made visible here; the title, body, button texts and listeners below
            // are applied to the window that is already showing.
            dialog = createDialogByView(mContext, view, mIsCancelable);
            dialog.show();

            FrameLayout mFrameLayout = (FrameLayout)view.findViewById(R.id.framedialog);
            // Four fifths of the screen width, multiplied before dividing; 1080 pixels gives 864.
            LayoutParams flParams = new LayoutParams(HdcUtil.getWidthPixels(mContext)*4/5, LayoutParams.MATCH_PARENT);
            mFrameLayout.setLayoutParams(flParams);

            TextView tv_title = (TextView)view.findViewById(R.id.tv_header);
            tv_title.setText(mTitle);
            // The body is placed in an AlignTextView, not a plain TextView.
            AlignTextView tv_content = (AlignTextView)view.findViewById(R.id.tv_content);
            tv_content.setText(mContent);

            TextView tv_submit = (TextView)view.findViewById(R.id.tv_submit);
            tv_submit.setText(mOkBtnTxt);
            tv_submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hidden();
                    //submit
                    if(mSubmitClickListener!=null)
                    {
                        mSubmitClickListener.onSubmitClick();
                    }
                }
            });

            TextView tv_cancel = (TextView)view.findViewById(R.id.tv_cancel);
            View view_cancel_line = view.findViewById(R.id.view_cancel_line);
            // GONE removes the button and its divider from the layout entirely; its text and
            // listener are still set below.
            if(!mHasCancelBtn)
            {
                tv_cancel.setVisibility(View.GONE);
                view_cancel_line.setVisibility(View.GONE);
            }
            tv_cancel.setText(mCancelBtnTxt);
            tv_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Cancel mirrors submit: it closes through hidden() and then notifies its own
                    // listener.
                    hidden();
                    if(mCancleClickListener!=null)
                    {
                        mCancleClickListener.onCancleClick();
                    }
                }
            });
        }
    }

    /**
     * Public so callers can close the dialog themselves. It does nothing before the first show()
     * or while mIsHidden is false.
     */
    public void hidden()
    {
        if (dialog != null && mIsHidden)
        {
            dialog.dismiss();
        }
    }

    private Dialog createDialogByView(Context context, View v, boolean cancelable)
    {
        Dialog dg = new Dialog(context, R.style.dialog);
        dg.setCancelable(cancelable);
        dg.setContentView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return dg;
    }

    public void setCancelable(boolean isCancelable)
    {
        // Only affects dialogs built by later show() calls.
        this.mIsCancelable = isCancelable;
    }

    public void setOnSubmitClickListener(OnSubmitClickListener listener)
    {
        this.mSubmitClickListener = listener;
    }

    public void setOnCancleClickListener(OnCancleClickListener listener)
    {
        this.mCancleClickListener = listener;
    }

    public interface OnSubmitClickListener
    {
        void onSubmitClick();
    }

    public interface OnCancleClickListener
    {
        void onCancleClick();
    }
}
