// Stand-in for the host platform: a compiled conversion rule: its run condition and data filter, where the rule has them.
package kd.bos.service.botp.convert.compiler;

import kd.bos.entity.botp.ConvertRuleElement;

public class ConvertRuleCompiler {

    private final CRConditionCompiler ruleCondCompiler;
    private final CRConditionCompiler dataFilterCompiler;

    public ConvertRuleCompiler(ConvertRuleElement rule) {
        this.ruleCondCompiler = rule.getRunCondition() == null ? null : new CRConditionCompiler(rule.getRunCondition());
        this.dataFilterCompiler = rule.getDataFilter() == null ? null : new CRConditionCompiler(rule.getDataFilter());
    }

    public CRConditionCompiler getRuleCondCompiler() {
        return ruleCondCompiler;
    }

    public CRConditionCompiler getDataFilterCompiler() {
        return dataFilterCompiler;
    }
}
