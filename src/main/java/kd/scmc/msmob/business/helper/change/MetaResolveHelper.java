/*
 * Reads a mobile form's metadata and maps each field that sits in an entry to that entry's key.
 * Only EntryType entities are scanned, so header fields never enter the map and MobilePageRelation
 * reports them as empty.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MetaResolveHelper {

    /**
     * 解析移动表单元数据，得到字段与分录的关系
     */
    public static MobilePageRelation resolveMobilePage(String mobFormKey) {
        MainEntityType mobEntityType = MetadataServiceHelper.getDataEntityType(mobFormKey);
        Map<String, String> fieldToEntry = new HashMap<>(16);
        for (Map.Entry<String, EntityType> entity : mobEntityType.getAllEntities().entrySet()) {
            if (!(entity.getValue() instanceof EntryType)) {
                continue;
            }
            for (IDataEntityProperty field : entity.getValue().getProperties()) {
                // The field name is the map key, so a name that appears in two entries keeps
                // whichever entry is read last.
                fieldToEntry.put(field.getName(), entity.getKey());
            }
        }
        return new MobilePageRelation(fieldToEntry);
    }
}
