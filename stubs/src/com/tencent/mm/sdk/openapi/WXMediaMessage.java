// Stand-in for the WeChat message (com.tencent.mm.sdk.openapi.WXMediaMessage): a media object and a description.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}
