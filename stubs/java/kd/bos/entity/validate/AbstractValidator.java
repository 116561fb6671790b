// Stand-in for the host platform: the base of a validator; the host's part sets its records and reads its messages.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;

public abstract class AbstractValidator {

    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    public abstract void validate();

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    protected void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        // Drops record and level, which the platform keeps.
        validateResult.addErrorInfo(new OperateErrorInfo(message));
    }
}
