// Stand-in for the host platform: a record (or entry row) as a value map keyed by property name, with its type.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;

public class DynamicObject {

    public static final String ID = "id";

    private final EntityType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(EntityType type) {
        this.type = type;
        values.put(ID, 0L);
        for (IDataEntityProperty prop : type.getProperties()) {
            if (prop instanceof EntryProp) {
                values.put(prop.getName(), new DynamicObjectCollection(((EntryProp) prop).getItemType()));
            } else if (prop instanceof MulBasedataProp) {
                values.put(prop.getName(), new DynamicObjectCollection(((MulBasedataProp) prop).getItemType()));
            } else if (prop instanceof BooleanProp) {
                values.put(prop.getName(), Boolean.FALSE);
            }
        }
    }

    public EntityType getDynamicObjectType() {
        return type;
    }

    public EntityType getDataEntityType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        return values.get(ID);
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(checkName(name));
        }
        Object head = get(name.substring(0, dot));
        String rest = name.substring(dot + 1);
        if (head instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) head;
            return rows.isEmpty() ? null : rows.get(0).get(rest);
        }
        return head instanceof DynamicObject ? ((DynamicObject) head).get(rest) : null;
    }

    public void set(String name, Object value) {
        values.put(checkName(name), value);
    }

    private String checkName(String name) {
        if (!ID.equals(name) && type.getProperty(name) == null) {
            throw new KDBizException(String.format("实体【%s】不存在属性【%s】", type.getName(), name));
        }
        return name;
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value == null || "".equals(value)) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null || value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        return new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /**
     * A deep copy: entry rows and referenced records are copied too.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) copy.values.get(entry.getKey());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(row.copy());
                }
                continue;
            }
            copy.values.put(entry.getKey(), value instanceof DynamicObject ? ((DynamicObject) value).copy() : value);
        }
        copy.state.setFromDatabase(state.getFromDatabase());
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
