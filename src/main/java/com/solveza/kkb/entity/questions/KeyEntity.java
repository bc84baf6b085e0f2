/*
 * Key entry on BaseEntity with a selection flag. copyToCollect turns it into a MyCollectEntity
 * typed TYPE_KEYS and copies the id, parent id, title and both dates. Unlike ArticleEntity, it
 * copies the id into id itself.
 */
package com.solveza.kkb.entity.questions;

public class KeyEntity extends BaseEntity {

	public static final String TABLE_NAME = "kkb_base_keys";

	private static final long serialVersionUID = 1L;
	
	private Boolean isCheck = false;

	/**
	 * 转收藏实体
	 */
	public MyCollectEntity copyToCollect() {
		MyCollectEntity entity = new MyCollectEntity();
		entity.setId(getId());
		entity.setParentId(getParentId());
		entity.setTitle(getTitle());
		entity.setType(MyCollectEntity.TYPE_KEYS);
		entity.setUpdateDate(getUpdateDate());
		entity.setCreateDate(getCreateDate());
		return entity;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}
}
