/*
 * Exercises the data-model and bill-info page templates through two test subclasses, each opened
 * on a FormView whose show parameter carries orgid 7 and mainOrg 8. BillPage reads bills whose
 * number matches the given text, and InfoPage reads bills whose id is at or above the given one
 * and fills in defaults when it creates a new bill. setUp seeds the bills and audits a config that
 * maps test_mobbill fields to billno and billentry.qty, which the pages read through.
 */
package kd.scmc.msmob.plugin.tpl.basetpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormView;
import kd.bos.form.MobileFormShowParameter;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.example.DemoData;
import kd.scmc.msmob.pojo.FilterCondition;

class MobPageTemplatesTest {

    /**
     * The caller's data-model page: the bill whose number it is given.
     */
    static class BillPage extends AbstractMobDataModelPlugin {
        private final String billNo;

        BillPage(String billNo) {
            this.billNo = billNo;
        }

        @Override
        public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
            // ftlike matches part of the number, so "PO-000" finds every seeded bill still
            // present.
            filterConstructor.setFilters(Collections.singletonList(new FilterCondition("billno", "ftlike", billNo)));
            return filterConstructor;
        }

        @Override
        public void updateData() {
            // updateData is overridden so that opening the page loads curData through readData.
            curData = readData();
        }

        @Override
        public String getWebPageUrl() {
            return getFormKey();
        }
    }

    /**
     * The caller's bill info page: the bill of the id it is given, new ones with defaults.
     */
    static class InfoPage extends AbstractMobBillInfoPlugin {
        private final Long billId;

        InfoPage(Long billId) {
            this.billId = billId;
        }

        @Override
        public Long getBillId() {
            return billId;
        }

        @Override
        public FilterConstructor getFilterConstructor(FilterConstructor filterConstructor) {
            // Matches every id at or above billId, so for an existing bill only the highest id
            // yields a single row.
            filterConstructor.setFilters(Collections.singletonList(new FilterCondition("id", ">=", billId)));
            return filterConstructor;
        }

        @Override
        protected void initDataOfNewPcEntity(DynamicObject newPcEntity) {
            // Default status for a new bill, checked as A in the test below.
            newPcEntity.set("billstatus", "A");
        }

        @Override
        protected void newDefaultEntryRow(DynamicObject newPcEntity) {
            newPcEntity.getDynamicObjectCollection("billentry").addNew().set("material", "M0");
        }

        @Override
        public void updateData() {
            curData = readData();
        }

        @Override
        public String getWebPageUrl() {
            return getFormKey();
        }
    }

    @BeforeEach
    void setUp() {
        TestHost.reset();
        DemoData.auditConfig("test_mobbill", new String[][]{{"billno", "billno"}, {"qty", "billentry.qty"}});
    }

    private static FormView view(String formId) {
        MobileFormShowParameter parameter = new MobileFormShowParameter();
        parameter.setFormId(formId);
        parameter.setCustomParam("orgid", 7L);
        parameter.setCustomParam("mainOrg", 8L);
        return new FormView(parameter);
    }

    /**
     * Adds the plugin before open so its hooks run during opening, and returns the same page so
     * curData can be read from it.
     */
    private static <T extends AbstractMobDataModelPlugin> T open(FormView view, T page) {
        view.addPlugin(page);
        view.open();
        return page;
    }

    @Test
    void dataModelPageCachesTheBillItFindsAndReadsItBack() {
        FormView view = view(DemoData.MOB_LIST);
        BillPage first = open(view, new BillPage("PO-0003"));

        // PO-0003 is loaded with both of its billentry rows.
        assertEquals("PO-0003", first.curData[0].getString("billno"));
        assertEquals(2, first.curData[0].getDynamicObjectCollection("billentry").size());
        // The found bill's PC entity key is kept in the page cache, and pcEntityCache is filled.
        assertEquals(DemoData.PC_BILL, view.getPageCache().get("pcentitykey"));
        assertNotNull(view.getPageCache().get("pcEntityCache"));

        // After PO-0003 is deleted, a new page on the same view still gets it, so the data comes
        // from that view's page cache rather than the store.
        DemoData.operate("delete", TestHost.bill("PO-0003"));
        BillPage again = open(view, new BillPage("PO-0003"));
        assertEquals("PO-0003", again.curData[0].getString("billno"));
        assertEquals(DemoData.PC_BILL, again.getPcEntityKey());
        assertEquals("demopm", again.getPcAppId());

        FormView other = view(DemoData.MOB_LIST);
        // A fresh view finds three bills for "PO-000" because PO-0003 is gone, and no match gives
        // an empty array; with three results, no pcentitykey is cached.
        assertEquals(3, open(other, new BillPage("PO-000")).curData.length);
        assertEquals(0, open(view(DemoData.MOB_LIST), new BillPage("PO-9999")).curData.length);
        assertNull(other.getPageCache().get("pcentitykey"));
    }

    @Test
    void billInfoPageCreatesNewBillsAndLoadsOneExistingBill() {
        // Bill id 0 creates a new bill with status A from initDataOfNewPcEntity, one entry row
        // holding M0, and id 0.
        InfoPage created = open(view("test_mobbill"), new InfoPage(0L));
        assertEquals("A", created.curData[0].getString("billstatus"));
        assertEquals("M0", created.curData[0].getString("billentry.material"));
        assertEquals(0L, created.curData[0].getLong("id"));
        // The test_mobbill form counts as multi-entry; the list form in the next test does not.
        assertTrue(created.hasMultiEntry());

        Long lastId = (Long) TestHost.bill("PO-0004").getPkValue();
        // PO-0004 has the highest id, so an id at or above it matches just that bill, loaded with
        // its biztype reference.
        InfoPage existing = open(view("test_mobbill"), new InfoPage(lastId));
        assertEquals("PO-0004", existing.curData[0].getString("billno"));
        assertEquals("紧急采购", existing.curData[0].getString("biztype.name"));

        Long thirdId = (Long) TestHost.bill("PO-0003").getPkValue();
        // Starting from PO-0003's id, the filter matches two bills and the page refuses with a
        // single-form error.
        String message = assertThrows(KDBizException.class, () -> open(view("test_mobbill"), new InfoPage(thirdId))).getMessage();
        assertTrue(message.contains("只能处理单张表单的数据"));
    }

    @Test
    void billInfoPageOpensAnEntryPage() {
        FormView view = view(DemoData.MOB_LIST);
        Long billId = (Long) TestHost.bill("PO-0004").getPkValue();
        InfoPage page = open(view, new InfoPage(billId));
        // Page-cache values flow into the next page's parameters; isFromList is stored as text and
        // arrives as a Boolean.
        view.getPageCache().put("convertResult", "pushed");
        view.getPageCache().put("isFromList", "true");
        assertFalse(page.hasMultiEntry());
        // Without multiple entries, asking for the entry form key throws.
        assertThrows(KDBizException.class, page::getEntryFormKey);

        // With true, convertResult is copied as both isPush and convertResult; a parameter built
        // with false does not carry convertResult, as the second shown form shows.
        MobileFormShowParameter entryPage = page.createShowParameter("test_entrypage", true);
        // goUrl shows the form, and its second argument closes the current view only when true.
        page.goUrl(entryPage, false);
        assertFalse(view.isClosed());
        page.goUrl(page.createShowParameter("test_entrypage", false), true);

        assertEquals(2, view.getShownForms().size());
        assertTrue(view.isClosed());
        assertEquals(billId, entryPage.getCustomParam("billid"));
        assertEquals("pushed", entryPage.getCustomParam("isPush"));
        assertEquals("pushed", entryPage.getCustomParam("convertResult"));
        assertEquals(Boolean.TRUE, entryPage.getCustomParam("isFromList"));
        // orgid and mainOrg pass through from the page's own show parameter.
        assertEquals(7L, entryPage.getCustomParam("orgid"));
        assertEquals(8L, entryPage.getCustomParam("mainOrg"));
        assertNull(view.getShownForms().get(1).getCustomParam("convertResult"));
    }
}
