/*
 * Extends BaseEntity with analysis text, a channel id, an error message and two flags, plus string
 * constants naming table columns, request keys and fields. copyToCollect turns it into a
 * MyCollectEntity typed as an article.
 */
package com.solveza.kkb.entity.questions;

public class ArticleEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;

	public static String TABLE_NAME = "arctiel";
	public static String TB_ROW_ANALYSE = "analyse";
	public static String TB_ROW_IS_COLLECT = "is_collect";
	public static String TB_ROW_CHANNEL_ID = "channel_id";

	public static final String PARAM_GET_ID = "qid";
	public static final String PARAM_GET_KEY_WORD = "keyword";
	public static final String PARAM_GET_ANALYSE = "analyse";
	public static final String PARAM_GET_TITLE = "title";
	public static final String PARAM_GET_PARENT_ID = "eqid";

	public static final String FIELD_ANALYSE = "analyse";
	public static final String FIELD_ERRMSG = "errmsg";
	public static final String FIELD_IS_COLLECT = "isCollect";

	private String errmsg;
	private String analyse;
	private String channelId;
	/**
	 * isCheck starts false, and isCollect has no initializer, so it also starts false.
	 */
	private boolean isCheck = false;
	private boolean isCollect;

	/**
	 * 转收藏实体
	 */
	public MyCollectEntity copyToCollect() {
		MyCollectEntity entity = new MyCollectEntity();
		entity.setParentId(getParentId());
		entity.setArticleId(getId());
		entity.setType(MyCollectEntity.TYPE_ARTICLE);
		entity.setAnalyse(getAnalyse());
		entity.setTitle(getTitle());
		entity.setChannelId(getChannelId());
		entity.setUpdateDate(getUpdateDate());
		entity.setCreateDate(getCreateDate());
		return entity;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	/**
	 * The Boolean is unboxed into a primitive field, so null must not be passed.
	 */
	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getAnalyse() {
		return analyse;
	}

	public void setAnalyse(String analyse) {
		this.analyse = analyse;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
}
