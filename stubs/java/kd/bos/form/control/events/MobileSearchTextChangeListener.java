// Stand-in for the host platform: listens to the text of a mobile search being entered.
package kd.bos.form.control.events;

public interface MobileSearchTextChangeListener {

    void click(MobileSearchTextChangeEvent evt);
}
