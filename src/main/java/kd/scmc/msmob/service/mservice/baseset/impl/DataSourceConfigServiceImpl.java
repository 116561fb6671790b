/*
 * Builds a DataSourceConfig for one mobile form from the enabled, status "C" record of
 * mob_datasourceconfig, checked against both the mobile form's metadata and the PC entity's
 * property nodes. getDataSourceConfig checks the key and the page metadata, loads the record once,
 * then hands its collections to the private helpers: buildFieldMapping (with checkTxtFieldLen per
 * row), getSearchFieldKeys, getEntryMappingRelationships and getMobEntryKeyToFiledKeys. Rows that
 * name a field missing on either side are logged and skipped. A type or text-length mismatch
 * aborts the whole call with KDBizException. The only shared state is the static logger and the
 * select-field list.
 */
package kd.scmc.msmob.service.mservice.baseset.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.TextProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.business.helper.DataSourceConfigHelper;
import kd.scmc.msmob.business.helper.change.MetaResolveHelper;
import kd.scmc.msmob.business.helper.change.MobilePageRelation;
import kd.scmc.msmob.common.utils.MetaUtils;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;

/**
 * 数据源配置Service
 *
 */
public class DataSourceConfigServiceImpl implements IDataSourceConfigService {

    /**
     * One static logger for the class. Missing-field cases go here as warnings, and each thrown
     * error is also logged before it is raised.
     */
    private static final Log log = LogFactory.getLog(DataSourceConfigServiceImpl.class);

    /**
     * Comma-separated property list handed to loadSingle. The code later reads mobform (including
     * mobform.number), pcentityobject and the entryentity, searchkeyentry and entrymappingentity
     * columns from the loaded record, so these must be named here.
     */
    private static final String SELECT_FIELDS = "mobform,pcentityobject,entryentity.mobfieldkey,entryentity." +
            "pcfieldkey,entryentity.pcfieldminlen,entryentity.mobfieldminlen,entryentity.mobentrykey," +
            "entryentity.pcfieldmaxlen,entryentity.mobfieldmaxlen,searchkeyentry.searchfieldkey," +
            "entrymappingentity.mob_entryidkey,entrymappingentity.mob_entrykey,entrymappingentity.pc_entryidkey" +
            ",entrymappingentity.pc_entrykey";

