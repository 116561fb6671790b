// Stand-in for the host platform: multi-language strings; no language packs here, so the description is returned.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return description;
    }
}
