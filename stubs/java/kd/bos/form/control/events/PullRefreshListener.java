// Stand-in for the host platform: listens to a card entry being pulled to refresh.
package kd.bos.form.control.events;

public interface PullRefreshListener {

    void pullRefesh(PullRefreshEvent evt);
}
