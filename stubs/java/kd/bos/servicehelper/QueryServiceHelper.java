// Stand-in for the host platform: a query giving a flat row of the selected fields; a reference gives its id.
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        List<DynamicObject> found = DataStore.find(entityName, filters, null, 1);
        if (found.isEmpty()) {
            return null;
        }
        String[] fields = selectFields.split(",");
        EntityType rowType = new EntityType(entityName);
        for (String field : fields) {
            rowType.addProperty(new FieldProp(field.trim()));
        }
        DynamicObject row = new DynamicObject(rowType);
        for (String field : fields) {
            Object value = found.get(0).get(field.trim());
            row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        }
        return row;
    }
}
