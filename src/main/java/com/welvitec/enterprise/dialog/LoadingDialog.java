/*
 * Wraps a loading dialog that shows an animated image and a hint message fixed at construction.
 * show builds the dialog lazily on first use and reuses it after that. close dismisses the dialog
 * and drops it, so the next show rebuilds it.
 */
package com.welvitec.enterprise.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.enterprise.R;

public class LoadingDialog {
    private String msg;
    private boolean isCancelable;
	private Context context;
	private Dialog loadingDialog;
	
	public LoadingDialog(Context context, String msg, boolean isCancelable) {
		super();
		this.context = context;
		this.msg = msg;
		this.isCancelable = isCancelable;
	}

	private void createLoadingDialog(){
    	View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        ImageView loadImg = (ImageView) view.findViewById(R.id.img_loading);
        // The animation starts when the dialog is built, before the dialog is shown.
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadImg.startAnimation(loadAnimation);
        
        TextView hintText = (TextView) view.findViewById(R.id.tv_hint_text);
        hintText.setText(msg);
        
        loadingDialog = new Dialog(context, R.style.dialog);
        loadingDialog.setCancelable(isCancelable);
        // Only the dialog_view layout becomes the content, and it fills its parent.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    
    public void show() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }
    

	public void close() {
		// Only a dialog that is showing gets dismissed and discarded; one that is built but hidden
		// stays cached for the next show.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

}
