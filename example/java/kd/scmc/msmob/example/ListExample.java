/*
 * Runs the demo end to end. It loads the demo data and opens the demo mobile list on a FormView
 * carrying MobBizListMultiOperateTplPlugin. It then drives the view as a user would, through a
 * status filter, a text search, a scan and a row click. After each step printRows dumps the
 * model's entryentity rows, and the last step reports the final form the view was asked to show.
 * All steps share one view, so each starts from the state the previous one left, which is why the
 * status filter is cleared before the search.
 */
package kd.scmc.msmob.example;

import java.util.logging.Level;
import java.util.logging.Logger;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.MobileSearch;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scmc.msmob.plugin.tpl.basetpl.listtpl.MobBizListMultiOperateTplPlugin;

/**
 * The example: the host's part opens the demo mobile list with MobBizListMultiOperateTplPlugin on a
 * stand-in view, then filters, searches, scans and clicks a row as a user would.
 */
public class ListExample {

    public static void main(String[] args) {
        // Raises the root logger to WARNING so platform info logging does not mix with the printed
        // rows.
        Logger.getLogger("").setLevel(Level.WARNING);
        // User 1 is also the one granted modify permission further down, so both places must use
        // the same id.
        RequestContext.get().setCurrUserId(1L);
        // The organisation is kept for the permission grant before the row click.
        DynamicObject org = DemoData.setUp();

        MobileListShowParameter parameter = new MobileListShowParameter();
        parameter.setFormId(DemoData.MOB_LIST);
        parameter.setCustomParam("billFormId", "demo_mobpurbill");
        FormView view = new FormView(parameter);
        view.addPlugin(new MobBizListMultiOperateTplPlugin());
        view.open();
        printRows("Opened, this week's bills", view);

        view.getModel().setValue("combofield", "C");
        printRows("Status filter: audited", view);

        // Clears the status filter set above, so the search runs without it.
        view.getModel().setValue("combofield", "");
        view.<MobileSearch>getControl("mobilesearchap").fireTextChange("PO-0002");
        printRows("Search text PO-0002", view);

        view.getControl("scanbtn").fireClick();
        // The payload's qrcode_str is itself a JSON string,
        // {"codetype":"bill","billno":"PO-0001"}, which is the shape
        // BarcodeParseHelper.qrCodeParse reads into a code type and a billno attribute.
        view.getPlugins().get(0).customEvent(new CustomEventArgs(view, "callAppMethod", "scanQRCode",
                "{\"qrcode_str\":\"{\\\"codetype\\\":\\\"bill\\\",\\\"billno\\\":\\\"PO-0001\\\"}\"}"));
        printRows("Scanned the code of PO-0001", view);

        // Grants user 1 the modify permission on the PC bill in the demo organisation. These are
        // the same user, organisation, entity and key that PermissionHelper.checkMutexAndModify
        // checks.
        PermissionServiceHelper.grant(1L, org.getLong("id"), DemoData.PC_BILL, "modify");
        view.<CardEntry>getControl("entryentity").fireRowClick(0);
        // Takes the last entry of getShownForms as the form the row click opened.
        FormShowParameter shown = view.getShownForms().get(view.getShownForms().size() - 1);
        System.out.println("Clicked row 0, opened form " + shown.getFormId() + " with " + shown.getCustomParams());
    }

    private static void printRows(String title, FormView view) {
        System.out.println(title + ":");
        // Each row prints the bill number, status, quantity and the name of its business type
        // reference.
        for (DynamicObject row : view.getModel().getEntryEntity("entryentity")) {
            System.out.println(String.format("  %s  status %s  qty %s  %s", row.getString("billno"),
                    row.getString("billstatus"), row.getBigDecimal("qty"), row.getString("biztype.name")));
        }
    }
}
