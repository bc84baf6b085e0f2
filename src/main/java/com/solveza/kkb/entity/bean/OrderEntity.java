/*
 * Holds one order record: type, ids, date, coin totals with any bonus, the money amount, the
 * recharge account, a pay state, and fields for cards. Most members store and return values
 * unchanged. getContent is the exception: it lazily composes a one-line description from
 * ordertype, passid, priceall and priceexall and caches it, so those fields must be set before
 * content is first read.
 */
package com.solveza.kkb.entity.bean;

import java.io.Serializable;
import java.util.List;

public class OrderEntity implements Serializable {

	public static final String ENTITY_NAME = "OrderEntity";

	/**
	 * The value 0, kept apart from the pay-state codes 1 to 4.
	 */
	public static final int REQ_STATE_ALL = 0;
	public static final String REQ_STATE = "state";

	public static final String OF_ID = "ofid";
	public static final String PK_LIST = "pklist";

	/** 充值 */
	public static final int ORDER_TYPE_RECHARGE = 1;

	/**
	 * This and ORDER_TYPE_RECHARGE are the two codes getContent tests; any other ordertype,
	 * including the default 0, gets the third wording.
	 */
	public static final int ORDER_TYPE_CARD_CHARGE = 3;

	private int ordertype;//订单类型	
	private String orderid;//订单id	
	private String createdate;//订单时间	
	private long priceall;//总考宝数量	
	private long priceexall;//活动（口令）赠送考宝数量
	
	private String ofid;//订单编号
	private boolean isread;//小红点
	private int paystate;//状态
	private String msgno;//微信支付码
	private String errmsg;
	private long moneryall;//人民币
	private String passid;//充值账号
	private String content;

	private List pklist;//学习卡
	private int payBean;//学习卡消耗考宝
	private boolean state;//学习卡是否有效
	private String remark;//备注
	private int orderamount;//订单总额

	private int status;//订单状态
	/**
	 * Pay-state codes 1 to 4. Unlike in BeanEntity, paystate here has no initializer, so it starts
	 * at 0 and matches none of them.
	 */
	public static final int PAY_STATE_PAY_NO = 1;
	public static final int PAY_STATE_SUCCESS = 2;
	public static final int PAY_STATE_FAILURE = 3;
	public static final int PAY_STATE_CLOSE = 4;
	
	private int vipCount;

	/**
	 * Composes the text only while content is null. An empty string set through setContent is
	 * therefore kept, and once the text is built it stays cached even if ordertype, passid or the
	 * amounts change later.
	 */
	public String getContent() {
		if (content == null) {
			// Example: ordertype 1, passid u1, priceall 100 and priceexall 20 give the
			// online-recharge wording, then u1 and 100, then a bonus clause for 20; with
			// priceexall 0 the bonus clause is dropped.
			content = "使用" + (ordertype == ORDER_TYPE_RECHARGE ? "手机在线充值" : ordertype == ORDER_TYPE_CARD_CHARGE ? "充值卡充值" : "官网充值") 
				+ "为" + passid + "充值" + priceall + "颗考豆" + 
					(priceexall > 0 ? "，活动赠送" + priceexall+ "颗" : "");
		}

		return content;
	}

	public String getCreatedate() {
		return createdate;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public long getMoneryall() {
		return moneryall;
	}
	public String getMsgno() {
		return msgno;
	}
	public String getOfid() {
		return ofid;
	}
	public int getOrderamount() {
		return orderamount;
	}
	public String getOrderid() {
		return orderid;
	}
	public int getOrdertype() {
		return ordertype;
	}
	
	public String getPassid() {
		return passid;
	}

	public int getPayBean() {
		return payBean;
	}

	public int getPaystate() {
		return paystate;
	}

	public List getPklist() {
		return pklist;
	}

	public long getPriceall() {
		return priceall;
	}

	public long getPriceexall() {
		return priceexall;
	}

	public String getRemark() {
		return remark;
	}

	public int getStatus() {
		return status;
	}

	public int getVipCount() {
		return vipCount;
	}

	public boolean isIsread() {
		return isread;
	}

	public boolean isState() {
		return state;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public void setIsread(boolean isread) {
		this.isread = isread;
	}
	public void setMoneryall(long moneryall) {
		this.moneryall = moneryall;
	}
	
	public void setMsgno(String msgno) {
		this.msgno = msgno;
	}
	public void setOfid(String ofid) {
		this.ofid = ofid;
	}
	public void setOrderamount(int orderamount) {
		this.orderamount = orderamount;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public void setPayBean(int payBean) {
		this.payBean = payBean;
	}

	public void setPaystate(int paystate) {
		this.paystate = paystate;
	}

	public void setPklist(List pklist) {
		this.pklist = pklist;
	}

	public void setPriceall(long priceall) {
		this.priceall = priceall;
	}

	public void setPriceexall(long priceexall) {
		this.priceexall = priceexall;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setVipCount(int vipCount) {
		this.vipCount = vipCount;
	}
}
