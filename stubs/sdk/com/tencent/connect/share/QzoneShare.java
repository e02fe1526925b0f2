// Stand-in for Qzone's share keys (com.tencent.connect.share.QzoneShare): names of the values in a shareToQzone bundle.
package com.tencent.connect.share;

public class QzoneShare {
    public static final String SHARE_TO_QZONE_KEY_TYPE = "req_type";
    /** A link with title, summary and images. */
    public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}
