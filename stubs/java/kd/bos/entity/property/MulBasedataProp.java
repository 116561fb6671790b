// Stand-in for the host platform: references to several records; each row's fbasedataid holds one.
package kd.bos.entity.property;

import kd.bos.entity.EntityType;

public class MulBasedataProp extends FieldProp {

    private final EntityType itemType;

    public MulBasedataProp(String name, String baseEntityId) {
        super(name);
        this.itemType = new EntityType(name);
        this.itemType.addProperty(new BasedataProp("fbasedataid", baseEntityId));
    }

    public EntityType getItemType() {
        return itemType;
    }
}
