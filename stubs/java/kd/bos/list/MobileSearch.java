// Stand-in for the host platform: a mobile search box with text-change, focus and cancel listeners; the host's part fires them.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.MobileSearchCancelListener;
import kd.bos.form.control.events.MobileSearchFocusListener;
import kd.bos.form.control.events.MobileSearchTextChangeEvent;
import kd.bos.form.control.events.MobileSearchTextChangeListener;

public class MobileSearch extends Control {

    private String text;
    private LocaleString emptyText;
    private final List<MobileSearchTextChangeListener> textChangeListeners = new ArrayList<>();
    private final List<MobileSearchCancelListener> cancelListeners = new ArrayList<>();
    private final List<MobileSearchFocusListener> focusListeners = new ArrayList<>();

    public MobileSearch(String key) {
        super(key);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The platform shows this text as the search box's placeholder on the client. Here it is only
     * kept.
     */
    public void setEmptyText(LocaleString emptyText) {
        this.emptyText = emptyText;
    }

    public void addMobileSearchTextChangeListener(MobileSearchTextChangeListener listener) {
        textChangeListeners.add(listener);
    }

    public void addMobileSearchCancelListener(MobileSearchCancelListener listener) {
        cancelListeners.add(listener);
    }

    public void addMobileSearchFocusListener(MobileSearchFocusListener listener) {
        focusListeners.add(listener);
    }

    public void fireTextChange(String newText) {
        setText(newText);
        for (MobileSearchTextChangeListener listener : textChangeListeners) {
            listener.click(new MobileSearchTextChangeEvent(this, newText));
        }
    }

    public void fireFocus() {
        for (MobileSearchFocusListener listener : focusListeners) {
            listener.focus();
        }
    }

    public void fireCancel() {
        for (MobileSearchCancelListener listener : cancelListeners) {
            listener.cancel();
        }
    }
}
