// Stand-in for the host platform: the base of the field properties, holding the property's name.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FieldProp implements IDataEntityProperty {

    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
