/*
 * Carries the success value of a payment result; with no setter, success stays null unless it is
 * set reflectively by field name.
 */
package com.solveza.kkb.entity.alipay;

/**
 * 支付宝支付结果（字段名即结果中的键）
 */
public class AlipayEntity {

	private String success;

	public String getSuccess() {
		return success;
	}
}
