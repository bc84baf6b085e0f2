/*
 * Saved-item record on BaseEntity that holds either an article or a key, told apart by type
 * (TYPE_ARTICLE 1 or TYPE_KEYS 2), with an article id, a channel id and analysis text.
 * copyToArticle and copyToKeys rebuild the matching entity, mirroring the copyToCollect methods of
 * ArticleEntity and KeyEntity, so data survives a round trip through this class.
 */
package com.solveza.kkb.entity.questions;

public class MyCollectEntity extends BaseEntity {

	public static final long serialVersionUID = 1L;

	public static final Integer TYPE_ARTICLE = 1;
	public static final Integer TYPE_KEYS = 2;

	public static final String TABLE_NAME = "kkb_my_collect";
	public static final String TB_ROW_ARTICLE_ID = "article_id";
	public static final String TB_ROW_CHANNEL_ID = "channel_id";
	public static final String TB_ROW_ANALYSE = "analyse";
	public static final String TB_ROW_TYPE = "type";

	private Integer type;
	private String articleId;
	private String channelId;
	private String analyse;

	public MyCollectEntity() {
	}
	/**
	 * Leaves id, parentId, title and channelId null; the dates still come from the BaseEntity
	 * constructor.
	 */
	public MyCollectEntity(String articleId, String analyse, Integer type) {
		this.articleId = articleId;
		this.analyse = analyse;
		this.type = type;
	}
	public String getAnalyse() {
		return analyse;
	}
	public String getArticleId() {
		return articleId;
	}
	public String getChannelId() {
		return channelId;
	}
	public Integer getType() {
		return type;
	}
	public void setAnalyse(String analyse) {
		this.analyse = analyse;
	}
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * The article id comes from articleId, not from this entity's id. The rebuilt article is
	 * marked collected and unchecked, and carries this record's dates.
	 */
	public ArticleEntity copyToArticle() {
		ArticleEntity articleEntity = new ArticleEntity();
		articleEntity.setId(getArticleId());
		articleEntity.setParentId(getParentId());
		articleEntity.setChannelId(getChannelId());
		articleEntity.setAnalyse(getAnalyse());
		articleEntity.setTitle(getTitle());
		articleEntity.setIsCheck(false);
		articleEntity.setIsCollect(true);
		articleEntity.setUpdateDate(getUpdateDate());
		articleEntity.setCreateDate(getCreateDate());
		return articleEntity;
	}

	/**
	 * Uses this entity's own id as the key id. type is not checked here, so the caller must pick
	 * the copy method that matches it.
	 */
	public KeyEntity copyToKeys() {
		KeyEntity keysEntity = new KeyEntity();
		keysEntity.setId(getId());
		keysEntity.setParentId(getParentId());
		keysEntity.setTitle(getTitle());
		keysEntity.setIsCheck(false);
		keysEntity.setUpdateDate(getUpdateDate());
		keysEntity.setCreateDate(getCreateDate());
		return keysEntity;
	}
}