    /**
     * Validation runs in a fixed order: empty key, then page metadata existence, then the
     * configuration record. Only after that are the helpers run on the loaded record, and their
     * results are copied into a new DataSourceConfig.
     */
    @Override
    public DataSourceConfig getDataSourceConfig(String mobFormKey) {
        log.info("【DataSourceConfigServiceImpl】类调用的【getDataSourceConfig】方法的入参【mobFormKey】：{}", mobFormKey);
        // Rejects a null or empty key before any metadata or database lookup. The error text is
        // localized through ResManager.
        if (StringUtils.isEmpty(mobFormKey)) {
            String errMsg = ResManager.loadKDString("【DataSourceConfigServiceImpl】类调用的【getDataSourceConfig】方法的入参【mobFormKey】值不能为空。",
                    "DataSourceConfigServiceImpl_0",
                    "scmc-msmob-form");
            throw new KDBizException(errMsg);
        }

        // A form whose page metadata no longer exists is reported with its key in both a warning
        // log and a localized error. The configuration query is never reached.
        if (!MetaUtils.isExistsMeta(mobFormKey)) {
            String errMsg = String.format(ResManager.loadKDString("页面元数据【%s】不存在，可能已经被删除，请检查。",
                            "DataSourceConfigServiceImpl_notExists",
                            "scmc-msmob-form"),
                    mobFormKey);
            log.warn("页面元数据【{}】不存在，可能已经被删除，请检查。", mobFormKey);
            throw new KDBizException(errMsg);
        }

        DataSourceConfig dataSourceConfig = new DataSourceConfig();
        // Only a configuration that is enabled ("1"), has status "C" and belongs to the given
        // mobile form number can match. A null result covers a missing record as well as a
        // disabled one or one not at "C".
        QFilter qFilter = new QFilter("enable", "=", "1");
        qFilter.and("status", "=", "C");
        qFilter.and("mobform.number", "=", mobFormKey);
        DynamicObject dataSrcConfig = BusinessDataServiceHelper.loadSingle("mob_datasourceconfig", SELECT_FIELDS, qFilter.toArray());
        if (dataSrcConfig == null) {
            String errMsg = String.format(
                    ResManager.loadKDString("移动表单【%s】对应的数据源配置为空，请先维护或启用该移动表单的数据源配置。",
                    "DataSourceConfigServiceImpl_1",
                    "scmc-msmob-form"),
                    mobFormKey);
            log.warn("移动表单【{}】对应的数据源配置为空或已禁用，请先维护或启用该移动表单的数据源配置。", mobFormKey);
            throw new KDBizException(errMsg);
        }
        // The PC entity's number is the key both for building the property-node map and for the
        // warnings in the helpers.
        DynamicObject pcEntity = dataSrcConfig.getDynamicObject("pcentityobject");
        String pcEntityObjKey = pcEntity.getString("number"); // PC端实体标识
        DynamicObjectCollection entryRows = dataSrcConfig.getDynamicObjectCollection("entryentity");
        DynamicObjectCollection searchKeyEntryRows = dataSrcConfig.getDynamicObjectCollection("searchkeyentry");
        DynamicObjectCollection entryMappingColl = dataSrcConfig.getDynamicObjectCollection("entrymappingentity");
        // 缓存实体和其所有属性元数据信息，方便后面的获取
        Map<String, PropertyNode> pcPropNodeMap = DataSourceConfigHelper.getPcPropNodeMap(pcEntityObjKey);
        // pcPropNodeMap is built once and shared by the field mapping and the search-key step, so
        // the PC metadata is only resolved once. buildFieldMapping runs first, so a type or length
        // mismatch throws before any search keys or entry relations are gathered.
        Map<String, PropertyNode> fieldMapping = buildFieldMapping(mobFormKey, pcEntityObjKey, pcPropNodeMap, entryRows);
        List<String> searchFieldKeys = getSearchFieldKeys(mobFormKey, pcEntityObjKey, pcPropNodeMap, searchKeyEntryRows);
        List<EntryMappingRelationship> entryMappingRelationships = getEntryMappingRelationships(entryMappingColl);
        // Unlike the other helpers, this one takes the whole record. It reads entryentity again
        // and uses mobform.number to resolve the mobile page layout.
        Map<String, List<String>> mobEntryKeyToFiledKeys = getMobEntryKeyToFiledKeys(dataSrcConfig);

        dataSourceConfig.setMobFormKey(mobFormKey);
        dataSourceConfig.setPcEntityKey(pcEntityObjKey);
        dataSourceConfig.setFieldMapping(fieldMapping);
        dataSourceConfig.setEntryMappingRelationships(entryMappingRelationships);
        dataSourceConfig.setSearchFieldKeys(searchFieldKeys);
        dataSourceConfig.setMobEntryKeyToFieldKeys(mobEntryKeyToFiledKeys);
        return dataSourceConfig;
    }

    /**
     * 获取表体之间的映射关系
     */
    private List<EntryMappingRelationship> getEntryMappingRelationships(DynamicObjectCollection entryMappingColl) {
        // Always returns a mutable list, never null. It is empty when the record has no
        // entry-mapping rows.
        List<EntryMappingRelationship> entryMappingRelations = new ArrayList<>(10);
        if (entryMappingColl == null || entryMappingColl.isEmpty()) {
            return entryMappingRelations;
        }
        // One relationship per row, with the four keys copied as they are. Nothing here checks
        // them against form or entity metadata, so blank values pass through.
        for (DynamicObject entryMappingRelation : entryMappingColl) {
            EntryMappingRelationship entryMappingRelationship = new EntryMappingRelationship();
            String mobEntryKey = entryMappingRelation.getString("mob_entrykey");
            String mobEntryIdKey = entryMappingRelation.getString("mob_entryidkey");
            String pcEntryKey = entryMappingRelation.getString("pc_entrykey");
            String pcEntryIdKey = entryMappingRelation.getString("pc_entryidkey");
            entryMappingRelationship.setMobEntryKey(mobEntryKey);
            entryMappingRelationship.setMobEntryIdKey(mobEntryIdKey);
            entryMappingRelationship.setPcEntryKey(pcEntryKey);
            entryMappingRelationship.setPcEntryIdKey(pcEntryIdKey);
            entryMappingRelations.add(entryMappingRelationship);
        }
        return entryMappingRelations;
    }

