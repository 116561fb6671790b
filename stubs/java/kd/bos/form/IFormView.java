// Stand-in for the host platform: a form's view, as the plug-ins see it.
package kd.bos.form;

import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IPageCache getPageCache();

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    IFormView getParentView();

    void setVisible(Boolean visible, String... keys);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void showForm(FormShowParameter parameter);

    void executeClientCommand(String command, Object... args);

    void updateView();

    void updateView(String key);

    void updateView(String key, int row);

    void sendFormAction(IFormView view);

    void close();
}
