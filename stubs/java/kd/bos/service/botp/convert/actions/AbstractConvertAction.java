// Stand-in for the host platform: a step of a rule's run; it records itself on the rule's context, and only compiling has more to do here.
package kd.bos.service.botp.convert.actions;

import kd.bos.service.botp.convert.ConvertContext;
import kd.bos.service.botp.convert.ConvertResultManager;
import kd.bos.service.botp.convert.SingleRuleContext;
import kd.bos.service.botp.convert.SingleRuleResultManager;

public abstract class AbstractConvertAction {

    protected final ConvertContext context;
    protected final ConvertResultManager resultManager;
    protected SingleRuleContext ruleContext;
    protected SingleRuleResultManager ruleResultManager;

    protected AbstractConvertAction(ConvertContext context, ConvertResultManager resultManager) {
        this.context = context;
        this.resultManager = resultManager;
    }

    public void setRuleContext(SingleRuleContext ruleContext) {
        this.ruleContext = ruleContext;
    }

    public void setRuleResultManager(SingleRuleResultManager ruleResultManager) {
        this.ruleResultManager = ruleResultManager;
    }

    public void action() {
        ruleContext.getDoneActions().add(getClass().getSimpleName());
    }
}
