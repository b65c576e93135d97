// Stand-in for the QQ SDK's com.tencent.connect.share.QQShare (not served): the keys and types of a share's
// parameters that the app puts in its Bundle.
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "type";
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    /** A link share: target URL, title and image URL. */
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
    /** An image share from a local file. */
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 2;
}
