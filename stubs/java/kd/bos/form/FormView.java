// Stand-in for the host platform: a view of a form opened by the host's part; it keeps what the plug-ins ask of the client for the host's part to read.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.MobileSearch;

public class FormView implements IFormView {

    private final FormShowParameter formShowParameter;
    private final MainEntityType type;
    private final DataModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private IFormView parentView;

    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<Object[]> clientCommands = new ArrayList<>();
    private String tipNotification;
    private String errorNotification;
    private String confirmMessage;
    private ConfirmCallBackListener confirmListener;
    private boolean closed;

    public FormView(FormShowParameter formShowParameter) {
        this.formShowParameter = formShowParameter;
        this.type = EntityMetadataCache.getDataEntityType(formShowParameter.getFormId());
        this.model = new DataModel(type, this);
    }

    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    /**
     * Fires the opening events on the plug-ins: registerListener, afterCreateNewData (the new
     * data is created in init mode, so its values fire no change) and afterBindData.
     */
    public void open() {
        EventObject e = new EventObject(this);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.registerListener(e);
        }
        model.beginInit();
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterCreateNewData(e);
        }
        model.endInit();
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterBindData(e);
        }
    }

    @Override
    public String getEntityId() {
        return type.getName();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, this::createControl);
    }

    private Control createControl(String key) {
        String controlType = type.getControls().get(key);
        if ("MobileSearch".equals(controlType)) {
            return new MobileSearch(key);
        } else if ("CardEntry".equals(controlType)) {
            return new CardEntry(key);
        } else if ("EntryGrid".equals(controlType)) {
            return new EntryGrid(key);
        }
        return new Control(key);
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    /**
     * A control is visible unless it was hidden.
     */
    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(visible.get(key));
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotification = message;
    }

    public String getTipNotification() {
        return tipNotification;
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotification = message;
    }

    public String getErrorNotification() {
        return errorNotification;
    }

    /**
     * The platform shows this confirm box to the user on the client. Here the message and listener
     * are only kept for the host's part to read, and options is ignored.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirmMessage = message;
        confirmListener = listener;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public ConfirmCallBackListener getConfirmListener() {
        return confirmListener;
    }

    /**
     * The platform opens the form described by the parameter. Here the parameter is only added to
     * shownForms.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /**
     * The platform sends the command to the client. Here it is only recorded.
     */
    @Override
    public void executeClientCommand(String command, Object... args) {
        clientCommands.add(new Object[]{command, args});
    }

    /**
     * Each command as {name, args}.
     */
    public List<Object[]> getClientCommands() {
        return clientCommands;
    }

    /**
     * There is no client here to redraw.
     */
    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateView(String key, int row) {
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * The platform closes the form's page. Here only the closed flag is set.
     */
    @Override
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
