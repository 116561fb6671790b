// Stand-in for the host platform: a field property of its kind.
package kd.bos.entity.property;

public class BooleanProp extends FieldProp {

    public BooleanProp(String name) {
        super(name);
    }
}
