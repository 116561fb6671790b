/*
 * Collects the parts of a list query in one mutable holder: filter conditions, a search, a sort
 * direction per field and a permission flag. Every field except the flag starts null, so readers
 * must handle a missing filter list, search or sort.
 */
package kd.scmc.msmob.common.consts;

import java.util.List;
import java.util.Map;

import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.pojo.FilterCondition;

/**
 * 查询条件：过滤、搜索、排序及是否按权限加载
 */
public class FilterConstructor {
    private List<FilterCondition> filters;
    private SearchConstructor search;
    private Map<String, BillSortType> sort;
    /**
     * Stays false unless a caller sets it.
     */
    private boolean loadWithPermission = false;

    public List<FilterCondition> getFilters() {
        return filters;
    }

    public void setFilters(List<FilterCondition> filters) {
        this.filters = filters;
    }

    public SearchConstructor getSearch() {
        return search;
    }

    public void setSearch(SearchConstructor search) {
        this.search = search;
    }

    public Map<String, BillSortType> getSort() {
        return sort;
    }

    public void setSort(Map<String, BillSortType> sort) {
        this.sort = sort;
    }

    public boolean isLoadWithPermission() {
        return loadWithPermission;
    }

    public void setLoadWithPermission(boolean loadWithPermission) {
        this.loadWithPermission = loadWithPermission;
    }
}
