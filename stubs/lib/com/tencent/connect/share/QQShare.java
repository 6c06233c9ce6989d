// Stand-in for the Tencent QQ open SDK (com.tencent.connect.share), not served by any registry: keys of a QQ share request.
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title", SHARE_TO_QQ_SUMMARY = "summary",
            SHARE_TO_QQ_TARGET_URL = "targetUrl", SHARE_TO_QQ_IMAGE_URL = "imageUrl", SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
}
