// Stand-in for the Tencent QQ share keys (com.tencent.connect.share.QQShare): Bundle keys of a share request.
package com.tencent.connect.share;

public class QQShare {

	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
}
