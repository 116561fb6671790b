// Stand-in for the host platform: permissions; a user holds only what the host's part granted.
package kd.bos.servicehelper.permission;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {

    private static final Set<String> GRANTED = ConcurrentHashMap.newKeySet();

    public static void grant(long userId, long orgId, String entityNumber, String permItem) {
        GRANTED.add(key(userId, orgId, entityNumber, permItem));
    }

    public static boolean checkPermission(long userId, long orgId, String entityNumber, String permItem) {
        return GRANTED.contains(key(userId, orgId, entityNumber, permItem));
    }

    private static String key(long userId, long orgId, String entityNumber, String permItem) {
        return userId + "|" + orgId + "|" + entityNumber + "|" + permItem;
    }
}
