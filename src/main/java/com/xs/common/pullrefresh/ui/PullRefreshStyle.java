/*
 * Each of its three methods has an empty body, so calling any of them changes nothing.
 */
package com.xs.common.pullrefresh.ui;

/**
 * 刷新控件样式：头部、底部和文字使用 PullToRefreshListView 自带的样式，无需另外设置
 */
public final class PullRefreshStyle {

	public static void applyHeader() {
	}

	public static void applyFooter() {
	}

	public static void applyLabels() {
	}
}
