// Stand-in for the host platform: a shown form closed, with its close callback's action id.
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {

    private final String actionId;

    public ClosedCallBackEvent(Object source, String actionId) {
        super(source);
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
