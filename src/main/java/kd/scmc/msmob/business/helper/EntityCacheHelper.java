/*
 * Keeps a PC entity in a form's page cache as a serialized string and rebuilds it later. Saving
 * writes the string under pcEntityCache on the view it is given. Reading goes through an
 * IMobilePage's storage view and also needs a pcentitykey entry in that same cache to find the
 * entity type, which savePcEntityToPageCache does not write. A read therefore succeeds only when
 * both entries were put on the storage view's cache.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.business.helper.change.IMobilePage;

/**
 * PC实体在移动页面缓存中的存取
 */
public class EntityCacheHelper {

    // 操作参数中读取的也是这个名称
    private static final String PC_ENTITY_CACHE = "pcEntityCache";
    /**
     * Its cached value is the entity key used to look up the type for deserializing.
     */
    private static final String PC_ENTITY_KEY = "pcentitykey";

    public static boolean isNew(Long billId) {
        // A missing id and an id of 0 both mean the bill has not been saved yet.
        return billId == null || billId == 0L;
    }

    public static DynamicObject createPcEntityObject(String pcEntityKey) {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(pcEntityKey));
    }

    public static void savePcEntityToPageCache(IFormView view, DynamicObject pcEntity) {
        view.getPageCache().put(PC_ENTITY_CACHE, DataEntitySerializer.serializeToString(pcEntity));
    }

    /**
     * 从页面的存储视图读取缓存的PC实体，没有缓存时返回null
     */
    public static DynamicObject getPcEntityFromCache(IMobilePage mobilePage) {
        IPageCache pageCache = mobilePage.getPcEntityStorageView().getPageCache();
        String pcEntityKey = pageCache.get(PC_ENTITY_KEY);
        String pcEntityCache = pageCache.get(PC_ENTITY_CACHE);
        // If either entry is missing or empty the result is null, so callers must handle null
        // rather than an empty entity.
        if (StringUtils.isEmpty(pcEntityKey) || StringUtils.isEmpty(pcEntityCache)) {
            return null;
        }
        return deserializeFromStringToEntity(pcEntityCache, MetadataServiceHelper.getDataEntityType(pcEntityKey));
    }

    public static DynamicObject deserializeFromStringToEntity(String pcEntityCache, EntityType entityType) {
        return DataEntitySerializer.deserializeFromString(pcEntityCache, entityType);
    }
}
