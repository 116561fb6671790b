/*
 * Small metadata lookups through MetadataServiceHelper: whether a form's metadata can be loaded,
 * whether an entity was loaded from the database, and which app a PC entity belongs to.
 */
package kd.scmc.msmob.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MetaUtils {

    /**
     * 是否存在该表单的元数据
     */
    public static boolean isExistsMeta(String formKey) {
        try {
            MetadataServiceHelper.getDataEntityType(formKey);
            return true;
        } catch (KDBizException e) {
            return false;
        }
    }

    /**
     * 数据是否已保存（从数据库加载）
     */
    public static boolean isPersistent(DynamicObject dataEntity) {
        return dataEntity.getDataEntityState().getFromDatabase();
    }

    /**
     * 获取PC实体所属应用id
     */
    public static String getPcAppId(String pcEntityKey) {
        // Unlike isExistsMeta, this method does not catch the lookup's exception for an unknown
        // key.
        return MetadataServiceHelper.getDataEntityType(pcEntityKey).getAppId();
    }
}
