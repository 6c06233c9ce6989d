/*
 * Shows one image in a dialog anchored at the bottom of the screen. It spans the screen width and
 * nearly its full height, and offers a retake action and a cancel action. setImagePath,
 * setCancelable, setCanceledOnTouchOutside and setReCallBack are read when create runs, and create
 * then loads the image with Glide. show displays the dialog only after create. Retake passes the
 * dialog to ReCallBack and leaves dismissal to it, while cancel dismisses directly.
 */
package com.welvitec.enterprise.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;

/**
 * @description 大图查看弹框
 */
public class LookBigImageDialog {
    private Context mContext;
    private boolean Cancelable;
    private boolean CanceledOnTouchOutside;
    private Dialog mDialog;
    private ImageView imageView;
    private TextView tv_retake,tv_cancel;
    private ReCallBack reCallBack;
    /**
     * Path or address of the image; create strips any query part from this field in place.
     */
    private String ImagePath;

    public LookBigImageDialog(Context mContext) {

        this.mContext = mContext;

    }

    public void create() {

        // Returns on a null context before any view is inflated or Glide request is made.
        if (mContext == null) {
            return;
        }
        //填充自定义的样式
        View view = LayoutInflater.from(mContext).inflate(R.layout.lookbigimage_dialog, null);
        mDialog = createDialogByView(mContext, view);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_retake = view.findViewById(R.id.tv_retake);
        imageView = view.findViewById(R.id.imageView);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.getWindow().setWindowAnimations(R.style.bottom_menu_animation);
        // Width is the device width. The height set next is the device height minus 25dp converted
        // to pixels.
        lp.width = DensityUtils.deviceWidthPX(mContext);
        //高度为屏幕高度减去25dp
        lp.height = DensityUtils.deviceHeightPX(mContext) - DensityUtils.dip2px(mContext, 25);
        mDialog.setCancelable(Cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);

        //重拍
        tv_retake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reCallBack is called without a null check, so setReCallBack must come before
                // retake can be pressed.
                reCallBack.onReCallBack(mDialog);
            }
        });
        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        //显示图片，去掉地址中的参数部分
        if(ImagePath != null && ImagePath.contains("?")){
            // Cuts at the first "?", so "a.jpg?w=1" becomes "a.jpg". The field itself is
            // overwritten, so a second create sees the shortened path.
            ImagePath = ImagePath.substring(0,ImagePath.indexOf("?"));
        }
        // The same loading icon is used as the placeholder while loading, on error, and as the
        // fallback when the path is null.
        Glide.with(mContext).load(ImagePath).error(R.drawable.icon_image_loading).placeholder(R.drawable.icon_image_loading).fallback(R.drawable.icon_image_loading).into(imageView);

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

    public void setImagePath(String imagePath){
        this.ImagePath = imagePath;
    }

    private Dialog createDialogByView(Context mContext, View view) {
        // The content view is stretched to match the dialog in both directions.
        Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    /**
     * 重新拍照
     */
    public interface ReCallBack {
        void onReCallBack(Dialog dialog);
    }

    public void setReCallBack(ReCallBack reCallBack) {
        this.reCallBack = reCallBack;
    }
}
