// Stand-in for the host platform: the base of an operation plug-in, holding the operation's option and result.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.operate.result.OperationResult;

public abstract class AbstractOperationServicePlugIn {

    protected OperationResult operationResult = new OperationResult();
    private OperateOption option = OperateOption.create();

    public OperateOption getOption() {
        return option;
    }

    public void setOption(OperateOption option) {
        this.option = option;
    }

    public OperationResult getOperationResult() {
        return operationResult;
    }
}
