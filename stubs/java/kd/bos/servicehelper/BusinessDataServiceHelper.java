// Stand-in for the host platform: loads copies of stored records; the select list is not narrowed.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters, String orderBy,
                                       int top) {
        return DataStore.find(entityName, filters, orderBy, top).toArray(new DynamicObject[0]);
    }

    /**
     * There are no data rules here, so this loads as load does.
     */
    public static DynamicObject[] loadWithPermission(String entityName, String selectProperties, QFilter[] filters,
                                                     String orderBy, int top, String appId) {
        return load(entityName, selectProperties, filters, orderBy, top);
    }

    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entityName, filters, null, 1);
        return found.isEmpty() ? null : found.get(0);
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return DataStore.get(entityName, pk);
    }
}
