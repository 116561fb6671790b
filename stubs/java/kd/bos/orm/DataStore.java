// Stand-in for the host platform: the in-memory store of records, per entity number, holding copies.
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;

public class DataStore {

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    /**
     * Gives the record and its entry rows ids where they have none, marks it as stored and keeps
     * a copy.
     */
    public static void save(DynamicObject record) {
        assignIds(record);
        record.getDataEntityState().setFromDatabase(true);
        table(record.getDataEntityType().getName()).put(record.getLong(DynamicObject.ID), record.copy());
    }

    private static void assignIds(DynamicObject record) {
        if (record.getLong(DynamicObject.ID) == 0L) {
            record.set(DynamicObject.ID, IDS.incrementAndGet());
        }
        for (IDataEntityProperty prop : record.getDataEntityType().getProperties()) {
            if (prop instanceof EntryProp) {
                for (DynamicObject row : (DynamicObjectCollection) record.get(prop.getName())) {
                    assignIds(row);
                }
            }
        }
    }

    public static DynamicObject get(String entityNumber, Object pk) {
        DynamicObject record = table(entityNumber).get(key(pk));
        return record == null ? null : loaded(record);
    }

    public static boolean remove(String entityNumber, Object pk) {
        return table(entityNumber).remove(key(pk)) != null;
    }

    /**
     * Copies of the stored records that meet every filter, sorted by orderBy ("f ASC,g DESC"), at
     * most top of them (top below 0: all).
     */
    public static List<DynamicObject> find(String entityNumber, QFilter[] filters, String orderBy, int top) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : table(entityNumber).values()) {
            if (QFilter.testAll(filters, record)) {
                found.add(loaded(record));
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            Comparator<DynamicObject> order = null;
            for (String item : orderBy.split(",")) {
                String[] words = item.trim().split("\\s+");
                Comparator<DynamicObject> next = (a, b) -> QFilter.compare(a.get(words[0]), b.get(words[0]));
                if (words.length > 1 && "DESC".equalsIgnoreCase(words[1])) {
                    next = next.reversed();
                }
                order = order == null ? next : order.thenComparing(next);
            }
            found.sort(order);
        }
        return top >= 0 && found.size() > top ? new ArrayList<>(found.subList(0, top)) : found;
    }

    private static Object key(Object pk) {
        return pk instanceof Number ? (Object) ((Number) pk).longValue() : pk;
    }

    public static void clear() {
        TABLES.clear();
    }

    private static DynamicObject loaded(DynamicObject record) {
        DynamicObject copy = record.copy();
        copy.getDataEntityState().setFromDatabase(true);
        return copy;
    }

    private static Map<Object, DynamicObject> table(String entityNumber) {
        return TABLES.computeIfAbsent(entityNumber, k -> new LinkedHashMap<>());
    }
}
