// Stand-in for the host platform: a field property of its kind.
package kd.bos.entity.property;

public class LongProp extends FieldProp {

    public LongProp(String name) {
        super(name);
    }
}
