/*
 * Tests MobDataServiceImpl.loadData on the demo mobile list, comparing the bill numbers
 * TestHost.billNos takes from its result. setUp resets TestHost and adds a fifth bill, PO-0005,
 * saved with the submit operation, dated one month back and using the biztype numbered BT02.
 * Filters are given by mobile field key and are expected to pass through the field mapping. A
 * FilterConstructor can also carry a PC-side condition, a search over listed fields, an ordered
 * sort and a permission flag. A config that maps no field is expected to be refused.
 */
package kd.scmc.msmob.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.common.consts.DateRange;
import kd.scmc.msmob.common.consts.FilterConstructor;
import kd.scmc.msmob.common.consts.SearchConstructor;
import kd.scmc.msmob.common.enums.BillSortType;
import kd.scmc.msmob.example.DemoData;
import kd.scmc.msmob.pojo.FilterCondition;
import kd.scmc.msmob.service.mservice.mobdata.impl.MobDataServiceImpl;

class MobDataServiceTest {

    private final MobDataServiceImpl service = new MobDataServiceImpl();
    private Date lastMonth;

    @BeforeEach
    void setUp() {
        // reset hands back the org that the new bill is saved under.
        DynamicObject org = TestHost.reset();
        // lastMonth is one calendar month before now and is kept so the date range filter can
        // target PO-0005.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        lastMonth = calendar.getTime();
        // Loaded by number so PO-0005 can reference it as its biztype.
        DynamicObject urgent = BusinessDataServiceHelper.loadSingle("demo_biztype", "id", new QFilter("number", "=", "BT02").toArray());
        DemoData.saveBill("submit", "PO-0005", lastMonth, urgent, org, "1");
    }

    private List<String> load(FilterCondition... filters) {
        FilterConstructor constructor = new FilterConstructor();
        constructor.setFilters(Arrays.asList(filters));
        return TestHost.billNos(service.loadData(DemoData.MOB_LIST, constructor));
    }

    @Test
    void loadDataLoadsTheMappedBills() {
        // A null FilterConstructor is accepted and yields all five bills in bill number order.
        List<String> billNos = TestHost.billNos(service.loadData(DemoData.MOB_LIST, null));

        assertEquals(Arrays.asList("PO-0001", "PO-0002", "PO-0003", "PO-0004", "PO-0005"), billNos);
    }

    @Test
    void systemFiltersGoThroughTheMapping() {
        // The status list holds B, an empty value and D; the expected matches are PO-0002 and
        // PO-0005, the bill setUp submitted.
        assertEquals(Arrays.asList("PO-0002", "PO-0005"),
                load(new FilterCondition("billstatus", new String[]{"B", "", "D"})));

        // Start and end both equal PO-0005's date, so it alone is expected.
        DateRange dateRange = new DateRange();
        dateRange.setStartDate(lastMonth);
        dateRange.setEndDate(lastMonth);
        assertEquals(Collections.singletonList("PO-0005"), load(new FilterCondition("biztime", dateRange)));

        MulBasedataProp mulProp = (MulBasedataProp) MetadataServiceHelper.getDataEntityType(DemoData.MOB_LIST)
                .getProperty("mulbasedatafield");
        // The collection is built on the mobile form's multi-basedata item type: one row points at
        // PO-0001's biztype and one row stays empty, and PO-0001 and PO-0003 are the expected
        // result.
        DynamicObjectCollection bizTypes = new DynamicObjectCollection(mulProp.getItemType());
        bizTypes.addNew().set("fbasedataid", TestHost.bill("PO-0001").get("biztype"));
        bizTypes.addNew();
        assertEquals(Arrays.asList("PO-0001", "PO-0003"), load(new FilterCondition("biztype", bizTypes)));

        // A mapped billno, a key the mapping lacks and a null value together: only PO-0004 is
        // expected, so neither extra condition may throw or drop it.
        assertEquals(Collections.singletonList("PO-0004"), load(new FilterCondition("billno", "PO-0004"),
                new FilterCondition("unmapped", "X"), new FilterCondition("billstatus", null)));
    }

    @Test
    void customFiltersSearchAndSortApply() {
        FilterConstructor constructor = new FilterConstructor();
        // billentry.qty is a PC path with its own operator, unlike the mobile keys used above.
        constructor.setFilters(Collections.singletonList(new FilterCondition("billentry.qty", ">=", 7)));
        SearchConstructor search = new SearchConstructor();
        search.setFields(Collections.singletonList("billno"));
        // PO-000 occurs in every demo bill number, so the search keeps whatever the qty filter
        // keeps.
        search.setSearchText("PO-000");
        constructor.setSearch(search);
        // LinkedHashMap keeps billstatus ahead of billno; the expected order PO-0004, PO-0002,
        // PO-0001 is status descending first, then number ascending.
        Map<String, BillSortType> sort = new LinkedHashMap<>();
        sort.put("billstatus", BillSortType.DESC);
        sort.put("billno", BillSortType.ASC);
        constructor.setSort(sort);

        assertEquals(Arrays.asList("PO-0004", "PO-0002", "PO-0001"),
                TestHost.billNos(service.loadData(DemoData.MOB_LIST, constructor)));

        // With permission loading on and the search narrowed to 0002, only PO-0002 is expected.
        constructor.setLoadWithPermission(true);
        search.setSearchText("0002");
        assertEquals(Collections.singletonList("PO-0002"), TestHost.billNos(service.loadData(DemoData.MOB_LIST, constructor)));
    }

    @Test
    void loadDataRefusesAFormWhoseConfigMapsNothing() {
        // The pair with the mob key gonefield is one the field-mapping test expects to be dropped,
        // so this config leaves the mapping empty and loadData must refuse it.
        DemoData.auditConfig("test_mobbill", new String[][]{{"gonefield", "billno"}});

        String message = assertThrows(KDBizException.class,
                () -> service.loadData("test_mobbill", new FilterConstructor())).getMessage();

        assertTrue(message.contains("字段映射无数据"));
    }
}
