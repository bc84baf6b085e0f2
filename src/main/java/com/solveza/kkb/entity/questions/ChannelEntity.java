/*
 * Models one channel with a parent id and a child count, a display name, a column index, an icon
 * path, question and article counts, and constants naming table columns, request keys and fields.
 * equals holds for the same object or when id, parentId, className and columnIndex all match;
 * hashCode uses only id, so it agrees with that. getIcoUrl turns a relative icon path into an
 * absolute one on first read and stores the result back.
 */
package com.solveza.kkb.entity.questions;

public class ChannelEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	
	public static final String TABLE_NAME = "kkb_base_channel";
	public static final String TB_ROW_DB_INFO = "db_info";
	public static final String TB_ROW_CHANNEL_INDEX = "channel_index";
	public static final String TB_ROW_EXAM_NAME = "exam_name";
	public static final String TB_ROW_ICO_URL = "ico_url";

	public static final String PARAM_GET_ID = "examclassid";
	public static final String PARAM_GET_PARENT_ID = "parentid";
	public static final String PARAM_GET_EXAM_LIST = "examlist";
	public static final String PARAM_GET_CLASS_NAME = "examname";
	public static final String PARAM_GET_REMARK = "remark";
	public static final String PARAM_GET_COLUMN_INDEX = "clidindex";
	public static final String PARAM_GET_ICO_URL = "picture";
	public static final String PARAM_GET_HOT = "hot";
	public static final String PARAM_GET_CREATE_DATE = "createDate";
	public static final String PARAM_GET_EQ_COUNT = "eqcount";
	public static final String PARAM_GET_CHILD_COUNT = "childcount";
	public static final String PARAM_GET_IS_NOT_CHILD = "isnotchild";
	public static final String PARAM_GET_ARTICLE_COUNT_1 = "articlecount";
	public static final String PARAM_GET_ARTICLE_COUNT_2 = "qcount";
	
	public static final String FIELD_DBINFO = "dbInfo";
	public static final String FIELD_TITLE = "className";
	public static final String FIELD_COLUMN_INDEX = "columnIndex";
	public static final String FIELD_IS_NOT_CHILD = "isNotChild";
	
	/**
	 * An int, separate from the String createDate inherited and stamped by BaseEntity.
	 */
	private int createdate;
	
	private String icoUrl;
	private int hot;
	private String className;
	private String remark;
	private String columnIndex;
	private String dbInfo;
	private int questionsCount;
	private int articleCount;
	private int childCount;
	private boolean isNotChild;

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		// BaseEntity does not override equals, so this is an identity check.
		if (super.equals(o)) {
			ret = true;
		} else {
			if (o instanceof ChannelEntity) {
				ChannelEntity entity = (ChannelEntity) o;
				// Calls equals on the other entity's values, so its id, parentId, className and
				// columnIndex must be non-null for this comparison to run.
				if (entity.getId().equals(id)
						&& entity.getParentId().equals(parentId)
						&& entity.getClassName().equals(className)
						&& entity.getColumnIndex().equals(columnIndex)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/** Equal entities share their id. */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
	
	public int getArticleCount() {
		return articleCount;
	}
	public int getChildCount() {
		return childCount;
	}
	public String getClassName() {
		return className;
	}
	public String getColumnIndex() {
		return columnIndex;
	}
	public int getCreatedate() {
		return createdate;
	}
	public String getDbInfo() {
		return dbInfo;
	}
	public int getHot() {
		return hot;
	}
	/**
	 * Null or empty paths come back unchanged. A path without the site prefix has the prefix
	 * prepended and the field rewritten, so later reads see the absolute form; a path that already
	 * contains the prefix is left alone, which makes repeated calls stable. Example: /img/a.png
	 * becomes the prefix followed by /img/a.png.
	 */
	public String getIcoUrl() {
		if (icoUrl != null && !icoUrl.equals("")) {
			if (!icoUrl.contains("http://www.exam-site.example")) {
				icoUrl = "http://www.exam-site.example" + icoUrl;
			}
		}
		
		return icoUrl;
	}
	public boolean isNotChild() {
		return isNotChild;
	}
	public int getQuestionsCount() {
		return questionsCount;
	}
	public String getRemark() {
		return remark;
	}
	
	public void setArticleCount(int articleCount) {
		this.articleCount = articleCount;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setColumnIndex(String columnIndex) {
		this.columnIndex = columnIndex;
	}
	
	public void setCreatedate(int createdate) {
		this.createdate = createdate;
	}
	public void setDbInfo(String dbInfo) {
		this.dbInfo = dbInfo;
	}
	public void setHot(int hot) {
		this.hot = hot;
	}
	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}
	public void setNotChild(boolean isNotChild) {
		this.isNotChild = isNotChild;
	}
	public void setQuestionsCount(int questionsCount) {
		this.questionsCount = questionsCount;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
