/*
 * After the mobile bill's operation transaction, runs the same operation on the PC bill set up for
 * that mobile form, then copies its outcome into this plugin's own result.
 * afterExecuteOperationTransaction finds the PC entity key through the data source config of the
 * first mobile entity's type. For delete, unsubmit, audit and unaudit it passes the billId values.
 * Otherwise it deserializes PC bills from the pcEntityCache option variable, merges mobile data in
 * through processEntity and checks code rules before running. Subclasses supply getOperationKey
 * and may override processEntity, canExecuteWithId or getOperateOption.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

public abstract class BaseTplOp extends AbstractOperationServicePlugIn {
    private static final Log LOG = LogFactory.getLog(BaseTplOp.class);
    /**
     * The same key both chooses the path and names the operation run on the PC bill.
     */
    protected abstract String getOperationKey();

    /**
     * 处理实体数据
     * @param mobEntity 表格填写内容
     * @param pcEntity PC端实体数据
     * @return 整合并处理后的实体
     */
    protected DynamicObject processEntity(DynamicObject mobEntity, DynamicObject pcEntity) {
        // By default the PC entity is returned unchanged. Overrides copy mobile fields into it.
        LOG.debug("处理实体数据，移动数据：{}，PC实体数据：{}", mobEntity, pcEntity);
        return pcEntity;
    }

    /**
     * 处理操作后返回的操作结果
     * @param operationResult 后台操作的结果
     */
    protected void processOperationResult(OperationResult operationResult) {
        LOG.debug("处理操作结果， 操作结果： {}", operationResult);
        // A null result leaves this plugin's result as it was.
        if (operationResult != null) {
            InteractionContext context = operationResult.getInteractionContext();
            this.operationResult.setMessage(operationResult.getMessage());
            this.operationResult.setInteractionContext(context);
            if (context != null) {
                String showFormId = context.getCustShowFormId();
                // For this form only the short message is kept and the context is cleared, which
                // replaces the message and context copied just above.
                if ("im_bal_opresult".equals(showFormId)) {
                    // 该交互界面只返回简要信息
                    String simpleMessage = context.getSimpleMessage();
                    this.operationResult.setMessage(simpleMessage);
                    this.operationResult.setInteractionContext(null);
                }
            }
            this.operationResult.setSponsor(operationResult.getSponsor());
            this.operationResult.setFinishedTime(operationResult.getFinishedTime());
            this.operationResult.setStartTime(operationResult.getStartTime());
            this.operationResult.setValidateResult(operationResult.getValidateResult());
            this.operationResult.setAllErrorInfo(operationResult.getAllErrorInfo());
            this.operationResult.setBillCount(operationResult.getBillCount());
            this.operationResult.setBillNos(operationResult.getBillNos());
            this.operationResult.setClearText(operationResult.getClearText());
            this.operationResult.setSuccessPkIds(operationResult.getSuccessPkIds());
            this.operationResult.setSuccess(operationResult.isSuccess());
        }

    }

    /**
     * 事务后执行操作插件，
     * 在事务结束后对PC端单据执行操作
     * @param e 操作传参对象
     */
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        String operationKey = getOperationKey();
        DataSourceConfigServiceImpl dataSourceConfigService = new DataSourceConfigServiceImpl();
        //dataEntities[0]的业务对象即移动端配置的实体
        String mobFormKey = dataEntities[0].getDynamicObjectType().getName();
        DataSourceConfig dataSourceConfig = dataSourceConfigService.getDataSourceConfig(mobFormKey);
        String pcEntityKey = dataSourceConfig.getPcEntityKey();
        OperationResult operationResult;
        final boolean canExecuteWithId = canExecuteWithId();

        if (canExecuteWithId) {
            operationResult = executeWithId(operationKey, pcEntityKey, dataEntities);
        } else {
            operationResult = executeWithEntity(operationKey, pcEntityKey, dataSourceConfig, dataEntities);
        }
        processOperationResult(operationResult);
    }

    /**
     * 判断操作能否仅根据ID执行
     * 仅能够根据ID执行的操作为：删除、撤销提交、审核、反审核
     * @return 是否能够仅使用ID执行操作
     */
    protected boolean canExecuteWithId(){
        String operationKey = getOperationKey();
        final boolean canExecuteWithId;
        switch (operationKey) {
            case "delete":
            case "unsubmit":
            case "audit":
            case "unaudit":
                canExecuteWithId = true;
                break;
            case "save":
            case "submit":
            // save, submit and any key not listed here take the entity path.
            default:
                canExecuteWithId = false;
                break;
        }
        return canExecuteWithId;
    }

    /**
     * 根据ID执行操作
     * @param operationKey 操作标识
     * @param pcEntityKey PC实体标识
     * @param dataEntities 移动端单据实体集合
     * @return 后台操作的结果
     */
    private OperationResult executeWithId(String operationKey, String pcEntityKey, DynamicObject[] dataEntities) {
        List<Long> ids = new ArrayList<>(dataEntities.length);
        for (DynamicObject dataEntity : dataEntities) {
            // Each mobile entity's billId is used as the PC bill's primary key.
            final Long billId = dataEntity.getLong("billId");
            ids.add(billId);
        }
        LOG.info("根据ID执行， ID列表： {}", ids);
        return OperationServiceHelper.executeOperate(operationKey, pcEntityKey,
                ids.toArray(),
                getOperateOption());
    }

    /**
     * 根据实体数据执行操作
     * 首先对实体数据进行处理，将移动端数据同步至PC缓存的实体
     * 其次检查编码规则，避免实体获取时编码为空
     * @param operationKey 操作标识
     * @param pcEntityKey PC实体标识
     * @param dataSourceConfig 对应的数据源配置
     * @param dataEntities 移动端单据实体集合
     * @return 后台操作的结果
     */
    private OperationResult executeWithEntity(String operationKey,
                                              String pcEntityKey,
                                              DataSourceConfig dataSourceConfig,
                                              DynamicObject[] dataEntities) {
        List<DynamicObject> pcEntityList = new ArrayList<>(dataEntities.length);
        // One option object is shared by the code rule check and the operation call.
        OperateOption operateOption = getOperateOption();
        for (DynamicObject dataEntity : dataEntities) {
            //获取PC数据
            String pcEntityCacheStr = getOption().getVariableValue("pcEntityCache");
            if (StringUtils.isEmpty(pcEntityCacheStr)) {
                throw new KDBizException(
                        ResManager.loadKDString("操作中无法找到缓存的PC单据",
                                "Exception_pc_entity_not_found_error", "scmc-msmob-form"));
            }
            DynamicObject pcEntity = EntityCacheHelper.deserializeFromStringToEntity(pcEntityCacheStr,
                    MetadataServiceHelper.getDataEntityType(pcEntityKey));
            //回写移动端的内容至PC端实体
            pcEntity = processEntity(dataEntity, pcEntity);
            pcEntityList.add(pcEntity);
        }

        //校验编码规则
        checkCodeRule(pcEntityList, pcEntityKey, operateOption);

        return OperationServiceHelper.executeOperate(operationKey, pcEntityKey,
                pcEntityList.toArray(new DynamicObject[pcEntityList.size()]), operateOption);
    }


    /**
     * By default the PC entity is returned as is.
     */
    protected DynamicObject beforeExeOpAfterDelEntryRows(DynamicObject mobEntity,
            DynamicObject pcEntity) {
        return pcEntity;
    }

    protected void delEntryRows(DynamicObject pcEntity, OperateOption option) {
    }


    /**
     * 校验编码规则
     * @param pcEntityList PC实体列表
     * @param pcEntityKey PC实体标识
     * @param option 操作参数
     */
    private void checkCodeRule(List<DynamicObject> pcEntityList, String pcEntityKey, OperateOption option) {

        Map<String, String> opVariables = option.getVariables();
        String isPushSaved = opVariables.get("isPushSaved");
        // The check runs only when isPushSaved is present and does not parse as true.
        // Boolean.parseBoolean treats any text but "true", in any letter case, as false, so a
        // value such as "no" also triggers the check.
        if (!StringUtils.isEmpty(isPushSaved) && !Boolean.parseBoolean(isPushSaved)) {
            // The first entity's display name is used only in the error message.
            String billName = pcEntityList.get(0).getDynamicObjectType().getDisplayName().toString();
            List<String> numbers;
            List<Object> billNoList =
                    pcEntityList.stream().map(entity -> entity.get("billno"))
                            .filter(billNo -> billNo != null && !"".equals(billNo)).collect(Collectors.toList());
            // If every entity already has a non-empty billno, the code rule service is not asked.
            if (billNoList.size() == pcEntityList.size()) {
                return;
            }
            numbers = CodeRuleServiceHelper.getNumbers(pcEntityKey, pcEntityList);
            // Only the first number returned is checked. A null list, an empty list or a null
            // first entry means the rule is missing or disabled, and the bill name goes into the
            // error.
            if (numbers == null || numbers.isEmpty() || numbers.get(0) == null) {
                String errMsg = String.format(ResManager.loadKDString(
                        "%s没有配置或未启用编码规则，请前往【系统服务云】->【配置工具】->【编码规则】下检查该配置。",
                        "BaseTplOp_0",
                        "scmc-mobim-form"), billName);
                throw new KDBizException(errMsg);
            }
        }
    }

    /**
     * 获取操作参数
     * 设置非严格校验，并关闭权限校验
     * @return 操作参数
     */
    protected OperateOption getOperateOption() {
        // Both execution paths get their option from here, so every PC operation runs with strict
        // checking and permission checks turned off.
        OperateOption option = getOption();
        option.setVariableValue("isStrict", String.valueOf(Boolean.FALSE));
        option.setVariableValue("ishasright", String.valueOf(false));
        return option;
    }
}
