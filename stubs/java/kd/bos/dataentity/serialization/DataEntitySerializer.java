// Stand-in for the host platform: a record to a JSON string and back, with its type.
package kd.bos.dataentity.serialization;

import java.math.BigDecimal;
import java.util.Date;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;

public class DataEntitySerializer {

    public static String serializeToString(DynamicObject record) {
        return toJson(record).toJSONString();
    }

    public static DynamicObject deserializeFromString(String text, EntityType type) {
        return fromJson(JSON.parseObject(text), type);
    }

    private static JSONObject toJson(DynamicObject record) {
        JSONObject json = new JSONObject();
        json.put(DynamicObject.ID, record.getPkValue());
        for (IDataEntityProperty prop : record.getDataEntityType().getProperties()) {
            Object value = record.get(prop.getName());
            if (value instanceof DynamicObjectCollection) {
                JSONArray rows = new JSONArray();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(toJson(row));
                }
                value = rows;
            } else if (value instanceof DynamicObject) {
                value = toJson((DynamicObject) value);
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            }
            json.put(prop.getName(), value);
        }
        return json;
    }

    private static DynamicObject fromJson(JSONObject json, EntityType type) {
        DynamicObject record = new DynamicObject(type);
        record.set(DynamicObject.ID, json.getLong(DynamicObject.ID));
        for (IDataEntityProperty prop : type.getProperties()) {
            Object value = json.get(prop.getName());
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = record.getDynamicObjectCollection(prop.getName());
                for (Object row : (JSONArray) value) {
                    rows.add(fromJson((JSONObject) row, rows.getDynamicObjectType()));
                }
                continue;
            }
            if (value instanceof JSONObject && prop instanceof BasedataProp) {
                value = fromJson((JSONObject) value, ((BasedataProp) prop).getComplexType());
            } else if (value != null && prop instanceof DateProp) {
                value = new Date(((Number) value).longValue());
            } else if (value != null && prop instanceof DecimalProp) {
                value = new BigDecimal(value.toString());
            } else if (value != null && prop instanceof IntegerProp) {
                value = ((Number) value).intValue();
            } else if (value == null && prop instanceof BooleanProp) {
                value = Boolean.FALSE;
            }
            record.set(prop.getName(), value);
        }
        return record;
    }
}
