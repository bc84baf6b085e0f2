/*
 * Holds one search request: an index name plus either query text or a raw list of fields,
 * depending on which constructor is used. Nothing can be changed after construction, since the
 * class has only getters.
 */
package com.solveza.kkb.util.lucene;

import java.util.List;

/**
 * 查询实体
 */
final class SearchQuery {

    /**
     * Text-based query; fields stays null.
     */
    SearchQuery(String indexName, String text) {
        super();
        this.indexName = indexName;
        this.text = text;
    }

    /**
     * Field-list query; text keeps its empty-string default.
     */
    SearchQuery(String indexName, List fields) {
        super();
        this.indexName = indexName;
        this.fields = fields;
    }

    public final String getIndexName() {
        return indexName;
    }

    public final List getFields() {
        return fields;
    }

    public final String getText() {
        return text;
    }

    /**
     * 查询 indexName索引名称
     */
    private String  indexName = "";
    /**
     * 查询字段列表
     */
    private List    fields = null;
    /**
     * 查询文本
     */
    private String  text = "";
}
