// Stand-in for the host platform: listens to the cancel of a mobile search.
package kd.bos.form.control.events;

public interface MobileSearchCancelListener {

    void cancel();
}
