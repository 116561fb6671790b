// Stand-in for the host platform: a field property of its kind.
package kd.bos.entity.property;

public class ComboProp extends FieldProp {

    public ComboProp(String name) {
        super(name);
    }
}
