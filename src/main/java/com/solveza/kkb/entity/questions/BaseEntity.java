/*
 * Base for the question-side entities: id, parent id, title, and creation and update timestamps as
 * public strings, plus constants naming them as fields and as table columns. The constructor
 * stamps both timestamps with the current local time, so every subclass instance starts with dates
 * before any data is loaded; the copy methods in subclasses then overwrite them with the source's
 * dates.
 */
package com.solveza.kkb.entity.questions;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * Silences the lint warning for building a SimpleDateFormat without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class BaseEntity implements Serializable {
	public static final String FIELD_ID = "id";
	public static final String FIELD_PARENT_ID = "parentId";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_CREATE_DATE = "createDate";
	public static final String FIELD_UPDATE_DATE = "updateDate";
	
	private static final long serialVersionUID = 1L;
	
	public static final String TB_ROW_ID = "id";
	public static final String TB_ROW_PARENT_ID = "parent_id";
	public static final String TB_ROW_TITLE = "title";
	public static final String TB_ROW_CREATE_DATE = "create_date";
	public static final String TB_ROW_UPDATE_DATE = "update_date";
	
	/**
	 * The fields are public as well as exposed through accessors; ChannelEntity reads id and
	 * parentId directly.
	 */
	public String id;
	public String parentId;
	public String title;
	public String createDate;
	public String updateDate;
	
	public BaseEntity() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both stamps use the same 24-hour pattern. The clock is read twice, so the two values can
		// differ if a second boundary passes between the reads.
		createDate = sdf.format(System.currentTimeMillis());
		updateDate = sdf.format(System.currentTimeMillis());
	}
	
	public String getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getTitle() {
		return title;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
