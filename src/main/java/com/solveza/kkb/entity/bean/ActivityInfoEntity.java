/*
 * Holds a recharge activity's notice text and list: remark can only be read, list can only be
 * written, and the nested Releve has no members.
 */
package com.solveza.kkb.entity.bean;

import java.util.List;

/**
 * 充值活动信息（字段名即JSON的键）
 */
public class ActivityInfoEntity {

	// 活动公告
	private String remark;
	// 活动列表
	private List list;

	public String getRemark() {
		return remark;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * 活动列表中的一项（各项的内容未被读取）
	 */
	public static class Releve {
	}
}
