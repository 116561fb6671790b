/*
 * Checks each submitted configuration that maps mobile form fields to inventory query condition
 * fields. For each data entity, the mobile form number is read from "mobform". If it is empty or
 * has no metadata, one error is added and that entity's rows are skipped. Otherwise every row of
 * "entryentity" goes through checkEntryField, which runs the required-value check and then the
 * type check only if the first passed. Errors are collected through addMessage at Error level, so
 * one entity can collect one message per failing row, and checking continues over all rows.
 */
package kd.scmc.msmob.plugin.op.validator.invqueryfieldmap;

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
 * <pre>
 *  库存查询字段对应关系 提交校验器
 *  ①参与筛选的行必须维护移动表单字段名称
 *  ②移动表单字段与库存查询条件字段类型不一致  错误
 * </pre>
 *
 */
@Deprecated
public class InvQueryFieldMapConfigSubmitValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (final ExtendedDataEntity dataEntity : this.dataEntities) {
            final DynamicObject entityObj = dataEntity.getDataEntity();
            final DynamicObject mobForm = entityObj.getDynamicObject("mobform");
            // A null "mobform" yields an empty key, which fails the next test and produces the
            // error message with an empty placeholder.
            final String mobFormKey = mobForm == null ? "" : mobForm.getString("number");
            // Short-circuit evaluation means isExistsMeta is only called with a non-empty key.
            if (!StringUtils.isEmpty(mobFormKey) && MetaUtils.isExistsMeta(mobFormKey)) {
                final DynamicObjectCollection entryColl = entityObj.getDynamicObjectCollection("entryentity");
                for (int i = 0; i < entryColl.size(); i++) {
                    final DynamicObject row = entryColl.get(i);
                    // The zero-based index is passed so messages can report a one-based row, e.g.
                    // i = 2 is reported as row 3.
                    this.checkEntryField(dataEntity, row, i);
                }
            } else {
                final String errMsg = String.format(
                        ResManager.loadKDString("页面元数据【%s】不存在，可能已经被删除，请检查。",
                                "InvQueryFieldMapConfigSubmitValidator_0", "scmc-msmob-form", new Object[0]),
                        mobFormKey);
                // No row of this entity is checked once this error is added.
                this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
            }
        }
    }

    /**
     * 校验行数据：先校验必录，通过后再校验字段类型
     *
     * @param entryRow 当前行
     * @param i 当前行下标
     */
    private void checkEntryField(final ExtendedDataEntity dataEntity, final DynamicObject entryRow, final int i) {

        // 1.移动表单字段与库存查询条件字段一致-[字段校验]
        boolean checkResult = this.checkMustInput(dataEntity, entryRow, i);
        // A row that fails the required check gets exactly one message and no type message.
        if (!checkResult) {
            return;
        }
        this.checkFieldType(dataEntity, entryRow, i);
    }

    /**
     *
     * 行上的即时库存查询字段已参与筛选，但未维护移动表单字段
     *
     * @param entryRow 当前行
     * @param i 当前行下标
     * @return 校验是否通过
     */
    private boolean checkMustInput(final ExtendedDataEntity dataEntity, final DynamicObject entryRow, final int i) {
        // 勾选参与筛选，且【移动表单字段名称】为空时报错
        final boolean isFilter = entryRow.getBoolean("isfilter");
        // Rows not marked as filters pass this check whatever their mobile field name is.
        if (isFilter) {
            final String invFilterFieldKey = entryRow.getString("invfilterfieldkey");
            final String mobFieldName = entryRow.getString("mobfieldname");
            if (StringUtils.isEmpty(mobFieldName)) {
                // The form number is read by property path only to fill the message.
                final String mobFormKey = dataEntity.getDataEntity().getString("mobform.number");
                final String errMsg = String.format(
                        ResManager
                        .loadKDString("第%1$s行的【即时库存筛选字段[%2$s]】已启用【参与筛选】，"
                                + "请单击维护移动表单【%3$s】的【字段名称】维护字段信息。\n",
                                "InvQueryFieldMapConfigSubmitValidator_1", "scmc-msmob-form", new Object[0]),
                        i + 1, invFilterFieldKey, mobFormKey);
                this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
                // Returning false tells checkEntryField to skip the type check for this row.
                return false;
            }
        }
        return true;
    }

    /**
     * 检查移动表单字段与库存查询条件字段的类型是否一致【移动表单字段】
     *
     * @param entryRow 当前行
     * @param i 当前行下标
     */
    private void checkFieldType(final ExtendedDataEntity dataEntity, final DynamicObject entryRow, final int i) {
        final DynamicObject dataEntityDy = dataEntity.getDataEntity();
        final DynamicObject mobForm = dataEntityDy.getDynamicObject("mobform");
        // The form is read again because this method only receives the row; a null form ends the
        // check silently.
        if (mobForm == null) {
            return;
        }
        final String mobFormKey = mobForm.getString("number");
        final String invQueryOpType = dataEntityDy.getString("invqueryoptype");
        // Without an operation type, no type comparison is made.
        if (StringUtils.isEmpty(invQueryOpType)) {
            return;
        }
        // 移动表单字段Key
        final String mobFieldKey = entryRow.getString("mobfieldkey");
        final String mobFieldType = entryRow.getString("mobfieldtype");
        final String invFilterFieldKey = entryRow.getString("invfilterfieldkey");
        final String invFilterFieldType = entryRow.getString("invfilterfieldtype");
        // If any of the four values is empty, the row is skipped, so incompletely mapped rows are
        // never type-checked.
        if (StringUtils.isEmpty(mobFieldKey) || StringUtils.isEmpty(invFilterFieldKey) || StringUtils.isEmpty(mobFieldType)
                || StringUtils.isEmpty(invFilterFieldType)) {
            return;
        }

        // 允许的类型例外组合不做校验
        if (DataSourceConfigHelper.checkTypeExcepted(mobFieldType, invFilterFieldType)) {
            return;
        }

        // mobFieldKey 移动表单字段
        if (!mobFieldType.equals(invFilterFieldType)) {
            // The mobile field key fills two placeholders, and the form key is followed directly
            // by the operation type in the fourth and fifth.
            final String errMsg = String.format(
                    ResManager.loadKDString(
                            "移动表单字段【%1$s】与【库存查询条件-%2$s】字段【%3$s】的类型不一致，"
                            + "请核对移动表单【%4$s%5$s】的【库存查询字段映射关系】第【%6$s】行信息或修改移动表单字段【%7$s】的类型。\n",
                            "InvQueryFieldMapConfigSubmitValidator_2", "scmc-msmob-form", new Object[0]),
                    mobFieldKey, "msmob_invquerycondition", invFilterFieldKey, mobFormKey, invQueryOpType, i + 1,
                    mobFieldKey);
            this.addMessage(dataEntity, errMsg, ErrorLevel.Error);
        }

    }
}
