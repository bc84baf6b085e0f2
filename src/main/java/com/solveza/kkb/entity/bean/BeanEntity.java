/*
 * Describes one bean-priced item or purchase record with sales count, type, pay state and an
 * optional list of question banks. compare orders instances by price and then by sales count, so
 * sorting with it puts the cheapest first. getContent lazily builds a text summary from the
 * question-bank list and caches it in the content field, so later calls return the stored text.
 */
package com.solveza.kkb.entity.bean;

import com.solveza.kkb.entity.questions.QuestionsBankEntity;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as its own Comparator: compare ignores this instance and reads only its two arguments, so
 * any instance can be handed to a sort.
 */
public class BeanEntity implements Serializable, Comparator<BeanEntity> {

    public static final String ENTITY_NAME = "bean";
    public static final String LIST = "codclasslist";
    public static final String GET_PARAM_PRICE = "price";

    public static final int PAY_TYPE_QUESTIONS = 1;//考试
    public static final int PAY_TYPE_VIP = 2;//VIP

    public static final int PAY_STATE_PAY_NO = 1;
    public static final int PAY_STATE_SUCCESS = 2;
    public static final int PAY_STATE_FAILURE = 3;

    private String codid;
    private String clid;
    private String codname;
    private long price;
    private String imageurl;
    private long handlesel;//销售量
    private int type;//商品类型
    private long bean;
    private int count;//数量

    private boolean isread;
    /**
     * A new instance reads as paid (PAY_STATE_SUCCESS, 2) until setPaystate says otherwise.
     */
    private int paystate = PAY_STATE_SUCCESS;
    private String clidnamearr;
    private String id;//题目id
    private String content;

    /**
     * Raw list that getContent casts to QuestionsBankEntity, so only entries of that type may be
     * stored here when the summary is read.
     */
    private List list;
    private String createtime;

    private boolean ispk;

    /**
     * Returns -1, 0 or 1 by price first. Example: prices 5 and 5 with sales counts 10 and 3 tie on
     * price, so sales decide and the result is 1, placing the first after the second.
     */
    @Override
    public int compare(BeanEntity lhs, BeanEntity rhs) {
        int value = 0;
        if (lhs.getPrice() > rhs.getPrice()) {
            value = 1;
        } else if (lhs.getPrice() < rhs.getPrice()) {
            value = -1;
        }

        // Sales count matters only when prices tie; equal price and equal sales yield 0.
        if (value == 0) {
            if (lhs.getHandlesel() > rhs.getHandlesel()) {
                value = 1;
            } else if (lhs.getHandlesel() < rhs.getHandlesel()) {
                value = -1;
            }
        }

        return value;
    }

    /**
     * Builds the summary only when content is null or empty; any non-empty value, whether from
     * setContent or from an earlier build, is returned unchanged.
     */
    public String getContent() {
        if (content == null || content.equals("")) {
            // Starting from an empty string keeps the appends from producing a leading "null".
            if (content == null) {
                content = "";
            }

            // Adds one line per bank: the title in 《》 brackets, then either the bean cost or the
            // free wording, each ending in a newline. Example: banks costing 3 and 0 give two
            // lines, the first naming a cost of 3 and the second marked free.
            for (QuestionsBankEntity questionsEntity : (List<QuestionsBankEntity>) list) {
                if (questionsEntity.getBean() > 0) {
                    content += ("《" + questionsEntity.getTitle() + "》，"
						    + "消费" + questionsEntity.getBean() + "颗考豆\n");
                } else {
                    content += ("《" + questionsEntity.getTitle() + "》，"
                            + "免费\n");
                }
            }
        }
        // An empty list leaves content empty, so the next call runs the build again.
        return content;
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getCreatetime() {
        return createtime;
    }

    public long getBean() {
        return bean;
    }

    public String getClid() {
        return clid;
    }

    public String getClidnamearr() {
        return clidnamearr;
    }

    public String getCodid() {
        return codid;
    }

    public String getCodname() {
        return codname;
    }

    public long getHandlesel() {
        return handlesel;
    }

    public String getImageurl() {
        return imageurl;
    }

    public List getList() {
        return list;
    }

    public int getPaystate() {
        return paystate;
    }

    public long getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public boolean isIspk() {
        return ispk;
    }

    public boolean isIsread() {
        return isread;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    public void setClid(String clid) {
        this.clid = clid;
    }

    public void setClidnamearr(String clidnamearr) {
        this.clidnamearr = clidnamearr;
    }

    public void setCodid(String codid) {
        this.codid = codid;
    }

    public void setCodname(String codname) {
        this.codname = codname;
    }

    public void setHandlesel(long handlesel) {
        this.handlesel = handlesel;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setIspk(boolean ispk) {
        this.ispk = ispk;
    }

    public void setIsread(boolean isread) {
        this.isread = isread;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setPaystate(int paystate) {
        this.paystate = paystate;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

}
