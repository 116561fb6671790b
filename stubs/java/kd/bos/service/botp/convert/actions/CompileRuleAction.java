// Stand-in for the host platform: compiles the rule's run condition and data filter into the rule's context.
package kd.bos.service.botp.convert.actions;

import kd.bos.service.botp.convert.ConvertContext;
import kd.bos.service.botp.convert.ConvertResultManager;
import kd.bos.service.botp.convert.compiler.ConvertRuleCompiler;

public class CompileRuleAction extends AbstractConvertAction {

    public CompileRuleAction(ConvertContext context, ConvertResultManager resultManager) {
        super(context, resultManager);
    }

    @Override
    public void action() {
        super.action();
        ruleContext.setRuleCompiler(new ConvertRuleCompiler(ruleContext.getRule()));
    }
}
