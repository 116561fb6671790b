// Stand-in for the host platform: a field property of its kind.
package kd.bos.entity.property;

public class IntegerProp extends FieldProp {

    public IntegerProp(String name) {
        super(name);
    }
}
