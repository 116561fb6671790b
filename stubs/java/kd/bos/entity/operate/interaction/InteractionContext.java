// Stand-in for the host platform: an operation's request to show an interaction form; no operation here makes one.
package kd.bos.entity.operate.interaction;

public class InteractionContext {

    private String custShowFormId;
    private String simpleMessage;

    public String getCustShowFormId() {
        return custShowFormId;
    }

    public String getSimpleMessage() {
        return simpleMessage;
    }
}
