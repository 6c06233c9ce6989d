// Stand-in for the Tencent QQ open SDK (com.tencent.connect.share), not served by any registry: keys of a Qzone share request.
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type", SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
