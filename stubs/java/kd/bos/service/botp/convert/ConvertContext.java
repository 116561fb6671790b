// Stand-in for the host platform: the context of a conversion run: its arguments, entity types, rules and options.
package kd.bos.service.botp.convert;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.botp.ConvertOpType;
import kd.bos.entity.botp.ConvertRuleElement;

public class ConvertContext {

    private Object inputArgs;
    private BillEntityType sourceMainType;
    private BillEntityType targetMainType;
    private final List<ConvertRuleElement> rules = new ArrayList<>();
    private final OperateOption option = OperateOption.create();
    private ConvertOpType convertOpType;

    public Object getInputArgs() {
        return inputArgs;
    }

    public void setInputArgs(Object inputArgs) {
        this.inputArgs = inputArgs;
    }

    public void setSourceMainType(BillEntityType sourceMainType) {
        this.sourceMainType = sourceMainType;
    }

    public void setTargetMainType(BillEntityType targetMainType) {
        this.targetMainType = targetMainType;
    }

    public List<ConvertRuleElement> getRules() {
        return rules;
    }

    public OperateOption getOption() {
        return option;
    }

    public void setConvertOpType(ConvertOpType convertOpType) {
        this.convertOpType = convertOpType;
    }
}
