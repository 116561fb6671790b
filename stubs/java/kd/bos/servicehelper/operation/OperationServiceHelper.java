// Stand-in for the host platform: runs save, submit, audit, unsubmit, unaudit and delete on the store, setting billstatus (or status); no plug-in or validator runs.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.DataStore;

public class OperationServiceHelper {

    /**
     * The data are records for save and submit, and records or ids for the others.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] data,
                                                 OperateOption option) {
        OperationResult result = new OperationResult();
        result.setStartTime(System.currentTimeMillis());
        for (Object item : data) {
            Object pk = item instanceof DynamicObject ? ((DynamicObject) item).getPkValue() : item;
            DynamicObject record = item instanceof DynamicObject && isSaving(operationKey)
                    ? (DynamicObject) item : DataStore.get(entityNumber, pk);
            if (record == null) {
                result.getAllErrorInfo().add(new OperateErrorInfo("数据不存在：" + pk));
                continue;
            }
            if ("delete".equals(operationKey)) {
                DataStore.remove(entityNumber, pk);
            } else {
                String status = statusAfter(operationKey);
                String statusField = record.getDataEntityType().getProperty("billstatus") != null ? "billstatus" : "status";
                if (status != null && record.getDataEntityType().getProperty(statusField) != null) {
                    record.set(statusField, status);
                }
                DataStore.save(record);
            }
            result.getSuccessPkIds().add(record.getPkValue());
            if (record.getDataEntityType().getProperty("billno") != null) {
                result.getBillNos().put(record.getPkValue(), record.getString("billno"));
            }
        }
        result.setBillCount(data.length);
        result.setSuccess(result.getAllErrorInfo().isEmpty());
        result.setMessage(result.isSuccess() ? operationKey + "成功"
                : result.getAllErrorInfo().get(0).getMessage());
        result.setFinishedTime(System.currentTimeMillis());
        return result;
    }

    private static boolean isSaving(String operationKey) {
        return "save".equals(operationKey) || "submit".equals(operationKey);
    }

    private static String statusAfter(String operationKey) {
        switch (operationKey) {
            case "submit":
                return "B";
            case "audit":
                return "C";
            case "unsubmit":
            case "unaudit":
                return "A";
            default:
                return null;
        }
    }
}
