// Stand-in for the host platform: a card entry pulled to refresh.
package kd.bos.form.control.events;

import java.util.EventObject;

public class PullRefreshEvent extends EventObject {

    public PullRefreshEvent(Object source) {
        super(source);
    }
}
