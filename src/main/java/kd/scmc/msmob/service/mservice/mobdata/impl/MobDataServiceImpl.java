/*
 * Loads the business records behind a mobile form. It resolves a data source config whose field
 * mapping ties keys to PropertyNodes of a PC entity, then builds three query parts from that
 * mapping and the FilterConstructor: a comma-separated select list, a QFilter for the search text
 * and filter conditions, and an order-by string. These parts go to BusinessDataServiceHelper.load,
 * or to loadWithPermission, capped at DEFAULT_SIZE rows. The config service is created on first
 * use and cached in an instance field. A config that cannot be found on lookup, or an empty field
 * mapping, raises KDBizException before any query runs.
 */
package kd.scmc.msmob.service.mservice.mobdata.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.consts.SearchConstructor;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.pojo.PropertyNode;
import kd.scmc.msmob.service.mservice.baseset.IDataSourceConfigService;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;
import kd.scmc.msmob.service.mservice.mobdata.IMobDataService;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 移动端数据服务接口<br>
 * <h1>处理业务单据的数据接口
 * 
 *
 */
public class MobDataServiceImpl implements IMobDataService {

    private static final Log log = LogFactory.getLog(MobDataServiceImpl.class);

    /**
     * Row cap passed to both load calls; this class does no paging, so rows past this count are
     * not returned.
     */
    private static final int DEFAULT_SIZE = 500; //默认查询条数
    /**
     * Filled on first use by getDataSourceConfigService and reused by this instance afterward.
     */
    private IDataSourceConfigService dataSourceConfigService;

    @Override
    public DynamicObject[] loadData(String mobBillKey, FilterConstructor filterConstructor) {
        // Passing null makes the three-argument overload look the config up from mobBillKey.
        return loadData(mobBillKey, filterConstructor, null);
    }

