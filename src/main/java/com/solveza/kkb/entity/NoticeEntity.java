/*
 * Serializable holder for one notice, with string keys and int type codes used for notice
 * requests.
 */
package com.solveza.kkb.entity;

import java.io.Serializable;

public class NoticeEntity implements Serializable{

    /**
     * NOTICE names the notice itself; REQ_TYPE and REQ_NOTICE_ID are request parameter keys, and
     * REQ_TYPE_1 and REQ_TYPE_2 are the type codes defined beside them.
     */
    public static final String NOTICE = "notice";
    public static final String REQ_TYPE = "type";
    public static final String REQ_NOTICE_ID = "noticeid";
    public static final int REQ_TYPE_1 = 1;
    public static final int REQ_TYPE_2 = 2;
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape and changing
     * the fields breaks reading previously serialized notices.
     */
    private String                  content;
    private String                  createdate;
    /**
     * Both flags are primitive booleans and read false until set.
     */
    private boolean                 isread;
    private boolean                 istop;
    private String                  noticeid;
    private String                  staid;
    private String                  title;

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getNoticeid() {
        return noticeid;
    }

    public String getStaid() {
        return staid;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsread() {
        return isread;
    }

    public boolean isIstop() {
        return istop;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public void setIstop(boolean istop) {
        this.istop = istop;
    }

    public void setNoticeid(String noticeid) {
        this.noticeid = noticeid;
    }

    public void setStaid(String staid) {
        this.staid = staid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
