// Stand-in for the host platform: a text field property with its minimum and maximum length.
package kd.bos.entity.property;

public class TextProp extends FieldProp {

    private final int minLenth;
    private final int maxLenth;

    public TextProp(String name, int minLenth, int maxLenth) {
        super(name);
        this.minLenth = minLenth;
        this.maxLenth = maxLenth;
    }

    public int getMinLenth() {
        return minLenth;
    }

    public int getMaxLenth() {
        return maxLenth;
    }
}
