/*
 * Holds one feedback message and its reply state, with the table and column names used to store
 * it.
 */
package com.solveza.kkb.entity;

public class FeedbackEntity {

    // 数据库表字段

    public final static String T_NAME = "t_problem";

    /**
     * Column names exist only for id, creation date and content; the other fields have no column
     * constant here.
     */
    public final static String T_COLUM_ID                       = "id";
    public final static String T_COLUM_CREATE_DATE              = "createdate";
    public final static String T_COLUM_CONTENT                  = "content";

    private String                  content;
    private String                  createdate;
    private String                  faceid;
    /**
     * Accessors follow the field names, so these flags are read through isIsread and isIsreply.
     */
    private boolean                 isread;
    private boolean                 isreply;
    /**
     * Nothing here ties isreply to replycontent; each is set separately.
     */
    private String                  replycontent;

    public String getContent() {
        return content;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getFaceid() {
        return faceid;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public boolean isIsread() {
        return isread;
    }

    public boolean isIsreply() {
        return isreply;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public void setIsreply(boolean isreply) {
        this.isreply = isreply;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }
}
