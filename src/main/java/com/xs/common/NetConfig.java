package com.xs.common;

/**
 * 网络配置接口
 */
public interface NetConfig {

	/**
	 * 列表每页条数
	 */
	public static final Integer PAGE_SIZE = 30;
}
