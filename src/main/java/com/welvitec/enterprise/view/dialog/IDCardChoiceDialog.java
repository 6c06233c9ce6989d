/*
 * Inflates photo_select_dialog into a Dialog with an optional example picture and camera, album
 * and cancel rows. Camera and album taps go to the IDCardChoiceOnLick callback with the dialog,
 * and cancel dismisses it. create() applies the stored picture and cancel flags; show() displays
 * the result and does nothing before create() or when the context was null.
 */
package com.welvitec.enterprise.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.DensityUtils;

/**
 * @description 证件照片选择dialog：示例图片 + 拍照 / 相册 / 取消（与PhotoSelectDialog共用布局）
 */
public class IDCardChoiceDialog {
    /**
     * Call the setters before create(). The camera and album rows do not dismiss the dialog: the
     * listener gets it and closes it. The cancel row just closes it.
     */
    private Context mContext;
    private boolean Cancelable;
    private boolean CanceledOnTouchOutside;
    private Dialog mDialog;
    /**
     * A drawable resource id; 0, the default, or any negative value hides the picture.
     */
    private int type;
    private IDCardChoiceOnLick choiceOnLick;

    public IDCardChoiceDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void create() {
        if (mContext == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.photo_select_dialog, null);
        mDialog = new Dialog(mContext, R.style.photoSelectDialog);
        mDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Both flags default to false, so unless set, back and outside taps leave the dialog open.
        mDialog.setCancelable(Cancelable);
        mDialog.setCanceledOnTouchOutside(CanceledOnTouchOutside);
        // Example picture at 3:2, screen width less 20dp, as in PhotoSelectDialog.
        ImageView img_example = view.findViewById(R.id.img_example);
        // Example at 1080 px and density 3: 1080 - 60 = 1020 px wide and 1020 * 2 / 3 = 680 px
        // high.
        int width = DensityUtils.deviceWidthPX(mContext) - DensityUtils.dip2px(mContext, 20);
        img_example.setLayoutParams(new LinearLayout.LayoutParams(width, width * 2 / 3));
        if (type > 0) {
            // The positive value goes straight to setImageResource as a resource id.
            img_example.setImageResource(type);
        } else {
            img_example.setVisibility(View.GONE);
        }
        view.findViewById(R.id.photoCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so it may be set after create() as long as it
                // comes before the first tap.
                choiceOnLick.onIDCardChoiceCamera(mDialog);
            }
        });
        view.findViewById(R.id.photoAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceOnLick.onIDCardChoicePhoto(mDialog);
            }
        });
        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 设置示例图片（drawable / mipmap 资源id；-1 为无示例图片）
     */
    public void setType(int type) {
        this.type = type;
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

    public void setChoicePlaceOnClick(IDCardChoiceOnLick choiceOnLick) {
        this.choiceOnLick = choiceOnLick;
    }

    /**
     * Camera matches the photoCamera row and Photo the photoAlbum row; the cancel row calls
     * neither.
     */
    public interface IDCardChoiceOnLick {
        void onIDCardChoiceCamera(Dialog dialog);

        void onIDCardChoicePhoto(Dialog dialog);
    }
}
