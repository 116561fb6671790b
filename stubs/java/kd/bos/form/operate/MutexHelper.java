// Stand-in for the host platform: locks on (entity, operation, id) held by a user; another user's lock cannot be taken.
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class MutexHelper {

    private static final Map<String, Long> HOLDERS = new ConcurrentHashMap<>();

    /**
     * Takes the lock for the current user; false when another user holds it.
     */
    public static boolean require(String entityKey, String operationKey, String id) {
        long user = RequestContext.get().getCurrUserId();
        Long holder = HOLDERS.putIfAbsent(lockKey(entityKey, operationKey, id), user);
        return holder == null || holder == user;
    }

    /**
     * Frees the lock where the current user holds it.
     */
    public static void release(String entityKey, String operationKey, String id) {
        HOLDERS.remove(lockKey(entityKey, operationKey, id), RequestContext.get().getCurrUserId());
    }

    public static Long getHolder(String entityKey, String operationKey, String id) {
        return HOLDERS.get(lockKey(entityKey, operationKey, id));
    }

    private static String lockKey(String entityKey, String operationKey, String id) {
        return entityKey + "|" + operationKey + "|" + id;
    }
}
