package com.solveza.kkb.util.lucene;

/**
 * 查询模式（序号作为界面间传递的参数，顺序不可改变）
 */
public enum SearchMode {
	/** 本地索引查询 */
	NATIVE,
	/** 云端查询 */
	SERVICE
}
