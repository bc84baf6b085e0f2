/*
 * Keeps no state; each method is empty, so calling them in any order, or more than once, has no
 * effect.
 */
package com.solveza.kkb.view.wxapi;

import java.util.Set;

/**
 * 微信api的应用级持有者：分享用的api由 WXEntryActivity 自行创建并持有，这里不保存任何状态
 */
public class WxApiHelper {

	public WxApiHelper() {
	}

	/** 释放资源：没有需要释放的状态 */
	public void release() {
	}

	/** 题库删除后清除与之相关的状态：没有保存题库相关的状态 */
	public void removeQuestions(Set questions) {
	}
}
