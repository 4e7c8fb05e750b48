/*
 * Holds one saved search text, read and written only through its getter and setter.
 */
package com.valsazo.cdhbusiness.search;

/**
 * 一条搜索历史
 */
public class SearchAutoData {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