    /**
     * Groups mobile field keys by the mobile entry that holds them, using MobilePageRelation.
     * Fields whose entry name comes back empty are left out. Example: rows a, b, c where a and b
     * sit in entry e1 and c has no entry give {e1: [a, b]}. Duplicate rows give duplicate list
     * items.
     */
    private Map<String, List<String>> getMobEntryKeyToFiledKeys(DynamicObject dataSrcConfig) {
        DynamicObjectCollection entryColl = dataSrcConfig.getDynamicObjectCollection("entryentity");
        String mobileFormKey = dataSrcConfig.get("mobform.number").toString(); // 移动表单标识
        // The page layout is resolved before the empty check, so this lookup runs even when there
        // are no field rows.
        MobilePageRelation mobilePageRelation = MetaResolveHelper.resolveMobilePage(mobileFormKey);
        Map<String, List<String>> mobEntryKeyToFiledKeys = new HashMap<>(16);
        if (entryColl == null || entryColl.isEmpty()) {
            return mobEntryKeyToFiledKeys;
        }

        for (DynamicObject entryRow : entryColl) {
            String mobFieldKey = entryRow.getString("mobfieldkey"); // 移动端字段标识
            String mobEntryKey = mobilePageRelation.getEntryNameByFieldName(mobFieldKey);
            if (StringUtils.isNotEmpty(mobEntryKey)) {
                // Gets or creates the list for the entry. Putting it back each time just stores
                // the same list again.
                List<String> currEntryFieldKeys = mobEntryKeyToFiledKeys.get(mobEntryKey);
                if (currEntryFieldKeys == null) {
                    currEntryFieldKeys = new ArrayList<>(10);
                }
                currEntryFieldKeys.add(mobFieldKey);
                mobEntryKeyToFiledKeys.put(mobEntryKey, currEntryFieldKeys);
            }

        }

        return mobEntryKeyToFiledKeys;
    }

