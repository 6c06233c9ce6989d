package com.welvitec.enterprise.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welvitec.enterprise.common.CommonObject;

/**
 * Shares web pages to WeChat through the WeChat open SDK. Call regToWx before webpageToWx.
 */
public class ShareToWx {
    private static ShareToWx instence;
    private IWXAPI api;

    public static synchronized ShareToWx getInstence() {
        if (instence == null) {
            instence = new ShareToWx();
        }
        return instence;
    }

    public void regToWx(Context context) {
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), CommonObject.WXID, true);
        api.registerApp(CommonObject.WXID);
    }

    /**
     * flag 0 sends to a chat, any other value to moments. thumb may be null.
     */
    public void webpageToWx(String url, String title, String description, Bitmap thumb, int flag) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            // WeChat refuses thumbnails over 32 KB, so the image is scaled down first.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
