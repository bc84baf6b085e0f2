/*
 * Holds one question bank's data as a plain bean and collects the string keys used around it:
 * request parameters, columns of the kkb_base_question_bank table, field names for formatted data,
 * sort and pay-type codes, and integer download-state codes. Values go in and out through plain
 * getters and setters; getArticleCount is the only method with logic, falling back to pageCount
 * when no count was set. The class extends BaseEntity and implements Serializable with a fixed
 * serialVersionUID.
 */
package com.solveza.kkb.entity.questions;

import java.io.Serializable;

/**
 * 基础题库实体
 *
 */
public class QuestionsBankEntity extends BaseEntity implements Serializable {

	/**
	 * Kept at 1; changing it makes Java serialization reject instances written with the old value,
	 * throwing InvalidClassException.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * 请求参数id
	 */
	public static final String	PARAM_GET_ID		= "id";

	/**
	 * 题库id
	 */
	public static final String	PARAM_URL_QUESTIONS_ID		= "eqid";

	/**
	 * 栏目id
	 */
    public static final String  PARAM_URL_COLUMN_INDEX		= "clid";

	// ---------------------------------------------
	// 数据库结构定义
	// ---------------------------------------------

	/**
	 * 表名
	 */
	public static final String	TABLE_NAME			= "kkb_base_question_bank";

	/**
	 * Column names for TABLE_NAME; each value must match the stored schema exactly, because
	 * callers address columns by these strings.
	 */
	public static final String  TB_ROW_TOTAL_DOWNS  = "total_downs";

	public static final String	TB_ROW_USED_TIME	= "used_time";

	public static final String	TB_ROW_PROGRESS		= "progress";

	public static final String	TB_ROW_IS_DOWN		= "is_down";

	public static final String	TB_ROW_SOURCE_SIZE	= "source_size";

	public static final String	TB_ROW_BEAN	        = "bean";

	public static final String	TB_ROW_INTRO	    = "intro";

	public static final String	TB_ROW_IS_BUY		= "is_buy";

	public static final String	TB_ROW_IMAGE_URL	= "image_url";

	public static final String	TB_ROW_DOWN_PROGRESS= "down_progress";

	public static final String TB_ROW_PAGE_COUNT    = "page_count";

    public static final String TB_ROW_PAGE          = "page";

	// ---------------------------------------------
	// 数据格式化字段定义
	// ---------------------------------------------

	public static final String	PARAM_GET_PARENT_ID				= "classid";

	/**
	 * Keys for formatted data; several differ from the field they sit beside, e.g. the intro
	 * constant holds "remark" and the bean constant holds "price".
	 */
	public static final String	PARAM_GET_TITLE				    = "name";

	public static final String	PARAM_GET_TOTAL_DOWNS 	= "downloads";

	public static final String	PARAM_GET_BEAN 				= "price";

	public static final String	PARAM_GET_INTRO 			= "remark";

	public static final String	PARAM_GET_ID_STRING 	= "eqidgroup";

	public static final String	PARAM_GET_SOURCE_SIZE = "length";

	public static final String	PARAM_GET_IMAGE_URL 	= "imageurl";

	public static final String	PARAM_GET_PHONE_IMEI 	= "simno";

	/**
	 * Holds the same string as PARAM_GET_PHONE_IMEI, so the two constants address one and the same
	 * key.
	 */
	public static final String	PARAM_GET_PHONE_IMEI_2 = "simno";

    public static final String  PARAM_GET_CREATE_DATE   = "createdate";

    public static final String  PARAM_GET_PAY_STATE     = "state";

    public static final String  PARAM_GET_ARTICLE_COUNT     = "qcount";

    public static final String  PARAM_GET_EXAM_COUNT        = "examcount";

    public static final String  PARAM_GET_ORDER_TYPE        = "ordertype";

    public static final String  PARAM_GET_PIC_ZIP           = "piczip";

    public static final String  PARAM_GET_SOURCE_ORDE       = "sortype";

