/*
 * Drives the mobile bill list template through a FormView the way a client would: opening with
 * custom parameters, changing filters, searching, scanning, clicking rows, paging, sharing and
 * expanding entry rows. It then reads the list's entryentity rows back as bill numbers.
 * TestHost.reset seeds PO-0001 to PO-0004 and returns their org, and setUp grants user 1 modify
 * rights on the PC bill, which the row-click tests rely on for editing. clickRow returns only a
 * form shown by that click, so a test can tell an opened form from an error or a confirm prompt.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.MobileListShowParameter;
import kd.bos.list.MobileSearch;
import kd.bos.orm.DataStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.common.utils.DateUtils;
import kd.scmc.msmob.example.DemoData;
import kd.scmc.msmob.plugin.tpl.basetpl.listtpl.MobBizListMultiOperateTplPlugin;

class MobBillListTest {

    private DynamicObject org;
    /**
     * Set by every open call; a second open in one test replaces both, so later reads see the
     * newest list.
     */
    private FormView view;
    private MobBillListTplPlugin plugin;

    @BeforeEach
    void setUp() {
        org = TestHost.reset();
        PermissionServiceHelper.grant(1L, org.getLong("id"), DemoData.PC_BILL, "modify");
    }

    /**
     * Extra custom parameters come as key, value pairs, so the array needs an even length and
     * string keys; billFormId always names the edit form the list opens.
     */
    private void open(MobBillListTplPlugin listPlugin, Object... customParams) {
        MobileListShowParameter parameter = new MobileListShowParameter();
        parameter.setFormId(DemoData.MOB_LIST);
        parameter.setCustomParam("billFormId", "demo_mobpurbill");
        for (int i = 0; i < customParams.length; i += 2) {
            parameter.setCustomParam((String) customParams[i], customParams[i + 1]);
        }
        view = new FormView(parameter);
        plugin = listPlugin;
        view.addPlugin(plugin);
        view.open();
    }

    private List<String> rows() {
        List<String> billNos = new ArrayList<>();
        for (DynamicObject row : view.getModel().getEntryEntity("entryentity")) {
            billNos.add(row.getString("billno"));
        }
        return billNos;
    }

    private FormShowParameter clickRow(int row) {
        int shown = view.getShownForms().size();
        view.<CardEntry>getControl("entryentity").fireRowClick(row);
        // Compares the shown-form count before and after the click and returns the first new form,
        // or null when the click opened nothing.
        return view.getShownForms().size() > shown ? view.getShownForms().get(shown) : null;
    }

    @Test
    void openShowsThisWeeksBillsAndSpecifiedIds() {
        open(new MobBizListMultiOperateTplPlugin());

        // Rows run from PO-0001 to PO-0004, and the mobid column of row 2 carries PO-0003's
        // primary key.
        assertEquals(Arrays.asList("PO-0001", "PO-0002", "PO-0003", "PO-0004"), rows());
        assertEquals(TestHost.bill("PO-0003").getPkValue(), view.getModel().getValue("mobid", 2));
        assertEquals(DateUtils.getThisWeekStartDate(), view.getModel().getValue("daterangefield_startdate"));
        assertNotNull(view.getControlMetadata("combofield"));
        assertTrue(view.isVisible("billnocardentryflexpanelap1"));

        // specifiedBillId is a bracketed, comma-separated list of primary keys.
        String ids = "[" + TestHost.bill("PO-0002").getPkValue() + "," + TestHost.bill("PO-0004").getPkValue() + "]";
        open(new MobBizListMultiOperateTplPlugin() {
            @Override
            protected Map<String, Object> getInitFilterInfo() {
                // The initial status filter C still applies to the specified ids: of PO-0002 (B)
                // and PO-0004 (C), only PO-0004 remains.
                return Collections.singletonMap("combofield", "C");
            }
        }, "specifiedBillId", ids);

        assertEquals(Collections.singletonList("PO-0004"), rows());
        // With specified ids, the scan and filter panels are hidden.
        assertFalse(view.isVisible("flexpanelap_scan"));
        assertFalse(view.isVisible("filterflexap"));
    }

    @Test
    void changingAFilterReloadsTheRows() {
        open(new MobBizListMultiOperateTplPlugin());

        // Status values are comma-separated; A and B keep PO-0001 and PO-0002.
        view.getModel().setValue("combofield", "A,B");
        assertEquals(Arrays.asList("PO-0001", "PO-0002"), rows());

        DynamicObjectCollection chosen = (DynamicObjectCollection) view.getModel().getValue("mulbasedatafield");
        // Builds a fresh collection of the same type holding only PO-0002's biztype; combined with
        // the status filter, it leaves just PO-0002.
        DynamicObjectCollection urgent = new DynamicObjectCollection(chosen.getDynamicObjectType());
        urgent.addNew().set("fbasedataid", TestHost.bill("PO-0002").get("biztype"));
        view.getModel().setValue("mulbasedatafield", urgent);
        assertEquals(Collections.singletonList("PO-0002"), rows());

        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DAY_OF_MONTH, 7);
        // Moving the start date to the end of the day a week ahead excludes every seeded bill.
        view.getModel().setValue("daterangefield_startdate", DateUtils.getDayEndTime(nextWeek.getTime()));
        assertEquals(Collections.emptyList(), rows());
    }

    @Test
    void searchRefreshFocusAndCancel() {
        open(new MobBizListMultiOperateTplPlugin());
        MobileSearch search = view.getControl("mobilesearchap");

        // The search text matches part of the bill number, so "0003" finds PO-0003.
        search.fireTextChange("0003");
        assertEquals(Collections.singletonList("PO-0003"), rows());

        // The new bill shows after a pull refresh, and the search text still in place also matches
        // PO-00031.
        DemoData.saveBill("save", "PO-00031", new Date(), null, org, "2");
        view.<CardEntry>getControl("entryentity").firePullRefresh();
        assertEquals(Arrays.asList("PO-0003", "PO-00031"), rows());

        // Focusing the search box hides the scan button; cancelling shows it again, and the rows
        // stay filtered as before.
        search.fireFocus();
        assertFalse(view.isVisible("scanbtn"));
        search.fireCancel();
        assertTrue(view.isVisible("scanbtn"));
        assertEquals(Arrays.asList("PO-0003", "PO-00031"), rows());
    }

    @Test
    void scanningABillCodeSearchesForIt() {
        open(new MobBizListMultiOperateTplPlugin());
        // The scan reply arrives as a callAppMethod custom event whose qrcode_str holds a JSON
        // string with codetype bill and the bill number.
        view.getControl("scanbtn").fireClick();

        plugin.customEvent(new CustomEventArgs(view, "callAppMethod", "scanQRCode",
                "{\"qrcode_str\":\"{\\\"codetype\\\":\\\"bill\\\",\\\"billno\\\":\\\"PO-0002\\\"}\"}"));
        // The scanned number becomes the search text and filters the rows.
        assertEquals(Collections.singletonList("PO-0002"), rows());
        assertEquals("PO-0002", view.<MobileSearch>getControl("mobilesearchap").getText());

        // A blank scan gives an empty-result tip, and a plain bill number that is not in the JSON
        // form gives an unparsed-code tip.
        plugin.customEvent(new CustomEventArgs(view, "callAppMethod", "scanQRCode", "{\"qrcode_str\":\" \"}"));
        assertEquals("扫描结果为空", view.getTipNotification());
        plugin.customEvent(new CustomEventArgs(view, "callAppMethod", "scanQRCode", "{\"qrcode_str\":\"PO-0001\"}"));
        assertTrue(view.getTipNotification().contains("未解析到正确的单据编码"));
    }

    @Test
    void clickingARowOpensTheFormItsStatusCalls() {
        open(new MobBizListMultiOperateTplPlugin());
        String savedId = TestHost.bill("PO-0001").getPkValue().toString();

        // Row 0 is PO-0001, which opens the edit form with the bill number and main org passed
        // along, and user 1 then holds the modify lock on it.
        FormShowParameter edit = clickRow(0);
        assertEquals("demo_mobpurbill", edit.getFormId());
        assertEquals("PO-0001", edit.getCustomParam("billno"));
        assertEquals(org.getPkValue(), edit.getCustomParam("mainOrg"));
        assertEquals("openEditPageCbId", edit.getCloseCallBack().getActionId());
        assertEquals(1L, (long) MutexHelper.getHolder(DemoData.PC_BILL, "modify", savedId));
        ((MobBillListTplPlugin) edit.getCloseCallBack().getPlugin()).closedCallBack(
                new ClosedCallBackEvent(view, edit.getCloseCallBack().getActionId()));
        // Running the edit form's close callback on the list releases that lock.
        assertNull(MutexHelper.getHolder(DemoData.PC_BILL, "modify", savedId));
        // Row 2 holds PO-0003, in status C, which opens with the view callback instead.
        assertEquals("openViewPageCbId", clickRow(2).getCloseCallBack().getActionId());

        // Submitting after the list has loaded makes the row stale: the click shows no form,
        // reports the changed status and refreshes row 0's status to B.
        DemoData.operate("submit", TestHost.bill("PO-0001"));
        assertNull(clickRow(0));
        assertTrue(view.getErrorNotification().contains("PO-0001：当前单据状态已经发生改变"));
        assertEquals("B", view.getModel().getValue("billstatus", 0));

        // Clicking a bill that was deleted after loading gives an error and drops its row, leaving
        // three.
        DemoData.operate("delete", TestHost.bill("PO-0004"));
        assertNull(clickRow(3));
        assertTrue(view.getErrorNotification().contains("PO-0004：当前单据已被删除"));
        assertEquals(3, rows().size());
    }

    @Test
    void lockedOrUnpermittedBillsAskBeforeOpening() {
        // PO-0000 is saved before opening and appears as the fifth row, index 4.
        DemoData.saveBill("save", "PO-0000", new Date(), null, org, "1");
        open(new MobBizListMultiOperateTplPlugin());
        String lockedId = TestHost.bill("PO-0000").getPkValue().toString();
        // User 2 takes the modify lock, then the current user goes back to 1, so the click below
        // meets another user's lock.
        RequestContext.get().setCurrUserId(2L);
        MutexHelper.require(DemoData.PC_BILL, "modify", lockedId);
        RequestContext.get().setCurrUserId(1L);

        // Instead of opening, the click asks for confirmation under callback id mutex, naming
        // another user.
        assertNull(clickRow(4));
        assertEquals("mutex", view.getConfirmListener().getCallBackId());
        assertTrue(view.getConfirmMessage().contains("其他用户"));
        ((MobBillListTplPlugin) view.getConfirmListener().getPlugin()).confirmCallBack(new MessageBoxClosedEvent(view, "mutex", MessageBoxResult.Yes));
        // Confirming with Yes opens a form that carries the mutex parameter and the bill id as a
        // Long.
        FormShowParameter viewForm = view.getShownForms().get(0);
        assertEquals("mutex", viewForm.getCustomParam("mutex"));
        assertEquals(Long.valueOf(lockedId), viewForm.getCustomParam("billid"));

        // User 3 has no grant from setUp; clicking row 0 still takes the modify lock and asks for
        // confirmation under callback id modify.
        RequestContext.get().setCurrUserId(3L);
        String savedId = TestHost.bill("PO-0001").getPkValue().toString();
        assertNull(clickRow(0));
        assertEquals("modify", view.getConfirmListener().getCallBackId());
        assertEquals(3L, (long) MutexHelper.getHolder(DemoData.PC_BILL, "modify", savedId));
        // Answering No releases user 3's lock and opens nothing, leaving only the form from the
        // mutex case.
        plugin.confirmCallBack(new MessageBoxClosedEvent(view, "modify", MessageBoxResult.No));
        assertNull(MutexHelper.getHolder(DemoData.PC_BILL, "modify", savedId));
        assertEquals(1, view.getShownForms().size());
    }

    @Test
    void closingUnderTrackDownSetsTheParentsTabTitle() {
        // An empty main business org key makes the row click fail with the required-key error
        // before any form opens.
        open(new MobBizListMultiOperateTplPlugin() {
            @Override
            protected String getMainBizOrgKey() {
                return "";
            }
        }, "isFromTrackDown", "true", "tabKey", "tab1", "pcEntityNumber", DemoData.PC_BILL);
        // The parent view reuses the list's show parameter, and the close callback below writes
        // the tab title onto it.
        FormView parent = new FormView(view.getFormShowParameter());
        view.setParentView(parent);

        assertNull(clickRow(0));
        assertTrue(view.getErrorNotification().contains("【主业务组织标识】不能为空"));
        // With isFromTrackDown set, closing the view page sets tab1's text to the entity name
        // followed by the current row count, 4.
        plugin.closedCallBack(new ClosedCallBackEvent(view, "openViewPageCbId"));

        assertEquals("演示采购单（4）", parent.getControlMetadata("tab1").get("text").toString());
    }

    @Test
    void pagerShareAndSummary() {
        open(new MobBizListMultiOperateTplPlugin(), "orgid", 9L);

        // 24 × 20 = 480 rows gives no tip, while 25 × 20 = 500 reaches the cap and shows the
        // 500-row tip.
        view.<CardEntry>getControl("entryentity").firePagerClick(24, 20);
        assertNull(view.getTipNotification());
        view.<CardEntry>getControl("entryentity").firePagerClick(25, 20);
        assertEquals("最多显示500条数据！", view.getTipNotification());

        // Custom events with other ids, or with plain-text or null arguments, are ignored without
        // throwing or sending a command.
        plugin.customEvent(new CustomEventArgs(view, "other", "other", "plain text"));
        plugin.customEvent(new CustomEventArgs(view, "other", "other", null));
        plugin.customEvent(new CustomEventArgs(view, "share", "share", "{\"callBackId\":\"shareCallBack\"}"));
        Object[] command = view.getClientCommands().get(0);
        assertEquals("callAPPApi", command[0]);
        // The share URL carries the list form, the orgid custom parameter 9 and billFormId;
        // appName comes from this list form's app, not the one used in CommonUtilsTest.
        Map<?, ?> shareArgs = (Map<?, ?>) ((Map<?, ?>) ((Object[]) command[1])[0]).get("args");
        assertEquals("http://localhost:8080/ierp/mobile.html?form=demo_mobpurlist&orgid=9&billFormId=demo_mobpurbill",
                shareArgs.get("webpageUrl"));
        assertEquals("移动采购", shareArgs.get("appName"));

        // qty is summed across a bill's entries and material lists its distinct values with a
        // count; compareTo ignores the scale of the sum.
        plugin.summaryFields("qty", "material", "billno");
        assertEquals(0, new BigDecimal("15").compareTo((BigDecimal) view.getModel().getValue("qty", 0)));
        assertEquals("共2种：M1, M2", view.getModel().getValue("material", 0));
        assertEquals("共1种：M1", view.getModel().getValue("material", 1));
    }

    @Test
    void showingEntryRowsKeepsTheTickedRows() {
        open(new MobBizListMultiOperateTplPlugin());
        // Ticks PO-0003's row before the entries are expanded.
        view.getModel().setValue("selectedbox", true, 2);

        // Expanding gives one row per entry, six in all, with two each for PO-0001 and PO-0003;
        // both rows of the ticked PO-0003 stay ticked.
        view.getModel().setValue("showentrybox", true);

        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(Arrays.asList("PO-0001", "PO-0001", "PO-0002", "PO-0003", "PO-0003", "PO-0004"), rows());
        assertEquals(new BigDecimal("4"), rows.get(4).getBigDecimal("qty"));
        assertEquals(Arrays.asList(false, false, false, true, true, false), ticked(rows));

        // clearselected unticks every row after expansion.
        view.getControl("clearselected").fireClick();
        assertEquals(Collections.nCopies(6, false), ticked(rows));
    }

    @Test
    void showingEntryRowsOfTwoEntriesOfDifferentLengths() {
        // Clears stored data, so only the config and the bill built here exist.
        DataStore.clear();
        // Maps qty from entryentity and material from entryentity2 of test_mobbill, two entries
        // that hold different row counts.
        DynamicObject config = DemoData.newConfig(DemoData.MOB_LIST, "test_mobbill",
                new String[][]{{"billno", "billno"}, {"qty", "entryentity.qty"}, {"material", "entryentity2.material"}});
        DemoData.operate("audit", DemoData.operate("save", config));
        DynamicObject bill = DemoData.newRecord("test_mobbill");
        bill.set("billno", "MB-1");
        bill.getDynamicObjectCollection("entryentity").addNew().set("qty", BigDecimal.ONE);
        bill.getDynamicObjectCollection("entryentity2").addNew().set("material", "M1");
        bill.getDynamicObjectCollection("entryentity2").addNew().set("material", "M2");
        DemoData.operate("save", bill);
        open(new MobBizListMultiOperateTplPlugin());

        // The expanded rows follow the longer entry: two rows, with qty from the single
        // entryentity row on row 0 and M2 from the second entryentity2 row on row 1.
        view.getModel().setValue("showentrybox", true);

        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(Arrays.asList("MB-1", "MB-1"), rows());
        assertEquals(BigDecimal.ONE, rows.get(0).getBigDecimal("qty"));
        assertEquals("M2", rows.get(1).getString("material"));
    }

    /**
     * Reads each row's selectedbox flag in row order.
     */
    private static List<Boolean> ticked(DynamicObjectCollection rows) {
        List<Boolean> ticked = new ArrayList<>();
        for (DynamicObject row : rows) {
            ticked.add(row.getBoolean("selectedbox"));
        }
        return ticked;
    }
}