    /**
     * 构建字段映射集合
     *
     * @param mobFormKey     移动表单标识
     * @param pcEntityObjKey PC端实体标识
     * @param pcPropNodeMap  PC端实体所有属性节点
     * @param entryRows      字段映射分录集合
     * @return 字段映射集合
     */
    private Map<String, PropertyNode> buildFieldMapping(String mobFormKey, String pcEntityObjKey, Map<String, PropertyNode> pcPropNodeMap,
                                                        DynamicObjectCollection entryRows) {
        // getAllFields is keyed by field key. When it is empty no row could ever match, so the
        // call fails outright rather than returning an empty mapping.
        MainEntityType mobDataEntityType = MetadataServiceHelper.getDataEntityType(mobFormKey);
        Map<String, IDataEntityProperty> mobFormAllFields = mobDataEntityType.getAllFields();
        if (mobFormAllFields == null || mobFormAllFields.size() == 0) {
            String errMsg = String.format(ResManager.loadKDString("移动表单【%s】的字段为空，请先为该移动表单添加字段。",
                    "DataSourceConfigServiceImpl_2",
                    "scmc-msmob-form"),
                    mobFormKey);
            log.warn("移动表单【{}】的字段为空，请先为该移动表单添加字段。", mobFormKey);
            throw new KDBizException(errMsg);
        }
        Set<String> mobFormFields = mobFormAllFields.keySet();
        Map<String, PropertyNode> fieldMapping = new HashMap<>(16);
        // An indexed loop is used so that i + 1 can name the one-based row of the field-mapping
        // entry in the error messages.
        for (int i = 0; i < entryRows.size(); i++) {
            DynamicObject entryRow = entryRows.get(i);
            String mobFieldKey = entryRow.getString("mobfieldkey"); // 移动端字段标识
            // A row whose mobile field is no longer on the form is logged and skipped. The row is
            // left out of the result instead of failing the call.
            if (!mobFormFields.contains(mobFieldKey)) {
                log.warn("移动表单【{}】的字段【{}】已经被删除，请即时维护该移动表单的数据源配置。", mobFormKey, mobFieldKey);
                continue;
            }
            String pcFieldKey = entryRow.getString("pcfieldkey"); // PC端字段标识
            // A PC field key with no property node is treated the same way: logged, skipped, no
            // exception.
            PropertyNode pcPropNode = pcPropNodeMap.get(pcFieldKey);
            if (pcPropNode == null) {
                log.warn("PC端实体【{}】的字段【{}】已经被删除，请即时维护移动表单【{}】的数据源配置。", pcEntityObjKey, pcFieldKey, mobFormKey);
                continue;
            }
            /* 字段类型一致性校验 */
            IMetadata pcFieldType = pcPropNode.getType();
            IDataEntityProperty mobFieldType = mobFormAllFields.get(mobFieldKey);
            // A type mismatch is fatal, unlike the missing-field cases above. The whole
            // configuration load fails and the message points at the offending row.
            if (!DataSourceConfigHelper.checkTypeExcepted(mobFieldType, pcFieldType)) {
                log.warn("移动表单字段【{}】与PC端实体字段【{}】的类型不一致，请核对移动表单【{}】的【字段映射关系】第【{}】行信息或修改移动表单字段【{}】的类型。",
                        mobFieldKey, pcFieldKey, mobFormKey, i + 1, mobFieldKey);
                String errMsg = String.format(
                        ResManager.loadKDString("移动表单字段【%1$s】与PC端实体字段【%2$s】的类型不一致，请核对移动表单【%3$s】的【字段映射关系】第【%4$s】行信息或修改移动表单字段【%5$s】的类型。\n",
                        "DataSourceConfigSubmitValidator_2",
                        "scmc-msmob-form"),
                        mobFieldKey, pcFieldKey, mobFormKey, i + 1, mobFieldKey);
                throw new KDBizException(errMsg);
            }
            //检查文本字段最大长度与最小长度是否匹配
            this.checkTxtFieldLen(entryRow, mobFieldType, pcFieldType, mobFormKey, i);

            // Keyed by mobile field key. If two rows name the same mobile field, the later row's
            // PC node replaces the earlier one.
            fieldMapping.put(mobFieldKey, pcPropNode);
        }
        return fieldMapping;
    }

