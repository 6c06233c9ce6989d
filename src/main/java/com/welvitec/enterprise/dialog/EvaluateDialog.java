/*
 * Shows a rating dialog. Five tappable rows act as a single-choice group for scores 5 down to 1,
 * and a comment box shows its trimmed length as "N/72". Each show() inflates a new view and resets
 * score to 5. Confirm then dismisses the dialog and passes score and the trimmed comment to
 * OnSubmitClickListener. Whether the back key closes it comes from the constructor, and touching
 * outside never does.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.HdcUtil;

public class EvaluateDialog
{

    private Activity mActivity;
    private Dialog   dialog;

    private String   mTitle;
    /**
     * Passed to both setCancelable calls in createDialog and so decides whether the back key
     * closes the dialog.
     */
    private boolean  mIsCancelable;
    /**
     * Set back to 5 each time the dialog is built, and changed when a row is tapped.
     */
    private int score = 5;
    private InputMethodManager imm;
    private OnSubmitClickListener mSubmitClickListener;

    /**
     * The constructor only stores its arguments and the keyboard service; the view is built on
     * each show().
     */
    public EvaluateDialog(Activity creatActivity, String mTitle , boolean mIsCancelable)
    {
        this.mActivity = creatActivity;
        this.mTitle = mTitle;
        this.mIsCancelable = mIsCancelable;
        imm = (InputMethodManager) creatActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Each call replaces dialog with a newly built one, so hidden() dismisses only the latest.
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
        if (mActivity != null)
        {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.evaluate_dialog, null);
            score = 5;
            // mIsCancelable is applied inside createDialogByView and again on the next line; both
            // calls set the same value.
            dialog = createDialogByView(mActivity, view, mIsCancelable);
            dialog.setCancelable(mIsCancelable);
            // Touching outside never closes the dialog, whatever mIsCancelable is.
            dialog.setCanceledOnTouchOutside(false);

            FrameLayout framedialog = (FrameLayout)view.findViewById(R.id.framedialog);
            // Four fifths of the screen width, multiplied before dividing; 720 pixels gives 576.
            LayoutParams flParams = new LayoutParams(HdcUtil.getWidthPixels(mActivity)*4/5, LayoutParams.MATCH_PARENT);
            framedialog.setLayoutParams(flParams);

            final TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
            tv_title.setText(mTitle);

            // Each row pairs a clickable layout with its marker image; the rows map to scores five
            // down to one.
            final LinearLayout linear_five = (LinearLayout)view.findViewById(R.id.linear_five);
            final ImageView img_five = (ImageView)view.findViewById(R.id.img_five);
            final LinearLayout linear_four = (LinearLayout)view.findViewById(R.id.linear_four);
            final ImageView img_four = (ImageView)view.findViewById(R.id.img_four);
            final LinearLayout linear_three = (LinearLayout)view.findViewById(R.id.linear_three);
            final ImageView img_three = (ImageView)view.findViewById(R.id.img_three);
            final LinearLayout linear_two = (LinearLayout)view.findViewById(R.id.linear_two);
            final ImageView img_two = (ImageView)view.findViewById(R.id.img_two);
            final LinearLayout linear_one = (LinearLayout)view.findViewById(R.id.linear_one);
            final ImageView img_one = (ImageView)view.findViewById(R.id.img_one);

            // Every row handler clears all five images before marking its own, so exactly one
            // image shows selected after any tap. For example, tapping row three after row five
            // leaves only img_three selected and score at 3.
            linear_five.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    initScroeImg(img_five,img_four,img_three,img_two,img_one);
                    score = 5;
                    img_five.setImageResource(R.mipmap.radio_btn_select);
                }
            });
            linear_four.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    initScroeImg(img_five,img_four,img_three,img_two,img_one);
                    score = 4;
                    img_four.setImageResource(R.mipmap.radio_btn_select);
                }
            });
            linear_three.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    initScroeImg(img_five,img_four,img_three,img_two,img_one);
                    score = 3;
                    img_three.setImageResource(R.mipmap.radio_btn_select);
                }
            });
            linear_two.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    initScroeImg(img_five,img_four,img_three,img_two,img_one);
                    score = 2;
                    img_two.setImageResource(R.mipmap.radio_btn_select);
                }
            });
            linear_one.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    initScroeImg(img_five,img_four,img_three,img_two,img_one);
                    score = 1;
                    img_one.setImageResource(R.mipmap.radio_btn_select);
                }
            });

            final TextView et_content = (TextView)view.findViewById(R.id.et_content);
            final TextView tv_content_hint = (TextView)view.findViewById(R.id.tv_content_hint);

            et_content.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {

                @Override
                public void onFocusChange(final View view, boolean hasFocus)
                {
                    // On gaining focus, the keyboard toggle is posted 200 ms later so the dialog
                    // window is ready. On losing focus, the keyboard is hidden with the field's
                    // window token.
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
                    // The trimmed length is shown, so "  ok " reads "2/72"; nothing here stops
                    // typing past 72.
                    String temp = s.toString().trim();
                    int tempCount = temp.length();
                    tv_content_hint.setText(tempCount + "/72");
                }


            });

            TextView tv_submit = (TextView)view.findViewById(R.id.tv_submit);
            tv_submit.setText("确定");
            tv_submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The comment is not checked. An empty box still submits "" with the current
                    // score, which is 5 if no row was tapped since this showing was built.
                    hidden();
                    //提交
                    if(mSubmitClickListener!=null)
                    {
                        mSubmitClickListener.onSubmitClick(score,et_content.getText().toString().trim());
                    }
                }
            });
        }
    }

    /**
     * Sets each image passed in to the unselected drawable; every caller passes all five rows.
     */
    private void initScroeImg(ImageView... imgs)
    {
        for(ImageView img:imgs)
        {
            img.setImageResource(R.mipmap.radio_btn_unselect);
        }
    }

    /**
     * Does nothing before the first show(), because dialog is still null.
     */
    private void hidden()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }

    private Dialog createDialogByView(Context context, View v, boolean cancelable)
    {
        // The view fills the styled dialog window; its width is then limited by the four-fifths
        // frame set in createDialog.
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
        /**
         * Receives a score from 1 to 5 and the trimmed comment, possibly empty.
         */
        void onSubmitClick(int score, String content);
    }
}
