/*
 * Checks data source configuration records before data is synchronized. A record with no mobile
 * form is skipped entirely. A form number that is set but not found as metadata gives one error
 * and ends that record's checks. Otherwise two separate checks follow: the record must be
 * persisted, and its field mapping entry must not be empty. A record can fail both checks and get
 * both errors.
 */
package kd.scmc.msmob.plugin.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.scmc.msmob.common.utils.MetaUtils;

/**
 *
 * 数据源配置同步数据校验器
 *
 */

public class DataSourceConfigSyncValidator extends AbstractValidator {

    @Override
    public void validate() {

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entityObj = dataEntity.getDataEntity();
            DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            // Unlike the save and submit validators, a null form here skips every check, including
            // the empty-entry check.
            if (mobForm == null) {
                // 无移动表单字段的数据不做校验
                continue;
            }
            // 判断移动表单是否存在
            String mobFormKey = mobForm.getString("number");
            // An empty form number skips the lookup, and the persistence and entry checks still
            // run.
            if (StringUtils.isNotEmpty(mobFormKey) && !MetaUtils.isExistsMeta(mobFormKey)) {
                String errMsg = String.format(
                        // 页面元数据【%s】不存在，可能已经被删除，请检查。
                        ResManager.loadKDString("页面元数据【%s】不存在，可能已经被删除，请检查。",
                                "DataSourceConfigServiceImpl_notExists", "scmc-msmob-form", new Object[0]),
                        mobFormKey);
                this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
                continue;
            }
            // mobForm is non-null at this point, so this chained read always has a form to read
            // from.
            String mobFormNumber = entityObj.getDynamicObject("mobform").getString("number");// 移动表单
            // 是否已保存
            if (!MetaUtils.isPersistent(entityObj)) {
                String msg = String.format(
                        // Msg:请先保存移动表单【tesr】的数据源配置再进行数据同步操作。\n
                        ResManager.loadKDString("请先保存移动表单【%s】的数据源配置再进行数据同步操作。\n",
                                "DataSourceConfigSyncValidator_0", "scmc-msmob-form", new Object[0]),
                        mobFormNumber);
                this.addMessage(dataEntity, msg, ErrorLevel.Error);
            }
            // 是否判空
            DynamicObjectCollection entrys = entityObj.getDynamicObjectCollection("entryentity");
            // Null and empty collections are treated the same. This error is added whether or not
            // the persistence error was added above.
            if (entrys == null || entrys.isEmpty()) {
                String msg =
                        ResManager.loadKDString("数据源配置的【字段映射关系】分录数据不能为空，请检查。\n",
                                "DataSourceConfigSyncValidator_1", "scmc-msmob-form", new Object[0]);
                this.addMessage(dataEntity, msg, ErrorLevel.Error);
            }
        }
    }

}
