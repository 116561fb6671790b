/*
 * Checks data source configuration records on submit. For each record it first confirms that a set
 * mobile form number exists as metadata, and stops there if it does not. It then requires at least
 * one field mapping row. Each row goes through checkEntryField, which compares the field types and
 * runs the text length comparison only when the types pass. Errors are added per record with
 * ErrorLevel.Error, so one record can collect one message for each failing row.
 */
package kd.scmc.msmob.plugin.op.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.common.utils.MetaUtils;

/**
 *
 * 数据源配置提交校验器
 *
 */

public class DataSourceConfigSubmitValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entityObj = dataEntity.getDataEntity();
            DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            // A null form gives an empty key, which skips the existence check and goes straight on
            // to the entry checks.
            String mobFormKey = (mobForm == null) ? "" : mobForm.getString("number");
            // 是否存在页面元数据
            if (StringUtils.isNotEmpty(mobFormKey) && !MetaUtils.isExistsMeta(mobFormKey)) {
                String errMsg = String.format(
                        ResManager.loadKDString("页面元数据【%s】不存在，可能已经被删除，请检查。",
                                "DataSourceConfigServiceImpl_notExists", "scmc-msmob-form", new Object[0]),
                        mobFormKey);
                this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
                // When the form is missing, the rows are not checked, so no row errors are added
                // on top of this one.
                continue;
            }
            // 提交时这里不能为空
            DynamicObjectCollection entrys = entityObj.getDynamicObjectCollection("entryentity");
            if (entrys == null || entrys.isEmpty()) {
                String msg =
                        ResManager.loadKDString("数据源配置的【字段映射关系】分录数据不能为空，请检查。\n",
                                "DataSourceConfigSubmitValidator_1", "mpscmm-msmob-form", new Object[0]);
                this.addMessage(dataEntity, msg, ErrorLevel.Error);
            } else {
                // 对字段映射关系的分录进行多字段校验
                for (int i = 0; i < entrys.size(); i++) {
                    DynamicObject row = entrys.get(i);
                    // The zero-based index is passed along so messages can show a one-based row
                    // number; for example, i = 0 is reported as row 1.
                    this.checkEntryField(dataEntity, row, i);
                }
            }
        }
    }


    /**
     * 校验分录行
     *
     * @param dataEntity
     * @param entryRow
     * @param currEntryIndex
     */
    private void checkEntryField(final ExtendedDataEntity dataEntity, DynamicObject entryRow, int currEntryIndex) {
        // 匹配字段类型，如类型不一致直接报错，则不继续判断，否则进行长度比较
        boolean checkResult = this.checkFieldType(dataEntity, entryRow, currEntryIndex);
        // checkFieldType returns false only after adding its error. Returning here keeps each row
        // to at most one message, because checkTxtFieldLen also adds no more than one.
        if (!checkResult) {
            return;
        }
        // 校验字段长度的一致性
        this.checkTxtFieldLen(dataEntity, entryRow, currEntryIndex);
    }


    /**
     *
     * 校验PC端实体数据类型与移动端实体字段类型是否一致
     *
     * @param dataEntity
     * @param entryRow
     * @param entryRowIndex
     */
    private boolean checkFieldType(final ExtendedDataEntity dataEntity, DynamicObject entryRow, int entryRowIndex) {
        String mobFieldKey = entryRow.getString("mobfieldkey");
        String pcFieldKey = entryRow.getString("pcfieldkey");
        String mobFieldType = entryRow.getString("mobfieldtype");
        String pcFieldType = entryRow.getString("pcfieldtype");
        // If any of the four values is blank, the row counts as passing. checkTxtFieldLen still
        // runs for it.
        if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(pcFieldKey) || StringUtils.isEmpty(mobFieldType)
                || StringUtils.isEmpty(pcFieldType)) {
            // 不做字段类型校验
            return true;
        }
        // Pairs that the helper accepts pass even when the two type strings differ, and are never
        // compared directly.
        if (DataSourceConfigHelper.checkTypeExcepted(mobFieldType, pcFieldType)) {
            return true;
        }
        // The comparison is exact and case-sensitive on the stored type names.
        if (!mobFieldType.equals(pcFieldType)) {
            // The form number is read through a dotted path on the parent record. It is only used
            // to build the message.
            String mobFormKey = dataEntity.getDataEntity().getString("mobform.number");
            // %4$s receives entryRowIndex + 1, the row number users see. mobFieldKey fills both
            // %1$s and %5$s.
            String errMsg = String.format(
                    ResManager.loadKDString(
                            "移动表单字段【%1$s】与PC端实体字段【%2$s】的类型不一致，请核对移动表单【%3$s】的【字段映射关系】第【%4$s】行信息或修改移动表单字段【%5$s】的类型。\n",
                            "DataSourceConfigSubmitValidator_2", "scmc-msmob-form", new Object[0]),
                    mobFieldKey, pcFieldKey, mobFormKey, entryRowIndex + 1, mobFieldKey);
            this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
            return false;
        }
        return true;
    }


    /**
     *
     * 校验当前Txt表单字段与PC端对应实体字段长度是否一致
     *
     * @param dataEntity
     * @param entryRow
     * @param entryRowIndex
     */
    private void checkTxtFieldLen(final ExtendedDataEntity dataEntity, DynamicObject entryRow, int entryRowIndex) {
        String mobFieldKey = entryRow.getString("mobfieldkey");
        String pcFieldKey = entryRow.getString("pcfieldkey");
        String mobFormKey = dataEntity.getDataEntity().getString("mobform.number");
        // Without both field keys there is nothing to match, so lengths are not compared.
        if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(pcFieldKey)) {
            // 不做字段长度校验
            return;
        }
        // 校验字段类型为文本型的长度
        String mobFieldType = entryRow.getString("mobfieldtype");
        // Only these four mobile text property types have their lengths compared. Any other type
        // returns with no check. Only the mobile type is tested, because the type check has
        // already passed.
        if (!"TextProp".equals(mobFieldType) && !"LargeTextProp".equals(mobFieldType)
                && !"MuliLangTextProp".equals(mobFieldType)
                && !"TextAreaProp".equals(mobFieldType)) {
            return;
        }
        // 最小长度一致性校验
        int pcFieldMinLen = entryRow.getInt("pcfieldminlen");
        int mobFieldMinLen = entryRow.getInt("mobfieldminlen");
        // The minimum is compared first. A mismatch returns early, so if pc min 0 and mobile min 1
        // and the maximums also differ, only the minimum error is reported.
        if (pcFieldMinLen != mobFieldMinLen) {
            String errMsg = String.format(
                    ResManager.loadKDString(
                            "移动表单文本字段【%1$s】与PC端实体文本字段【%2$s】的【最小长度[%3$s]】不一致，请修改移动表单【%4$s】的【字段映射关系】第【%5$s】行移动表单文本字段【%6$s】的【最小长度】。",
                            "DataSourceConfigSubmitValidator_3", "scmc-msmob-form", new Object[0]),
                    mobFieldKey, pcFieldKey, pcFieldMinLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
            this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
            return;
        }
        // 最大长度一致性校验
        int pcFieldMaxLen = entryRow.getInt("pcfieldmaxlen");
        int mobFieldMaxLen = entryRow.getInt("mobfieldmaxlen");
        // The message quotes the PC maximum as the value the mobile field should match.
        if (mobFieldMaxLen != pcFieldMaxLen) {
            String errMsg = String.format(
                    ResManager.loadKDString(
                            "移动表单文本字段【%1$s】与PC端实体文本字段【%2$s】的【最大长度[%3$s]】不一致，请修改移动表单【%4$s】的【字段映射关系】第【%5$s】行移动表单文本字段【%6$s】的【最大长度】。",
                            "DataSourceConfigSubmitValidator_4", "scmc-msmob-form", new Object[0]),
                    mobFieldKey, pcFieldKey, pcFieldMaxLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
            // Msg:移动表单文本字段【rabcc】与PC端实体文本字段【编号rm_number】的【最大长度[22]】不一致，请修改移动表单【tesr】的【字段映射关系】第【1】行移动表单文本字段【rabcc】的【最大长度】。
            this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
        }
    }


}
