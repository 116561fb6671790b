/*
 * Pairs the search text with the PC field keys it is searched in; both start null until set.
 */
package kd.scmc.msmob.common.consts;

import java.util.List;

/**
 * 搜索条件：PC端搜索字段及搜索内容
 */
public class SearchConstructor {
    private List<String> fields;
    private String searchText;

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
