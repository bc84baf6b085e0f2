// Stand-in for the WeChat answer base (com.tencent.mm.sdk.openapi.BaseResp) with its error codes.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
