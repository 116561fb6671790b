// Stand-in for the host platform: a field property of its kind.
package kd.bos.entity.property;

public class DateProp extends FieldProp {

    public DateProp(String name) {
        super(name);
    }
}