    /**
     * 检查文本字段的最大长度与最小长度是否与PC端实体的设置的最大长度与最小长度是否一致
     *
     * @param entryRow     数据源配置字段映射分录行
     * @param mobFieldType 移动表单字段类型
     * @param pcFieldType  PC端实体字段类型
     * @param mobFormKey   移动表单标识
     * @param entryRowIndex    数据源配置分录分录行索引
     */
    private void checkTxtFieldLen(DynamicObject entryRow, IMetadata mobFieldType, IMetadata pcFieldType,
                                  String mobFormKey, int entryRowIndex) {
        // Applies only when both sides are TextProp; every other type pair passes without a check.
        // Minimum length must match exactly and is checked before maximum. Example: PC min 0 and
        // max 50 against mobile min 0 and max 100 passes the minimum check, then fails on maximum.
        // The message shows 50 and the row number entryRowIndex + 1.
        if (mobFieldType instanceof TextProp && pcFieldType instanceof TextProp) {
            String pcFieldKey = entryRow.getString("pcfieldkey"); // PC端字段标识
            String mobFieldKey = entryRow.getString("mobfieldkey"); // 移动端字段标识
            TextProp pcTextProp = (TextProp) pcFieldType;
            TextProp mobTextProp = (TextProp) mobFieldType;

            // getMinLenth and getMaxLenth are the TextProp accessor names as the library spells
            // them.
            int pcFieldMinLen = pcTextProp.getMinLenth();
            int mobFieldMinLen = mobTextProp.getMinLenth();
            if (pcFieldMinLen != mobFieldMinLen) {
                log.warn("移动表单文本字段【{}】与PC端实体文本字段【{}】的【最小长度{}】不一致，请修改移动表单【{}】的【字段映射关系】第【{}】行移动表单文本字段【{}】的【最小长度】。",
                        mobFieldKey, pcFieldKey, pcFieldMinLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
                String errMsg = String.format(
                        ResManager.loadKDString("移动表单文本字段【%1$s】与PC端实体文本字段【%2$s】的【最小长度[%3$s]】的不一致，请修改移动表单【%4$s】的【字段映射关系】第【%5$s】行移动表单文本字段【%6$s】的【最小长度】。",
                                "DataSourceConfigSubmitValidator_3",
                                "scmc-msmob-form"),
                        mobFieldKey, pcFieldKey, pcFieldMinLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
                throw new KDBizException(errMsg);
            }

            int pcFieldMaxLen = pcTextProp.getMaxLenth();
            int mobFieldMaxLen = mobTextProp.getMaxLenth();
            if (mobFieldMaxLen != pcFieldMaxLen) {
                log.warn("移动表单文本字段【{}】与PC端实体文本字段【{}】的【最大长度{}】不一致，请修改移动表单【{}】的【字段映射关系】第【{}】行移动表单文本字段【{}】的【最大长度】。",
                        mobFieldKey, pcFieldKey, pcFieldMaxLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
                String errMsg = String.format(
                        ResManager.loadKDString("移动表单文本字段【%1$s】与PC端实体文本字段【%2$s】的【最大长度[%3$s]】不一致，请修改移动表单【%4$s】的【字段映射关系】第【%5$s】行移动表单文本字段【%6$s】的【最大长度】。",
                                "DataSourceConfigSubmitValidator_4",
                                "scmc-msmob-form"),
                        mobFieldKey, pcFieldKey, pcFieldMaxLen, mobFormKey, entryRowIndex + 1, mobFieldKey);
                throw new KDBizException(errMsg);
            }
        }
    }

    /**
     * 获取搜索字段标识列表
     *
     * @param mobFormKey      移动表单标识
     * @param pcPropNodeMap   PC端实体所有属性节点
     * @param pcEntityKey     PC端实体标识
     * @param searchFieldEntry 搜索字段分录集合
     * @return 搜索字段标识列表
     */
    private List<String> getSearchFieldKeys(String mobFormKey, String pcEntityKey, Map<String, PropertyNode> pcPropNodeMap,
                                            DynamicObjectCollection searchFieldEntry) {
        // Returns an empty mutable list, never null, when there are no search rows.
        List<String> searchFieldKeys = new ArrayList<>(10);
        if (searchFieldEntry == null || searchFieldEntry.isEmpty()) {
            return searchFieldKeys;
        }
        for (DynamicObject searchField : searchFieldEntry) {
            String searchFieldKey = searchField.getString("searchfieldkey");
            // Blank keys are skipped without a log. Keys with no PC property node are logged and
            // skipped. The rest keep their row order, and duplicates are kept.
            if (StringUtils.isNotEmpty(searchFieldKey)) {
                PropertyNode pcPropNode = pcPropNodeMap.get(searchFieldKey);
                if (pcPropNode == null) {
                    log.warn("PC端实体【{}】的字段【{}】已经被删除，请即时维护移动表单【{}】的数据源配置。", pcEntityKey, searchFieldKey, mobFormKey);
                    continue;
                }
                searchFieldKeys.add(searchFieldKey);
            }
        }
        return searchFieldKeys;
    }

}
