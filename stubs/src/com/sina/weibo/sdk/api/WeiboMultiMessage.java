// Stand-in for the Sina Weibo message (com.sina.weibo.sdk.api.WeiboMultiMessage): a text and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
