/*
 * Holds four payment credentials as plain string fields: a partner id, a private key, a public key
 * and a seller account. Nothing checks or transforms the values; each setter replaces the stored
 * string, and each getter returns it as is.
 */
package com.solveza.kkb.entity.alipay;

public class AlipayKeyEntity {
	
	private String partner_id;
	private String private_key;
	private String public_key;
	private String seller_account;
	
	/** 合作者id */
	public String getPartner_id() {
		return partner_id;
	}
	/** 密钥 */
	public String getPrivate_key() {
		return private_key;
	}
	public String getPublic_key() {
		return public_key;
	}
	/** 卖家支付宝账号 */
	public String getSeller_account() {
		return seller_account;
	}
	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}
	public void setPrivate_key(String private_key) {
		this.private_key = private_key;
	}
	public void setPublic_key(String public_key) {
		this.public_key = public_key;
	}
	public void setSeller_account(String seller_account) {
		this.seller_account = seller_account;
	}
}
