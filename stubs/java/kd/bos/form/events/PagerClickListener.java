// Stand-in for the host platform: listens to the pager of an entry.
package kd.bos.form.events;

public interface PagerClickListener {

    void pagerClick(PagerClickEvent evt);
}
