// Stand-in for the host platform: listens to clicks on entry rows; a listener that does not override it ignores them.
package kd.bos.form.control.events;

public interface RowClickEventListener {

    default void entryRowClick(RowClickEvent evt) {
    }
}
