/*
 * Shares a ShareBean through the Tencent QQ SDK to either QQ friends or Qzone. The static Tencent
 * instance is made on the first shareToQQ call and reused after that. Title, summary and target
 * URL go into one Bundle, and the qzone flag then picks the share type and the image handling.
 * Both targets report to one static listener, which shows a toast for the outcome.
 */
package com.welvitec.enterprise.common;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.welvitec.enterprise.bean.ShareBean;
import com.welvitec.enterprise.util.ToastUtil;

import java.util.ArrayList;

/**
 * Shares to QQ friends or Qzone with the Tencent QQ SDK. The calling activity must pass its
 * results for request codes 10103/10104 to mTencent.onActivityResult.
 */
public class HdcShare {
    /**
     * Created on the first shareToQQ call and reused after that, so the app id and context from
     * that first call stay in effect. It is public and static so the activity can reach it for
     * onActivityResult.
     */
    public static Tencent mTencent;

    /**
     * One listener serves every share call and holds no per-call state. It only shows a toast for
     * success, failure or cancel.
     */
    private static final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShortToast("取消分享");
        }
    };

    public static void shareToQQ(Activity activity, ShareBean bean, boolean qzone) {
        if (mTencent == null) {
            // Uses the application context, so the cached instance does not keep the first calling
            // activity alive.
            mTencent = Tencent.createInstance(CommonObject.QQID, activity.getApplicationContext());
        }
        // A null URL list becomes an empty list, so both branches below can read it without a null
        // check.
        ArrayList<String> images = bean.getUrlList() == null ? new ArrayList<String>() : bean.getUrlList();
        Bundle params = new Bundle();
        // These three keys come from QQShare but are used for Qzone too, because the Bundle is
        // shared by both branches.
        params.putString(QQShare.SHARE_TO_QQ_TITLE, bean.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, bean.getContent());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.getWebUrl());
        if (qzone) {
            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            // Qzone is given the whole image list, which may be empty.
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
            mTencent.shareToQzone(activity, params, listener);
        } else {
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            // QQ friends takes a single image, the first URL. With an empty list the image key is
            // simply not set.
            if (!images.isEmpty()) {
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, images.get(0));
            }
            mTencent.shareToQQ(activity, params, listener);
        }
    }
}
