// Stand-in for the host platform: a card entry with pull-refresh listeners; the host's part fires them.
package kd.bos.form.cardentry;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.PullRefreshEvent;
import kd.bos.form.control.events.PullRefreshListener;

public class CardEntry extends EntryGrid {

    private final List<PullRefreshListener> pullRefreshListeners = new ArrayList<>();

    public CardEntry(String key) {
        super(key);
    }

    public void addPullRefreshlisteners(PullRefreshListener listener) {
        pullRefreshListeners.add(listener);
    }

    public void firePullRefresh() {
        for (PullRefreshListener listener : pullRefreshListeners) {
            listener.pullRefesh(new PullRefreshEvent(this));
        }
    }
}
