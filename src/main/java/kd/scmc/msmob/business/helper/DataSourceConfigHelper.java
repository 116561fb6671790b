/*
 * Decides whether a mobile field's property type may map onto a PC field's, and flattens a PC
 * entity's metadata into PropertyNode entries keyed by dotted path. Two types match when their
 * classes are the same, or when a mobile TextProp meets one of three text-like PC property class
 * names. The flattening walks entries recursively, so every field and entry at any depth gets a
 * node. Each node's parent is the node of the entity or entry that holds it.
 */
package kd.scmc.msmob.business.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.pojo.PropertyNode;

public class DataSourceConfigHelper {

    private static final String TEXT_PROP = "TextProp";

    /**
     * 类型名不同但允许映射的组合：移动端文本字段对应PC端多语言文本、多行文本或大文本字段
     */
    public static boolean checkTypeExcepted(String mobType, String pcType) {
        // The check is one-way: TextProp against LargeTextProp is true, but LargeTextProp against
        // TextProp is false.
        return TEXT_PROP.equals(mobType)
                && ("MuliLangTextProp".equals(pcType) || "TextAreaProp".equals(pcType) || "LargeTextProp".equals(pcType));
    }

    /**
     * 属性类型相同，或属于允许的组合
     */
    public static boolean checkTypeExcepted(IDataEntityProperty mobProp, IMetadata pcType) {
        // Exact runtime classes are compared, so a subclass of the PC property class does not pass
        // this step and falls through to the name check.
        if (mobProp.getClass() == pcType.getClass()) {
            return true;
        }
        // Simple names drop the package, so only the class names listed in the string check count.
        return checkTypeExcepted(mobProp.getClass().getSimpleName(), pcType.getClass().getSimpleName());
    }

    /**
     * PC端实体所有字段、分录及子分录字段的属性节点，按点分路径索引
     */
    public static Map<String, PropertyNode> getPcPropNodeMap(String pcEntityKey) {
        MainEntityType pcEntityType = MetadataServiceHelper.getDataEntityType(pcEntityKey);
        Map<String, PropertyNode> propNodeMap = new HashMap<>(64);
        // The root node carries the entity key and no parent but is not put in the map, so
        // top-level fields are keyed by plain names such as billno.
        addPropNodes(new PropertyNode(pcEntityKey, pcEntityType, null), pcEntityType, "", propNodeMap);
        return propNodeMap;
    }

    private static void addPropNodes(PropertyNode parentNode, EntityType entityType, String prefix,
                                     Map<String, PropertyNode> propNodeMap) {
        for (IDataEntityProperty prop : entityType.getProperties()) {
            String fieldKey = prefix + prop.getName();
            // An entry gets its own node, and its fields are added under it with the entry key
            // plus a dot as prefix. This gives keys such as billentry.qty, with one more dotted
            // level for subentries.
            if (prop instanceof EntryProp) {
                EntityType entryType = ((EntryProp) prop).getItemType();
                PropertyNode entryNode = new PropertyNode(fieldKey, entryType, parentNode);
                propNodeMap.put(fieldKey, entryNode);
                addPropNodes(entryNode, entryType, fieldKey + ".", propNodeMap);
            } else {
                propNodeMap.put(fieldKey, new PropertyNode(fieldKey, prop, parentNode));
            }
        }
    }
}
