/*
 * Shows a list dialog with four share targets and sends the tapped index on. Indexes 0 and 1 go to
 * the WeChat helper, and 2 and 3 go to HdcShare.shareToQQ. Cancel only closes the dialog.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.welvitec.enterprise.bean.ShareBean;
import com.welvitec.enterprise.wxapi.ShareToWx;

/**
 * Lets the user pick where to share a ShareBean: WeChat chat or moments, QQ friends or Qzone.
 */
public class HdcShareDialog {

    public static void toShare(final Activity activity, final ShareBean bean) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "微信朋友圈", "QQ好友", "QQ空间"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is WeChat chat and 1 is moments. The index goes unchanged as the
                        // last argument of webpageToWx, and no thumbnail is passed. Registration
                        // is repeated before every WeChat share.
                        if (which < 2) {
                            ShareToWx wx = ShareToWx.getInstence();
                            wx.regToWx(activity);
                            wx.webpageToWx(bean.getWebUrl(), bean.getTitle(), bean.getContent(), null, which);
                        } else {
                            // Index 3 selects Qzone and index 2 selects QQ friends.
                            HdcShare.shareToQQ(activity, bean, which == 3);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