    @Override
    public DynamicObject[] loadData(String mobBillKey, FilterConstructor filterConstructor,
        DataSourceConfig dataSourceConfig) {
        // A null constructor is replaced by an empty one so the later getSearch, getFilters and
        // getSort calls have an object to work on.
        if (filterConstructor == null) {
            log.info("参数【filterConstructor】为null");
            filterConstructor = new FilterConstructor();
        }
        // try-with-resources closes the trace span whether the load returns or throws.
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "loadData")) {
            log.info("参数【filterConstructor】: 搜索内容【{}】，过滤内容【{}】，排序内容【{}】", filterConstructor.getSearch(),
                filterConstructor.getFilters(), filterConstructor.getSort());
            // A config supplied by the caller is used as is; only a missing one is looked up, and
            // that lookup throws if no config is bound to the form.
            if (dataSourceConfig == null) {
                dataSourceConfig = getDataSourceConfig(mobBillKey);
            }
            // getFieldMapping throws on a null or empty map, so the select list always starts from
            // at least one PropertyNode.
            Map<String, PropertyNode> fieldMapping = getFieldMapping(dataSourceConfig);
            Collection<PropertyNode> pcFieldPropNodes = fieldMapping.values();

            //添加查询字段,动态添加
            String selectFields = createSelectFields(pcFieldPropNodes);

            //创建过滤条件
            QFilter qFilter = createFilter(fieldMapping, filterConstructor);

            //添加排序
            String orderBy = createOrderBy(filterConstructor);

            log.info("参数【load】: 搜索key【{}】，搜索字段【{}】，过滤条件【{}】，排序【{}】，查询条数【{}】", dataSourceConfig.getPcEntityKey(),
                selectFields, ArrayUtils.toString(qFilter.toArray()), orderBy, DEFAULT_SIZE);
            //加载数据
            if (filterConstructor.isLoadWithPermission()) {
                return BusinessDataServiceHelper.loadWithPermission(dataSourceConfig.getPcEntityKey(), selectFields,
                    qFilter.toArray(), orderBy, DEFAULT_SIZE,
                    MetadataServiceHelper.getDataEntityType(dataSourceConfig.getMobFormKey()).getAppId());
            } else {
                return BusinessDataServiceHelper.load(dataSourceConfig.getPcEntityKey(), selectFields,
                    qFilter.toArray(), orderBy, DEFAULT_SIZE);
            }

        }
    }

    /***
     * 获取dataSourceConfig 数据源配置
     * 
     * @param mobBill 移动端表单标识
     * @return
     */
    private DataSourceConfig getDataSourceConfig(String mobBill) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "getDataSourceConfig")) {
            log.debug("执行方法【getDataSourceConfig】操作mobBill【{}】", mobBill);
            IDataSourceConfigService dataSourceConfigService = getDataSourceConfigService();
            DataSourceConfig dataSourceConfig = dataSourceConfigService.getDataSourceConfig(mobBill);
            // No bound config stops the load with a localized KDBizException rather than returning
            // an empty array.
            if (dataSourceConfig == null) {
                String errMsg = ResManager.loadKDString("该表单未绑定数据源，将获取不到数据", "MobDataServiceImpl_2",
                    "scmc-im-mobile");
                log.info("执行方法【getDataSourceConfig】dataSourceConfig 为null【{}】", mobBill);
                throw new KDBizException(errMsg);
            }

            log.info("执行方法【getDataSourceConfig】结束,获取dataSourceConfig 移动表名称【{}】，pc表名称【{}】，映射字段数量【{}】",
                dataSourceConfig.getMobFormKey(), dataSourceConfig.getPcEntityKey(),
                dataSourceConfig.getFieldMapping());

            return dataSourceConfig;
        }

    }

    /**
     * 获取字段映射关系
     * 
     * @param config
     * @return
     */
    private Map<String, PropertyNode> getFieldMapping(DataSourceConfig config) {
        // An empty mapping is rejected here because the select list and the system filters are
        // both built from it.
        Map<String, PropertyNode> fieldMapping = config.getFieldMapping();
        if (fieldMapping == null || fieldMapping.isEmpty()) {
            String errMsg = ResManager.loadKDString("字段映射无数据，请检查当前单据的映射配置", "MobDataServiceImpl_1", "scmc-im-mobile");
            throw new KDBizException(errMsg);
        }
        return fieldMapping;
    }

    /**
     * 创建查询字段
     * 
     * @param pcFieldPropNodes 映射字段信息
     * @return
     */
    private String createSelectFields(Collection<PropertyNode> pcFieldPropNodes) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createSelectFields")) {
            // Each mapped node adds exactly one key, so the list is sized to the mapping count;
            // two nodes that resolve to the same key add it twice.
            List<String> strings = new ArrayList<>(pcFieldPropNodes.size());
            for (PropertyNode propertyNode : pcFieldPropNodes) {
                addEntityTypeField(propertyNode, strings);
            }
            // Keys are joined with bare commas, e.g. billno and biztype give "billno,biztype".
            return strings.stream().collect(Collectors.joining(","));
        }
    }

    /**
     * 向上查找到父节点为实体类型的节点，添加该节点的字段标识
     * 
     * @param propertyNode
     * @param strings
     */
    private void addEntityTypeField(PropertyNode propertyNode, List<String> strings) {
        // Walks up the property tree until the parent is a MainEntityType, EntityType or
        // SubEntryType, then adds the key of the node just below it. For node C whose parent B has
        // some other type and whose grandparent A is a MainEntityType, B's key is added, not C's.
        // A chain that reaches a node without a parent throws NullPointerException at getType.
        PropertyNode parentNode = propertyNode.getParentNode();
        if (parentNode.getType() instanceof MainEntityType) { //主实体的上级为 MainEntityType
            strings.add(propertyNode.getFieldKey());
        } else if (parentNode.getType() instanceof EntityType) { //实体父级为 EntityType
            strings.add(propertyNode.getFieldKey());
        } else if (parentNode.getType() instanceof SubEntryType) { //分录子实体父级为 SubEntryType
            strings.add(propertyNode.getFieldKey());
        } else {
            addEntityTypeField(parentNode, strings);
        }
    }

    /**
     * 创建过滤条件
     * 
     * @param fieldMapping      字段映射关系
     * @param filterConstructor 过滤条件
     * @return
     */
    private QFilter createFilter(Map<String, PropertyNode> fieldMapping, FilterConstructor filterConstructor) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createFilter")) {
            // The always-true seed "1 = 1" lets each later condition be joined with and(); with no
            // search and no filters, this is the only condition sent to the query.
            QFilter qFilter = new QFilter("1", "=", 1);
            //搜索框
            SearchConstructor search = filterConstructor.getSearch();
            // Search is applied only when the text is non-empty, as a full-text match over every
            // field listed in the search constructor.
            if (search != null && !StringUtils.isEmpty(search.getSearchText())) {
                List<String> fields = search.getFields();
                qFilter.and(QFilter.ftlike(search.getSearchText(), fields.toArray(new String[0])));
            }

            List<FilterCondition> filters = filterConstructor.getFilters();
            if (filters != null) {
                for (FilterCondition condition : filters) {
                    // Non-system conditions already carry a QFilter written in the entity's field
                    // names and are added unchanged.
                    if (!condition.sysFilter()) {
                        //自定义筛选字段，移动端传入的参数为单据的字段，不需要映射
                        qFilter.and(condition.getFilter());
                        continue;
                    } else {
                        //系统内置标准筛选字段，移动端传入的参数为映射的数字，需要调用映射字段获取字段值，然后进行赋值，达到筛选效果
                        PropertyNode propertyNode = fieldMapping.get(condition.getFilterKey());
                        if (condition.getFilterValue() != null) {
                            if (propertyNode == null) {
                                continue;
                            }
                            createFieldFilter(qFilter, condition, propertyNode.getFieldKey());
                        }
                    }

                }
                // Logs how many elements the combined filter holds.
                log.info("执行方法【createSelectFields】结束filterConstructor【{}】", qFilter.toArray().length);
            }
            return qFilter;
        }
    }

    /**
     * 创建字段过滤条件
     * 
     * @param qFilter    过滤条件
     * @param condition  条件查询条件
     * @param fieldKey   字段Key
     */
    private void createFieldFilter(QFilter qFilter, FilterCondition condition, String fieldKey) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createFieldFilter")) {
            // The branch is chosen by the value's runtime type. For a collection, the name of each
            // row's "fbasedataid" object is gathered, skipping rows where it is null; rows named X
            // and Y give fieldKey.name in [X, Y].
            if (condition.getFilterValue() instanceof DynamicObjectCollection) {//当前单据--业务类型----拓展标类型
                DynamicObjectCollection value = (DynamicObjectCollection)condition.getFilterValue();
                ArrayList<String> bizTypeNames = new ArrayList<>(value.size());
                for (DynamicObject dynamicObject : value) {
                    DynamicObject bizType = dynamicObject.getDynamicObject("fbasedataid");
                    if (bizType != null) {
                        String bizTypeName = bizType.getString("name");
                        bizTypeNames.add(bizTypeName);
                    }
                }
                qFilter.and(fieldKey + ".name", "in", bizTypeNames);
            } else if (condition.getFilterValue() instanceof DateRange) { // 开始结束日期
                DateRange dateRange = (DateRange)condition.getFilterValue();
                // Both bounds are inclusive, so a range whose start and end are the same date
                // matches that date.
                qFilter.and(new QFilter(fieldKey, ">=", dateRange.getStartDate()));
                qFilter.and(new QFilter(fieldKey, "<=", dateRange.getEndDate()));
            } else if (condition.getFilterValue() instanceof String[]) {
                String[] value = (String[])condition.getFilterValue();
                ArrayList<String> mulComboList = new ArrayList<>(value.length);
                for (String mulCombo : value) {
                    // Null and empty entries are dropped, e.g. {"A", "", "B"} gives fieldKey in
                    // [A, B]; if every entry is empty the in list is empty.
                    if (!StringUtils.isEmpty(mulCombo)) {
                        mulComboList.add(mulCombo);
                    }
                }
                qFilter.and(fieldKey, "in", mulComboList);
            } else {
                // Any other type is matched for equality by its toString() form, so an Integer 5
                // is compared as "5".
                qFilter.and(new QFilter(fieldKey, "=", condition.getFilterValue().toString()));
            }
        }
    }

    /**
     * 创建排序
     * 
     * @param filterConstructor
     * @return
     */

    private String createOrderBy(FilterConstructor filterConstructor) {
        try (TraceSpan span = Tracer.create("MobDataServiceImpl", "createOrderBy")) {
            log.debug("执行方法【createOrderBy】filterConstructor【{}】", filterConstructor);
            StringBuilder orderBySb = new StringBuilder();

            // Stays null when no sort entry has a key, and that null is what loadData passes as
            // the ordering.
            String orderByStr = null;
            Map<String, BillSortType> sort = filterConstructor.getSort();
            if (sort != null && !sort.isEmpty()) {
                // Columns follow the map's iteration order, and each entry is written as key, a
                // space, then the BillSortType's string form; entries with a null key are skipped.
                for (Map.Entry<String, BillSortType> m : sort.entrySet()) {
                    String field = m.getKey();
                    if (field != null) {
                        orderBySb.append(field).append(' ').append(m.getValue()).append(',');
                    }
                }
                // Drops the trailing comma left by the loop, e.g. "billno ASC,date DESC," becomes
                // "billno ASC,date DESC". If every sort key is null the builder is empty and no
                // ordering is given.
                if (orderBySb.length() > 0) {
                    orderByStr = orderBySb.toString().substring(0, orderBySb.length() - 1);
                }
            }
            log.info("执行方法【createOrderBy】结束substring【{}】", orderByStr);
            return orderByStr;
        }

    }

    /**
     * 获取 {@link DataSourceConfigServiceImpl} 实例
     *
     * @return {@link IDataSourceConfigService}
     */
    private IDataSourceConfigService getDataSourceConfigService() {
        // Created on the first call and cached, so later loads on the same instance reuse one
        // config service.
        if (dataSourceConfigService == null) {
            dataSourceConfigService = new DataSourceConfigServiceImpl();
        }
        return dataSourceConfigService;
    }
}
