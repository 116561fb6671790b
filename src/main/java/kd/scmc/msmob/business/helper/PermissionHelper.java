/*
 * Decides whether a bill picked in a mobile bill list may be opened for editing. It first takes
 * the modify mutex on the bill, if the plugin asks for one at that status. It then checks the
 * current user's modify permission in the given organisation. The first check that fails shows a
 * Yes/No confirm whose callback id, mutex or modify, goes back to the plugin, and the method
 * returns false.
 */
package kd.scmc.msmob.business.helper;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.operate.MutexHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.MobBillListTplPlugin;

public class PermissionHelper {

    private static final String MODIFY = "modify";

    /**
     * 打开单据前的修改互斥与修改权限检查，未通过时弹出确认框（mutex / modify）并返回false
     */
    public static boolean checkMutexAndModify(MobBillListTplPlugin plugin, String billStatus, Long billId, long orgId) {
        IFormView view = plugin.getView();
        String pcEntityKey = plugin.getPcEntityKey();
        // The mutex is only requested when the plugin wants one for this status; require is keyed
        // by entity, operation and bill id.
        if (plugin.isAddModificationMutex(billStatus)
                && !MutexHelper.require(pcEntityKey, MODIFY, String.valueOf(billId))) {
            String msg = ResManager.loadKDString("单据正在被其他用户修改，是否以查看方式打开？", "PermissionHelper_0",
                    "scmc-msmob-form");
            view.showConfirm(msg, MessageBoxOptions.YesNo, new ConfirmCallBackListener("mutex", plugin));
            return false;
        }
        // Reached only when the mutex step passed or was skipped, so at most one confirm is shown
        // per call.
        if (plugin.isCheckModifyPerm(billStatus) && !PermissionServiceHelper
                .checkPermission(RequestContext.get().getCurrUserId(), orgId, pcEntityKey, MODIFY)) {
            String msg = ResManager.loadKDString("您没有该单据的修改权限，是否以查看方式打开？", "PermissionHelper_1",
                    "scmc-msmob-form");
            view.showConfirm(msg, MessageBoxOptions.YesNo, new ConfirmCallBackListener(MODIFY, plugin));
            return false;
        }
        // True means every check the plugin asked for passed, or none was asked for.
        return true;
    }
}
