// Stand-in for the host platform: the rows of an entry (or of a multi-basedata field) of a record.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.EntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final EntityType itemType;

    public DynamicObjectCollection(EntityType itemType) {
        this.itemType = itemType;
    }

    public EntityType getDynamicObjectType() {
        return itemType;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }
}
