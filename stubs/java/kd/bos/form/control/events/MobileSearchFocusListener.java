// Stand-in for the host platform: listens to the focus of a mobile search.
package kd.bos.form.control.events;

public interface MobileSearchFocusListener {

    void focus();
}
