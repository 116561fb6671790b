// Stand-in for the host platform: an operation's request to show an interaction form to the user.
package kd.bos.entity.operate.interaction;

public class InteractionContext {

    private String custShowFormId;
    private String simpleMessage;

    public String getCustShowFormId() {
        return custShowFormId;
    }

    public void setCustShowFormId(String custShowFormId) {
        this.custShowFormId = custShowFormId;
    }

    public String getSimpleMessage() {
        return simpleMessage;
    }

    public void setSimpleMessage(String simpleMessage) {
        this.simpleMessage = simpleMessage;
    }
}
