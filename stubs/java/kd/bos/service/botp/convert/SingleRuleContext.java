// Stand-in for the host platform: the context of one rule's run: the rule, its compiled form and the actions done.
package kd.bos.service.botp.convert;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.service.botp.convert.compiler.ConvertRuleCompiler;

public class SingleRuleContext {

    private ConvertContext context;
    private ConvertRuleElement rule;
    private ConvertRuleCompiler ruleCompiler;
    private final List<String> doneActions = new ArrayList<>();

    public void setContext(ConvertContext context) {
        this.context = context;
    }

    public ConvertRuleElement getRule() {
        return rule;
    }

    public void setRule(ConvertRuleElement rule) {
        this.rule = rule;
    }

    public ConvertRuleCompiler getRuleCompiler() {
        return ruleCompiler;
    }

    public void setRuleCompiler(ConvertRuleCompiler ruleCompiler) {
        this.ruleCompiler = ruleCompiler;
    }

    public List<String> getDoneActions() {
        return doneActions;
    }
}
