/*
 * Carries a partner id, a private key and an error message as plain strings, plus the request key
 * name REQ_PKEY. The accessors store and return values unchanged.
 */
package com.solveza.kkb.entity.bean;

public class AilpayKeyEntity {
	
	public static final String REQ_PKEY = "pkey";
	
	private String errmsg;
	private String partner;
	private String privatekey;
	
	public String getErrmsg() {
		return errmsg;
	}
	public String getPartner() {
		return partner;
	}
	/** 密钥 */
	public String getPrivatekey() {
		return privatekey;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}
}
