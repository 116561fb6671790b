// Stand-in for the host platform: bill numbers from a code rule (prefix + running number) the host's part set per entity.
package kd.bos.servicehelper.coderule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    private static final Map<String, String> PREFIXES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicLong> RUNNING = new ConcurrentHashMap<>();

    public static void setRule(String entityNumber, String prefix) {
        if (prefix == null) {
            PREFIXES.remove(entityNumber);
        } else {
            PREFIXES.put(entityNumber, prefix);
        }
    }

    /**
     * One number a record; with no rule for the entity each number is null.
     */
    public static List<String> getNumbers(String entityNumber, List<DynamicObject> dataEntities) {
        String prefix = PREFIXES.get(entityNumber);
        List<String> numbers = new ArrayList<>(dataEntities.size());
        for (int i = 0; i < dataEntities.size(); i++) {
            numbers.add(prefix == null ? null
                    : String.format("%s%06d", prefix, RUNNING.computeIfAbsent(entityNumber, k -> new AtomicLong()).incrementAndGet()));
        }
        return numbers;
    }
}
