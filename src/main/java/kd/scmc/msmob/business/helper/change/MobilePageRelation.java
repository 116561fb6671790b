/*
 * Answers which entry a mobile field belongs to, from a fixed field-to-entry map.
 */
package kd.scmc.msmob.business.helper.change;

import java.util.Map;

/**
 * 移动页面的字段与其所属分录的关系
 */
public class MobilePageRelation {
    // 字段标识 - 分录标识
    private final Map<String, String> fieldToEntry;

    public MobilePageRelation(Map<String, String> fieldToEntry) {
        this.fieldToEntry = fieldToEntry;
    }

    /**
     * 字段所属的分录标识，表头字段返回空字符串
     */
    public String getEntryNameByFieldName(String fieldName) {
        String entryName = fieldToEntry.get(fieldName);
        // Returning "" rather than null lets callers test for header fields with isEmpty.
        return entryName == null ? "" : entryName;
    }
}
