/*
 * Checks data source configuration records before they are saved. For each record, a mobile form
 * number that is set but not found by MetaUtils.isExistsMeta gives one error, and the record is
 * not checked further. Otherwise the record gets an error if its field mapping entry is empty.
 * Every record in dataEntities is checked, even after an earlier one fails.
 */
package kd.scmc.msmob.plugin.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.util.StringUtils;
import kd.scmc.msmob.common.utils.MetaUtils;

/**
 *
 * 数据源配置保存校验器
 *
 */

public class DataSourceConfigSaveValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entityObj = dataEntity.getDataEntity();
            DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            // A missing form reference becomes an empty key. The metadata lookup below is then
            // skipped, so a record with no form passes this check.
            String mobFormKey = (mobForm == null) ? "" : mobForm.getString("number");
            if (StringUtils.isNotEmpty(mobFormKey) && !MetaUtils.isExistsMeta(mobFormKey)) {
                String errMsg = String.format(
                        ResManager.loadKDString("页面元数据【%s】不存在，可能已经被删除，请检查。",
                                "DataSourceConfigServiceImpl_notExists", "scmc-msmob-form", new Object[0]),
                        mobFormKey);
                this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
                // Skipping the entry check means a record with a missing form gets only this one
                // error.
                continue;
            }
            // 保存时是否判空
            DynamicObjectCollection entrys = entityObj.getDynamicObjectCollection("entryentity");
            // A null collection and an empty one are treated the same. Only the presence of rows
            // matters here; their fields are not compared on save.
            if (entrys == null || entrys.isEmpty()) {
                String msg =
                        ResManager.loadKDString("数据源配置的【字段映射关系】分录数据不能为空，请检查。",
                                "DataSourceConfigSaveValidator_1", "scmc-msmob-form", new Object[0]);
                this.addMessage(dataEntity, msg, ErrorLevel.Error);
            }
        }

    }

}
