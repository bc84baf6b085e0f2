package com.xs.common;

/**
 * 网络配置接口
 */
public interface NetConfig {

	/**
	 * 网络请求超时时间
	 */
	public static final Integer DEFAULT_TIMEOUT = 30;
}
