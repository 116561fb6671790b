// Stand-in for the host platform: a query filter (a comparison with and/or chained filters) evaluated against records.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The platform turns a filter into a database query. Here it is evaluated in memory against
 * records, so the outcome rests on compare below rather than on the database's own comparison
 * rules.
 */
public class QFilter {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> nests = new ArrayList<>();
    private final List<Boolean> nestIsAnd = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter of(String expression, Object... params) {
        String[] words = expression.trim().split("\\s+");
        String cp = String.join(" ", Arrays.copyOfRange(words, 1, words.length - 1));
        String last = words[words.length - 1];
        return new QFilter(words[0], cp, "?".equals(last) ? params[0] : last);
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, "is null", null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, "is not null", null);
    }

    public static QFilter ftlike(String text, String... properties) {
        return new QFilter(String.join(",", properties), "ftlike", text);
    }

    public QFilter and(QFilter filter) {
        return nest(filter, true);
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        return nest(filter, false);
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    private QFilter nest(QFilter filter, boolean isAnd) {
        if (filter != null) {
            nests.add(filter);
            nestIsAnd.add(isAnd);
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Evaluates this filter against a record, its chained filters folded from left to right.
     */
    public boolean test(DynamicObject record) {
        boolean result = testOwn(record);
        for (int i = 0; i < nests.size(); i++) {
            boolean nested = nests.get(i).test(record);
            result = nestIsAnd.get(i) ? result && nested : result || nested;
        }
        return result;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject record) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(record)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testOwn(DynamicObject record) {
        // Here ftlike is a substring test on the text of each listed field, not the full-text
        // search the platform runs.
        if ("ftlike".equals(cp)) {
            for (String field : property.split(",")) {
                for (Object found : resolve(record, field.trim())) {
                    if (found != null && found.toString().contains(String.valueOf(value))) {
                        return true;
                    }
                }
            }
            return false;
        }
        List<Object> values = NUMBER.matcher(property).matches()
                ? Collections.singletonList(new BigDecimal(property)) : resolve(record, property);
        if (values.isEmpty()) {
            values = Collections.singletonList(null);
        }
        for (Object found : values) {
            if (matches(found)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> resolve(Object node, String path) {
        List<Object> out = new ArrayList<>();
        if (node instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) node) {
                out.addAll(resolve(row, path));
            }
            return out;
        }
        if (!(node instanceof DynamicObject)) {
            out.add(null);
            return out;
        }
        int dot = path.indexOf('.');
        Object found = ((DynamicObject) node).get(dot < 0 ? path : path.substring(0, dot));
        if (dot >= 0) {
            return resolve(found, path.substring(dot + 1));
        }
        if (found instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) found) {
                out.add(row.getPkValue());
            }
        } else {
            out.add(found instanceof DynamicObject ? ((DynamicObject) found).getPkValue() : found);
        }
        return out;
    }

    private boolean matches(Object found) {
        switch (cp) {
            case "=":
                return equal(found, value);
            case "!=":
            case "<>":
                return !equal(found, value);
            case ">":
                return found != null && value != null && compare(found, value) > 0;
            case ">=":
                return found != null && value != null && compare(found, value) >= 0;
            case "<":
                return found != null && value != null && compare(found, value) < 0;
            case "<=":
                return found != null && value != null && compare(found, value) <= 0;
            case "in":
                return in(found);
            case "not in":
                return !in(found);
            case "like":
                String regex = Pattern.quote(String.valueOf(value)).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
                return found != null && found.toString().matches(regex);
            case "is null":
                return found == null || "".equals(found);
            case "is not null":
                return found != null && !"".equals(found);
            default:
                throw new IllegalArgumentException("unsupported compare type: " + cp);
        }
    }

    private boolean in(Object found) {
        Collection<?> items = value instanceof Collection ? (Collection<?>) value
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
        for (Object item : items) {
            if (equal(found, item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean equal(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        return compare(a, b) == 0;
    }

    /**
     * Numbers compare by value, dates by time, anything else by its text; null sorts first.
     */
    public static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        BigDecimal numberA = toNumber(a);
        BigDecimal numberB = toNumber(b);
        if (numberA != null && numberB != null && (a instanceof Number || b instanceof Number)) {
            return numberA.compareTo(numberB);
        }
        return a.toString().compareTo(b.toString());
    }

    private static BigDecimal toNumber(Object o) {
        if (o instanceof Number || (o instanceof String && NUMBER.matcher((String) o).matches())) {
            return new BigDecimal(o.toString());
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(" + property + " " + cp + " " + value + ")");
        for (int i = 0; i < nests.size(); i++) {
            sb.append(nestIsAnd.get(i) ? " AND " : " OR ").append(nests.get(i));
        }
        return sb.toString();
    }
}
