// Stand-in for the host platform: a compiled rule condition; its grid filters are its filter rows as QFilters.
package kd.bos.service.botp.convert.compiler;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.orm.query.QFilter;

public class CRConditionCompiler {

    private final CRCondition condition;

    public CRConditionCompiler(CRCondition condition) {
        this.condition = condition;
    }

    public List<QFilter> getGridQFilters() {
        List<QFilter> filters = new ArrayList<>();
        for (SimpleFilterRow row : condition.getFilterCondition().getFilterRow()) {
            filters.add(new QFilter(row.getFieldName(), row.getCompareType(), row.getValue()));
        }
        return filters;
    }
}
