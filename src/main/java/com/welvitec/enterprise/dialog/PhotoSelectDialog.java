/*
 * Offers a choice of camera, album or cancel in a dialog that also shows an example image sized to
 * the screen, and forwards each tap to whichever optional callback was registered. Each show
 * inflates a new layout and creates a new dialog that replaces the one in the dialog field, and
 * hidden dismisses only that latest dialog. Every button hides the dialog first and then calls its
 * callback, which is skipped when unset. Outside taps and the back key both close the dialog
 * without calling any callback.
 */
package com.welvitec.enterprise.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;
import com.welvitec.enterprise.util.HdcUtil;

/**
 * 选择照片弹窗
 */
public class PhotoSelectDialog {
    private Dialog dialog = null;
    //从相册接口
    private OnPhotoAlbumClickListner onPhotoAlbum = null;
    //去拍摄接口
    private OnPhotoCameraClickListner onPhotoCamera = null;
    //取消的回调
    private OnBtnCancleClickListner onBtncancle = null;

	//上下文参数
	private Activity activity;
    
    public PhotoSelectDialog(Activity activity) {
        this.activity = activity;
    }
    
    public interface OnPhotoAlbumClickListner{
        public void onPhotoAlbum();
    }
    
    public interface OnPhotoCameraClickListner{
        public void onPhotoCamera();
    }
    
    public interface OnBtnCancleClickListner{
        public void onBtnCancle();
    }
	
    public void show(int type) {
		View layout = activity.getLayoutInflater().inflate(R.layout.photo_select_dialog, null);
		TextView tvHint1 = (TextView) layout.findViewById(R.id.tv_hint1);
		TextView tvHint2 = (TextView) layout.findViewById(R.id.tv_hint2);
		ImageView imgExample = (ImageView) layout.findViewById(R.id.img_example);
		
		// The example image is as wide as the screen less 20 dp, and its height is two-thirds of
		// that width, using integer division; if getWidthPixels returns 1080 and dp2px(20.0F)
		// returns 60, the image is 1020 by 680 pixels.
		int width = HdcUtil.getWidthPixels(activity) - HdcUtil.dp2px(20.0F);
		int height = width * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		imgExample.setLayoutParams(params);
		
		dialog = createDialogByView(activity, layout, true);
		dialog.setCanceledOnTouchOutside(true);
		// Click listeners are attached after show; this works because layout is already inflated
		// and set as the dialog's content.
		dialog.show();
		
		LinearLayout photoCameraLayout = (LinearLayout) layout.findViewById(R.id.photoCamera);
		LinearLayout photoAlbumLayout = (LinearLayout) layout.findViewById(R.id.photoAlbum);
		LinearLayout cancelLayout = (LinearLayout) layout.findViewById(R.id.btn_cancle);
		
		photoCameraLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidden();
				if (onPhotoCamera != null) {
					onPhotoCamera.onPhotoCamera();
				}
			}
		});
		
		photoAlbumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidden();
				if (onPhotoAlbum != null) {
					onPhotoAlbum.onPhotoAlbum();
				}
			}
		});
		
        cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidden();
				if (onBtncancle != null) {
					onBtncancle.onBtnCancle();
				}
			}
		});
	}
	
    private Dialog createDialogByView(Context context, View contentView, boolean cancelable) {
		// Uses the photoSelectDialog style rather than the dialog style that the other dialogs
		// use.
		Dialog diag = new Dialog(context, R.style.photoSelectDialog);
		diag.setCancelable(cancelable);
		diag.setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return diag;
	}
    
	/**
	 * Public, so the host can close the dialog itself; it does nothing before the first show.
	 */
	public void hidden() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}


	public OnPhotoAlbumClickListner getOnPhotoAlbum() {
		return onPhotoAlbum;
	}

	public void setOnPhotoAlbum(OnPhotoAlbumClickListner onPhotoAlbum) {
		this.onPhotoAlbum = onPhotoAlbum;
	}

    public OnPhotoCameraClickListner getOnPhotoCamera() {
        return onPhotoCamera;
    }

    public void setOnPhotoCamera(OnPhotoCameraClickListner onPhotoCamera) {
        this.onPhotoCamera = onPhotoCamera;
    }

	public OnBtnCancleClickListner getOnBtncancle() {
		return onBtncancle;
	}

	public void setOnBtncancle(OnBtnCancleClickListner onBtncancle) {
		this.onBtncancle = onBtncancle;
	}
}
