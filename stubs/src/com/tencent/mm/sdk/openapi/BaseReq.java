// Stand-in for the WeChat request base (com.tencent.mm.sdk.openapi.BaseReq).
package com.tencent.mm.sdk.openapi;

public class BaseReq {

	public String transaction;
}