    /**
     * ORDE_NEW, ORDE_FREE and ORDE_HOT are the strings "1", "2" and "3"; being strings, they must
     * be compared with equals rather than ==.
     */
    public static final String  ORDE_NEW = "1";

    public static final String  ORDE_FREE = "2";

    public static final String  ORDE_HOT = "3";

    /**
     * Pay-type codes reuse the values "1" and "2" also used by the ORDE codes, so the two sets can
     * only be told apart by which key they are sent under.
     */
    public static final String  PAY_TYPE_BEAN = "1";

    public static final String  PAY_TYPE_MEAL = "2";

    public static final String  DOWN_LIST = "downList";

    public static final String  DATA_CHANGE_RECEIVER = "data_change_receiver";
	// ---------------------------------------------
	// 数据库状态值定义
	// ---------------------------------------------

	public static final String  FIELD_IS_CHECK = "isCheck";

    /**
     * Most fields use wrapper types (Integer, Boolean, Long), so null means never set;
     * articleCount is a primitive int and defaults to 0, which getArticleCount treats as unset.
     */
    private String	downsDate;

    /**
     * 简介
     **/
    private String               intro;

    /**
     * 题量
     */
    private int articleCount;

	private Integer bean;

	private Boolean isBuy;

    private String imageUrl;

    private Integer downProgress;

    private Integer totalDowns;

    private Integer sourceSize;

    private Long usedTime;

    private String progress;

    private Boolean isDown;

    private Boolean isCheck;

    private String picPath;

    private Integer pageCount;

    private Integer page;

    /**
     * 返回题量，未设置时取 pageCount
     */
    public int getArticleCount() {
        // Falls back only when articleCount is zero or negative and pageCount is a positive
        // number; e.g. articleCount 0 and pageCount 25 returns 25, while pageCount null or 0
        // leaves the result at 0.
        if(articleCount<=0&&pageCount!=null&&pageCount>0){
            // The fallback is written back, so after the first call a later setPageCount no longer
            // changes the result unless setArticleCount resets it to 0 first.
            articleCount = pageCount;
        }
        return articleCount;
    }

    public Integer getBean() {
        return bean;
    }

    public Integer getDownProgress() {
        return downProgress;
    }

    public String getDownsDate() {
        return downsDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIntro() {
        return intro;
    }

    public Boolean getIsBuy() {
        return isBuy;
    }

    public Boolean getIsCheck() {
        return isCheck;
    }

    public Boolean getIsDown() {
        return isDown;
    }


    public Integer getPage() {
        return page;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getProgress() {
        return progress;
    }

    public Integer getSourceSize() {
        return sourceSize;
    }

    public Integer getTotalDowns() {
        return totalDowns;
    }

    public Long getUsedTime() {
        return usedTime;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public void setBean(Integer bean) {
        this.bean = bean;
    }

    public void setDownProgress(Integer downProgress) {
        this.downProgress = downProgress;
    }

    public void setDownsDate(String downsDate) {
        this.downsDate = downsDate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsBuy(Boolean isBuy) {
        this.isBuy = isBuy;
    }

    public void setIsCheck(Boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsDown(Boolean isDown) {
        this.isDown = isDown;
    }


    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setSourceSize(Integer sourceSize) {
        this.sourceSize = sourceSize;
    }

    public void setTotalDowns(Integer totalDowns) {
        this.totalDowns = totalDowns;
    }

    public void setUsedTime(Long usedTime) {
        this.usedTime = usedTime;
    }


	/**
	 * Integer download-state codes: DOWN_STATE_START is 0 and the others run from 102 to 105. They
	 * are ints, unlike the string codes above.
	 */
	public static final int DOWN_STATE_FAILURE = 102;

	public static final int DOWN_STATE_INSERT = 103;

	public static final int DOWN_STATE_END = 104;

	public static final int DOWN_STATE_NET_ERROR = 105;

	public static final int DOWN_STATE_START = 0;

}
