/*
 * Wraps a QFilter together with the key, comparison and value of the most recently added
 * condition, and builds it up through chainable and/or methods that mutate and return the same
 * instance. The sysFilter flag is true only for instances made by the two-argument constructor,
 * which has no QFilter; every chaining method resets the flag to false and dereferences qFilter,
 * so chaining suits instances from the other two constructors. Callers read the flag, key, value
 * and live QFilter through the getters.
 */
package kd.scmc.msmob.pojo;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.common.enums.LogicSymbol;

public class FilterCondition {
    private String filterKey;
    private String comparison;
    private Object filterValue;
    private QFilter qFilter;
    /**
     * Set only by the two-argument constructor; cleared by every chaining call.
     */
    private boolean sysFilter = false;

    public FilterCondition(String filterKey, String comparison, Object filterValue) {
        this.filterKey = filterKey;
        this.comparison = comparison;
        this.filterValue = filterValue;
        // The QFilter is built at once, so the three fields and qFilter describe the same single
        // condition until chaining starts.
        this.qFilter = new QFilter(filterKey, comparison, filterValue);
    }

    /**
     * Leaves filterKey, comparison and filterValue null, so passing such an instance to
     * or(FilterCondition) or and(FilterCondition) fails checkFilterCondit on its empty key.
     */
    public FilterCondition(QFilter qFilter){
        if (qFilter == null) {
            String errMsg = ResManager.loadKDString("kd.scmc.msmob.pojo.FilterCondition.FilterCondition(QFilter qFilter)的入参【qFilter】不能为空，请检查。",
                    "FilterCondition_3", "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        this.qFilter = qFilter;
    }

    /**
     * <pre>
     *    创建OR查询条件
     * </pre>
     */
    public FilterCondition or(String filterKey, String comparison, Object filterValue) {
        this.sysFilter = false;
        // Overwriting the fields makes the getters report the last condition added: new
        // FilterCondition("a", "=", 1).or("b", "=", 2) then returns "b" from getFilterKey.
        this.filterKey = filterKey;
        this.comparison = comparison;
        this.filterValue = filterValue;
        this.qFilter.or(filterKey, comparison, filterValue);
        return this;
    }

    /**
     * <pre>
     *     创建And查询条件
     * </pre>
     */
    public FilterCondition and(String filterKey, String comparison, Object filterValue) {
        this.sysFilter = false;
        this.filterKey = filterKey;
        this.comparison = comparison;
        this.filterValue = filterValue;
        this.qFilter.and(filterKey, comparison, filterValue);
        return this;
    }

    /**
     * <pre>
     *      增加OR查询条件
     *  </pre>
     */
    public FilterCondition or(QFilter qFilter) {
        this.sysFilter = false;
        // Unlike the key-based overloads, the recorded key, comparison and value stay those of the
        // previous condition.
        this.qFilter.or(qFilter);
        return this;
    }

    public FilterCondition or(FilterCondition filterCondit) {
        checkFilterCondit(filterCondit);
        this.sysFilter = false;
        this.filterKey = filterCondit.filterKey;
        this.comparison = filterCondit.comparison;
        this.filterValue = filterCondit.filterValue;
        // A new QFilter is built from the other instance's recorded fields, so only its last
        // condition is added; for ("x","=",1).and("y","=",2) this adds only y = 2, not x = 1.
        this.qFilter.or(new QFilter(filterCondit.filterKey, filterCondit.comparison, filterCondit.filterValue));
        return this;
    }

    /**
     * <pre>
     *     增加AND查询条件
     * </pre>
     */
    public FilterCondition and(QFilter qFilter) {
        this.sysFilter = false;
        // The recorded fields are left unchanged here as well.
        this.qFilter.and(qFilter);
        return this;
    }

    public FilterCondition and(FilterCondition filterCondit) {
        checkFilterCondit(filterCondit);
        this.sysFilter = false;
        this.filterKey = filterCondit.filterKey;
        this.comparison = filterCondit.comparison;
        this.filterValue = filterCondit.filterValue;
        // Same rule as or(FilterCondition): only the other instance's last recorded condition is
        // joined.
        this.qFilter.and(new QFilter(filterCondit.filterKey, filterCondit.comparison, filterCondit.filterValue));
        return this;
    }

    /**
     * <pre>
     * 	用 QFilter.of 按表达式创建条件，并按 logicSymbol 以 AND 或 OR 追加；
     *  Params的方式代入，请记得按照 QFilter，构造规范传递参数
     * </pre>
     *
     * @param exParams
     */
    public FilterCondition of(String ex, LogicSymbol logicSymbol, Object... exParams) {
        this.sysFilter = false;
        // Any symbol other than AND, including null, takes the OR branch; isNull and isNotNull
        // below follow the same rule.
        if (LogicSymbol.AND == logicSymbol) {
            this.qFilter.and(QFilter.of(ex, exParams));
        } else {
            this.qFilter.or(QFilter.of(ex, exParams));
        }
        return this;
    }

    /**
     * <pre>
     *  判定属性为空
     * </pre>
     *
     * @param filterKey
     * @param logicSymbol
     */
    public FilterCondition isNull(String filterKey, LogicSymbol logicSymbol) {
        this.sysFilter = false;
        if (LogicSymbol.AND == logicSymbol) {
            this.qFilter.and(QFilter.isNull(filterKey));
        } else {
            this.qFilter.or(QFilter.isNull(filterKey));
        }
        return this;
    }

    /**
     * <pre>
     *  判定属性不为空
     * </pre>
     *
     * @param filterKey
     * @param logicSymbol
     */
    public FilterCondition isNotNull(String filterKey, LogicSymbol logicSymbol) {
        this.sysFilter = false;
        if (LogicSymbol.AND == logicSymbol) {
            this.qFilter.and(QFilter.isNotNull(filterKey));
        } else {
            this.qFilter.or(QFilter.isNotNull(filterKey));
        }
        return this;
    }

    /**
     * Rejects null, an empty filterKey or an empty comparison with a KDBizException; a sys-type
     * condition always fails because its comparison is never set.
     */
    private void checkFilterCondit(FilterCondition filterCondit) {
        if (filterCondit == null) {
            String errMsg = ResManager.loadKDString("【FilterCondition.checkFilterCondit】方法的入参【filterCondit】不能为空，请检查。",
                    "FilterCondition_0", "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        if (StringUtils.isEmpty(filterCondit.filterKey)) {
            String errMsg = ResManager.loadKDString("【FilterCondition.checkFilterCondit】方法的入参【filterCondit】的【filterKey】属性值不能为空，请检查。",
                    "FilterCondition_1", "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
        if (StringUtils.isEmpty(filterCondit.comparison)) {
            String errMsg = ResManager.loadKDString("【FilterCondition.checkFilterCondit】方法的入参【filterCondit】的【comparison】属性值不能为空，请检查。",
                    "FilterCondition_2", "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }
    }

    /**
     * <pre>
     * 	构建sys类型的过滤条件，不生成 QFilter
     * </pre>
     *
     * @param filterKey
     * @param filterValue
     */
    public FilterCondition(String filterKey, Object filterValue) {
        // Comparison and qFilter stay null, so getFilter returns null for this kind of condition.
        this.sysFilter = true;
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    public boolean sysFilter() {
        return this.sysFilter;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public Object getFilterValue() {
        return filterValue;
    }

    public QFilter getFilter() {
        // Returns the live QFilter rather than a new one, so changes the caller makes to it show
        // up in this condition.
        return this.qFilter;
    }

}
