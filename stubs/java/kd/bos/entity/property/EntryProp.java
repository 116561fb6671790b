// Stand-in for the host platform: an entry of an entity, whose value is a collection of rows of its item type.
package kd.bos.entity.property;

import kd.bos.entity.EntryType;

public class EntryProp extends FieldProp {

    private final EntryType itemType;

    public EntryProp(String name, EntryType itemType) {
        super(name);
        this.itemType = itemType;
    }

    public EntryType getItemType() {
        return itemType;
    }
}
