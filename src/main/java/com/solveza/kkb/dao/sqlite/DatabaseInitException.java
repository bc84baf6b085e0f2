/*
 * A checked exception whose message is always the same fixed text, whoever throws it.
 */
package com.solveza.kkb.dao.sqlite;

/**
 * 执行打开数据库操作失败异常
 */
public final class DatabaseInitException extends Exception {
	private String message = "Databases init open created failure";
	
	@Override
	public final String getMessage() {
		return message;
	}
}
