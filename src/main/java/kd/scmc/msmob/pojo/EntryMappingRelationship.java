/*
 * Pairs one mobile entry with one PC entry, each side named by its entry key and its id key. It is
 * a plain holder: all four keys start null and nothing checks that they are set or belong
 * together. Users of DataSourceConfig.getEntryMappingRelationships must therefore handle missing
 * keys.
 */
package kd.scmc.msmob.pojo;

/**
 * 移动表单分录与PC端分录的映射关系
 */
public class EntryMappingRelationship {
    private String mobEntryKey;
    private String mobEntryIdKey;
    private String pcEntryKey;
    private String pcEntryIdKey;

    public String getMobEntryKey() {
        return mobEntryKey;
    }

    public void setMobEntryKey(String mobEntryKey) {
        this.mobEntryKey = mobEntryKey;
    }

    public String getMobEntryIdKey() {
        return mobEntryIdKey;
    }

    public void setMobEntryIdKey(String mobEntryIdKey) {
        this.mobEntryIdKey = mobEntryIdKey;
    }

    public String getPcEntryKey() {
        return pcEntryKey;
    }

    public void setPcEntryKey(String pcEntryKey) {
        this.pcEntryKey = pcEntryKey;
    }

    public String getPcEntryIdKey() {
        return pcEntryIdKey;
    }

    public void setPcEntryIdKey(String pcEntryIdKey) {
        this.pcEntryIdKey = pcEntryIdKey;
    }
}
