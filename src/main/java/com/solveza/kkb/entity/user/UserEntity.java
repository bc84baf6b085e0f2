/*
 * Carries a user's profile, contact, balance and package data as a bean extending RespEntity,
 * together with the string keys for user request fields such as passwords, third-party login
 * flags, ids and contact details. State is held only through plain getters and setters, with no
 * validation. Sex is stored as an int matched against SEX_MAN (0) and SEX_WOMAN (1).
 */
package com.solveza.kkb.entity.user;

import com.solveza.kkb.entity.RespEntity;
import com.solveza.kkb.entity.bean.MealEntity;

import java.io.Serializable;

/**
 * 用户信息实体
 *
 */
public class UserEntity extends RespEntity implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
    
    public static final String  ENTITY_NAME         = "user";
	
    /**
     * Four separate password keys: the current password, the new one, and a confirmation key for
     * each of them ("repwd" and "renewpwd").
     */
    public static final String  PWD        = "pwd";

    public static final String  NEW_PWD    = "newpwd";
    
    public static final String  CONFIG_PWD = "repwd";
    
    public static final String  NEW_CONFIG_PWD = "renewpwd";
	
	public static final String  PASS_ID = "passid";
	
	public static final String  SEX = "sex";
	
	public static final String  NICK = "nick";
	
    public static final String  QQ = "qq";
    
    public static final String  ACC = "acc";

	public static final String  PHONE = "phone";

	public static final String  EMAIL = "email";
    
    public static final String  IMAGEURL = "imageurl";

    public static final String  REALNAME = "realname";
	
	/**
	 * Login flag and credential keys for QQ and Weibo; their pass-id and password keys use
	 * camelCase values, unlike the lowercase keys above.
	 */
	public static final String  QQ_LOGIN = "qqlogin";

    public static final String  WEIBO_LOGIN = "weibologin";
	
	public static final String  QQ_PASS_ID = "qqPassId";
	
	public static final String  QQ_PWD = "qqPwd";

	public static final String  WEIBO_PASS_ID = "weiboPassId";
	
	public static final String  WEIBO_PWD = "weiboPwd";
    
    public static final String  AUTO_LOGIN = "autologin";
    
    public static final String  UID = "uid";
    
    public static final String  LOC_ID = "locid";
    
    public static final String  SUBJECT = "subject";
    
    /**
     * SEX_MAN equals the int default 0, so a user whose sex was never set reads as SEX_MAN.
     */
    public static final int   SEX_MAN = 0;
    
    public static final int   SEX_WOMAN = 1;
    
    private String uid;
    
    private String nick;
    
    private int sex;
    
    private String passid;

	private String qq;
    
	/**
	 * 电话
	 */
	private String phone;

	/**
	 * 邮箱
	 */
	private String email;
    
    private String imageurl;
    
    /**
     * 余额
     */
    private long bean;
    
    /**
     * 套餐实体类
     */
    private MealEntity meal;

	/**
	 * 绑定手机号
	 */
	private String bindingphone;

	/**
	 * 是否参与测试
	 */
	private boolean ispkinfo;

	/**
	 * 是否提交数据
	 */
	private boolean isnpk;

    /**
     * pwd, locid and subject share their names with the PWD, LOC_ID and SUBJECT keys, but nothing
     * in this class links a field to its key.
     */
    private String pwd;

    private String locid;

    /**
     * A long that defaults to 0 when never set, unlike the String key SUBJECT.
     */
    private long subject;

	/**
	 * Deprecated together with its getter and setter, so any use of them triggers deprecation
	 * warnings at compile time.
	 */
	@Deprecated
    private String realname;

	public long getBean() {
		return bean;
	}

	public String getBindingphone() {
		return bindingphone;
	}

	public String getEmail() {
		return email;
	}

	public String getImageurl() {
		return imageurl;
	}

	public String getLocid() {
		return locid;
	}

	public MealEntity getMeal() {
		return meal;
	}

	public String getNick() {
		return nick;
	}

	public String getPassid() {
		return passid;
	}

	public String getPhone() {
		return phone;
	}

	public String getPwd() {
		return pwd;
	}

	public String getQq() {
		return qq;
	}

	@Deprecated
	public String getRealname() {
		return realname;
	}

	public int getSex() {
		return sex;
	}

	public long getSubject() {
		return subject;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * The boolean getter adds an "is" prefix to a field already named isnpk, which gives the bean
	 * property name "isnpk"; ispkinfo follows the same pattern.
	 */
	public boolean isIsnpk() {
		return isnpk;
	}

	public boolean isIspkinfo() {
		return ispkinfo;
	}

	public void setBean(long bean) {
		this.bean = bean;
	}

	public void setBindingphone(String bindingphone) {
		this.bindingphone = bindingphone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public void setIsnpk(boolean isnpk) {
		this.isnpk = isnpk;
	}

	public void setIspkinfo(boolean ispkinfo) {
		this.ispkinfo = ispkinfo;
	}

	public void setLocid(String locid) {
		this.locid = locid;
	}

	public void setMeal(MealEntity meal) {
		this.meal = meal;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	@Deprecated
	public void setRealname(String realname) {
		this.realname = realname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setSubject(long subject) {
		this.subject = subject;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
