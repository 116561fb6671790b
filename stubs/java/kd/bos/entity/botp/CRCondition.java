// Stand-in for the host platform: a condition of a conversion rule: a filter of rows and an expression text.
package kd.bos.entity.botp;

import kd.bos.entity.filter.FilterCondition;

public class CRCondition {

    private final FilterCondition filterCondition = new FilterCondition();
    private String expression;

    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
