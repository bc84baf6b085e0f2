// Stand-in for the Sina Weibo answer handler (com.sina.weibo.sdk.api.share.IWeiboHandler.Response).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
