/*
 * Carries a mobile form's data source configuration in plain fields. These are the mobile form and
 * the PC entity it maps onto, the PC property node behind each mobile field, how mobile entries
 * pair with PC entries, the search field keys, and the mapped field keys under each mobile entry.
 * Every field starts null. Each setter keeps the collection it is given, so later changes to that
 * collection show through the getters.
 */
package kd.scmc.msmob.pojo;

import java.util.List;
import java.util.Map;

/**
 * 移动表单的数据源配置
 */
public class DataSourceConfig {
    private String mobFormKey;
    /**
     * fieldMapping holds PropertyNode values, the type DataSourceConfigHelper.getPcPropNodeMap
     * returns for a PC entity key.
     */
    private String pcEntityKey;
    // 移动端字段标识 - PC端属性节点
    private Map<String, PropertyNode> fieldMapping;
    /**
     * One EntryMappingRelationship per paired entry, each naming both sides' entry and id keys.
     */
    private List<EntryMappingRelationship> entryMappingRelationships;
    private List<String> searchFieldKeys;
    // 移动端分录标识 - 该分录下映射的字段标识
    private Map<String, List<String>> mobEntryKeyToFieldKeys;

    public String getMobFormKey() {
        return mobFormKey;
    }

    public void setMobFormKey(String mobFormKey) {
        this.mobFormKey = mobFormKey;
    }

    public String getPcEntityKey() {
        return pcEntityKey;
    }

    public void setPcEntityKey(String pcEntityKey) {
        this.pcEntityKey = pcEntityKey;
    }

    public Map<String, PropertyNode> getFieldMapping() {
        return fieldMapping;
    }

    public void setFieldMapping(Map<String, PropertyNode> fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public List<EntryMappingRelationship> getEntryMappingRelationships() {
        return entryMappingRelationships;
    }

    public void setEntryMappingRelationships(List<EntryMappingRelationship> entryMappingRelationships) {
        this.entryMappingRelationships = entryMappingRelationships;
    }

    public List<String> getSearchFieldKeys() {
        return searchFieldKeys;
    }

    public void setSearchFieldKeys(List<String> searchFieldKeys) {
        this.searchFieldKeys = searchFieldKeys;
    }

    public Map<String, List<String>> getMobEntryKeyToFieldKeys() {
        return mobEntryKeyToFieldKeys;
    }

    public void setMobEntryKeyToFieldKeys(Map<String, List<String>> mobEntryKeyToFieldKeys) {
        this.mobEntryKeyToFieldKeys = mobEntryKeyToFieldKeys;
    }
}
