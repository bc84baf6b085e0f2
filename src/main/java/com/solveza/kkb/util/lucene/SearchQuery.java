package com.solveza.kkb.util.lucene;

import java.util.List;

/**
 * 查询实体
 */
final class SearchQuery {

    SearchQuery(String json, String text) {
        super();
        this.keyword = json;
        this.text = text;
    }

    SearchQuery(String json, List fields) {
        super();
        this.keyword = json;
        this.fields = fields;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final List getFields() {
        return fields;
    }

    public final String getText() {
        return text;
    }

    /**
     * 查询 keyword索引名称
     */
    private String  keyword = "";
    /**
     * 查询字段列表
     */
    private List    fields = null;
    /**
     * 查询文本
     */
    private String  text = "";
}
