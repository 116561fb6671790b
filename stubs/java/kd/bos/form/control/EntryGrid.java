// Stand-in for the host platform: an entry grid with row-click and pager listeners; the host's part fires them.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.PagerClickEvent;
import kd.bos.form.events.PagerClickListener;

public class EntryGrid extends Control {

    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();
    private final List<PagerClickListener> pagerClickListeners = new ArrayList<>();

    public EntryGrid(String key) {
        super(key);
    }

    public void addRowClickListener(RowClickEventListener listener) {
        rowClickListeners.add(listener);
    }

    public void addPagerClickListener(PagerClickListener listener) {
        pagerClickListeners.add(listener);
    }

    public void fireRowClick(int row) {
        for (RowClickEventListener listener : rowClickListeners) {
            listener.entryRowClick(new RowClickEvent(this, row));
        }
    }

    public void firePagerClick(int currentPageIndex, int pageRows) {
        for (PagerClickListener listener : pagerClickListeners) {
            listener.pagerClick(new PagerClickEvent(this, currentPageIndex, pageRows));
        }
    }
}
