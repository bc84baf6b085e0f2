// Stand-in for the Sina Weibo access token (com.sina.weibo.sdk.auth.Oauth2AccessToken): user id, token and the time
// it runs out (ms); valid while the token is set and that time has not passed.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	private String uid = "";
	private String token = "";
	private long expiresTime;

	/** Reads uid, access_token and expires_in (seconds from now) from an authorisation answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken accessToken = new Oauth2AccessToken();
		if (values != null) {
			accessToken.setUid(values.getString("uid", ""));
			accessToken.setToken(values.getString("access_token", ""));
			try {
				accessToken.setExpiresTime(System.currentTimeMillis()
						+ Long.parseLong(values.getString("expires_in", "0")) * 1000);
			} catch (NumberFormatException ignore) {
			}
		}
		return accessToken;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
