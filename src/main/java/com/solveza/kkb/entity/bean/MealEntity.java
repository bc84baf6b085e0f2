/*
 * Holds one package plan as plain fields: how many were opened and how many took effect, a price
 * counted in the app's coin unit rather than money, ids for the plan, class and order, display
 * text, and the active period as a day count plus begin and end time strings. The accessors store
 * and return values without conversion, and the two String constants give key names.
 */
package com.solveza.kkb.entity.bean;

import java.io.Serializable;

public class MealEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "meal";
	
	public static final String PKID_GROUP = "pkidgroup";
	public static final String PK_INFO = "pkinfo";

	private int count;//开通数
	private long price;//价格  以考宝为单位
	private String pkid;//套餐id
	private String clId;
	private String name;//套餐名
	private int effectcount;//生效数
	private String ofpid;//订单id
	private String remark;//文字展示
	private int effectdays;//开通天数
	private String effectbeginTime;//生效开始时间
	private String effectendtime;//生效结束时间

	public String getClId() {
		return clId;
	}
	public int getCount() {
		return count;
	}
	public String getEffectbeginTime() {
		return effectbeginTime;
	}
	public int getEffectcount() {
		return effectcount;
	}
	public int getEffectdays() {
		return effectdays;
	}
	public String getEffectendtime() {
		return effectendtime;
	}
	public String getName() {
		return name;
	}
	public String getOfpid() {
		return ofpid;
	}
	public String getPkid() {
		return pkid;
	}

	public long getPrice() {
		return price;
	}
	public String getRemark() {
		return remark;
	}
	public void setClId(String clId) {
		this.clId = clId;
	}

	public void setCount(int count) {
		this.count = count;
	}
	public void setEffectbeginTime(String effectbeginTime) {
		this.effectbeginTime = effectbeginTime;
	}
	public void setEffectcount(int effectcount) {
		this.effectcount = effectcount;
	}
	public void setEffectdays(int effectdays) {
		this.effectdays = effectdays;
	}
	public void setEffectendtime(String effectendtime) {
		this.effectendtime = effectendtime;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOfpid(String ofpid) {
		this.ofpid = ofpid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public void setPrice(long price) {
		this.price = price;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
