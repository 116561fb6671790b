// Stand-in for the host platform: the row type of an entry of a main entity.
package kd.bos.entity;

public class EntryType extends EntityType {

    public EntryType(String name) {
        super(name);
    }
}
