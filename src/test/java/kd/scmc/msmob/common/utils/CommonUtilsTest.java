/*
 * Tests shared helpers against fixed inputs: the status and name enums, unit-based rounding of
 * quantity fields on a row, list and bill-array grouping helpers, chained filter conditions run
 * over stored bills, and the share command sent to the mobile client. Tests that read stored bills
 * call TestHost.reset first, so each one starts from the same seeded bills, PO-0001 to PO-0004.
 */
package kd.scmc.msmob.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.common.enums.AuditStatusEnum;
import kd.scmc.msmob.common.enums.BillStatusEnum;
import kd.scmc.msmob.common.enums.CfmStatusEnum;
import kd.scmc.msmob.common.enums.CodeTypeEnum;
import kd.scmc.msmob.common.enums.EnableStatusEnum;
import kd.scmc.msmob.common.enums.LogicSymbol;
import kd.scmc.msmob.common.enums.MobAppNameEnum;
import kd.scmc.msmob.common.enums.PrecisionAccountEnum;
import kd.scmc.msmob.common.enums.SchemeEnum;
import kd.scmc.msmob.pojo.FilterCondition;

class CommonUtilsTest {

    @Test
    void enumsNameTheirCodes() {
        assertEquals("审批通过", AuditStatusEnum.getName("C"));
        assertEquals("已作废", BillStatusEnum.getName("Z"));
        assertEquals("已确认", CfmStatusEnum.getName("B"));
        assertEquals("单据码", CodeTypeEnum.getName("bill"));
        // Expects lookups by code to be case-sensitive: "Bill" finds no entry and gives null
        // rather than throwing.
        assertNull(CodeTypeEnum.getName("Bill"));
        assertEquals("可用", EnableStatusEnum.getName("1"));
        assertEquals("最近方案", SchemeEnum.getName("A"));
        assertNull(BillStatusEnum.getName(null));
        assertEquals("移动库存", MobAppNameEnum.getName("mobim"));
        assertNull(MobAppNameEnum.getName(null));
        // Expects value 2 to map to 1, and an unknown value such as 4 to throw a KDBizException
        // rather than return null.
        assertEquals(1, PrecisionAccountEnum.getEnumByVal(2));
        assertThrows(KDBizException.class, () -> PrecisionAccountEnum.getEnumByVal(4));
    }

    @Test
    void refreshQtyPrecisionRoundsByTheUnit() {
        EntityType unitType = new EntityType("test_unit");
        unitType.addProperty(new IntegerProp("precision"));
        unitType.addProperty(new IntegerProp("precisionaccount"));
        EntityType rowType = new EntityType("test_row");
        rowType.addProperty(new DecimalProp("qty"));
        rowType.addProperty(new DecimalProp("baseqty"));
        rowType.addProperty(new DecimalProp("price"));
        rowType.addProperty(new BasedataProp("unit", "test_unit"));
        DynamicObject unit = new DynamicObject(unitType);
        unit.set("precision", 2);
        DynamicObject row = new DynamicObject(rowType);
        row.set("unit", unit);
        row.set("qty", new BigDecimal("1.231"));
        row.set("baseqty", new BigDecimal("1.239"));
        row.set("price", new BigDecimal("1.235"));

        // With precision 2 and precisionaccount 3, both 1.231 and 1.239 come out as 1.24, so this
        // mode rounds up at the second decimal.
        unit.set("precisionaccount", 3);
        CommonUtils.refreshQtyPrecision(row, "unit", "qty", "baseqty");
        assertEquals(Arrays.asList("1.24", "1.24"), Arrays.asList(row.getString("qty"), row.getString("baseqty")));

        // With precisionaccount 2, price 1.235 becomes 1.23, rounding down; qty is set to null to
        // check how a null field in the list is handled.
        unit.set("precisionaccount", 2);
        row.set("qty", null);
        row.set("baseqty", new BigDecimal("1.239"));
        CommonUtils.refreshQtyPrecision(row, "unit", "price");
        // After this call baseqty is still 1.239, so the test expects a null qty to leave the
        // field after it unrounded in that call.
        CommonUtils.refreshQtyPrecision(row, "unit", "qty", "baseqty");
        assertEquals(Arrays.asList("1.23", "1.239"), Arrays.asList(row.getString("price"), row.getString("baseqty")));

        // isNull treats an empty map as null but a blank string as not null.
        assertTrue(CommonUtils.isNull(Collections.emptyMap()));
        assertFalse(CommonUtils.isNull(" "));
        assertEquals("出错了", CommonUtils.getCodeErrorMessage(new ErrorCode("E1", "出错了")));
    }

    @Test
    void collectionAndArrayHelpers() {
        List<String> first = Arrays.asList("a", "a", "b");
        // intersection keeps every copy from the first list that also appears in the second, so
        // both "a" entries survive.
        assertEquals(Arrays.asList("a", "a"), CollectionUtils.intersection(first, Collections.singletonList("a")));
        // differenceSet yields the items of the second list that are missing from the first: of b
        // and c, only c is absent from [a, a, b].
        assertEquals(Collections.singletonList("c"), CollectionUtils.differenceSet(first, Arrays.asList("b", "c")));
        // union is compared as a set, so only membership is checked, not order or the repeated
        // "a"; with a null second list the first list comes back.
        assertEquals(new HashSet<>(Arrays.asList("a", "b", "c")), new HashSet<>(CollectionUtils.union(first, Arrays.asList("c"))));
        assertEquals(first, CollectionUtils.union(first, null));

        TestHost.reset();
        // The array is not in bill-number order, so the lookups below show keying by field value
        // rather than by position.
        DynamicObject[] bills = {TestHost.bill("PO-0003"), TestHost.bill("PO-0004"), TestHost.bill("PO-0002")};
        Map<String, DynamicObject> byNo = ArrayUtils.getDynamicObjectMap("billno", bills);
        // Grouping by billstatus gives two bills in C and one in B, which means PO-0002 is B and
        // PO-0003 and PO-0004 are C.
        Map<String, List<DynamicObject>> byStatus = ArrayUtils.getDynamicObjectsMap("billstatus", bills);
        assertEquals(bills[1], byNo.get("PO-0004"));
        assertEquals(2, byStatus.get("C").size());
        assertEquals(1, byStatus.get("B").size());
    }

    @Test
    void filterConditionsChainOverStoredBills() {
        TestHost.reset();
        // Reads as (status C or bill PO-0001) and an entry qty above 6; only PO-0001 and PO-0004
        // pass both parts.
        FilterCondition condition = new FilterCondition("billstatus", "=", "C").or("billno", "=", "PO-0001")
                .and(new QFilter("billentry.qty", ">", 6));
        assertEquals(Arrays.asList("PO-0001", "PO-0004"), TestHost.matching(condition.getFilter()));
        // Expects the key of the latest string-keyed condition, billno from the or call; the
        // QFilter added by and does not replace it.
        assertEquals("billno", condition.getFilterKey());

        // of adds a raw expression with a bound parameter, here billno ending in 2, ahead of the
        // or and the biztype not-null check; PO-0002 and PO-0003 match.
        FilterCondition chained = new FilterCondition("billstatus", "in", Arrays.asList("A", "B"))
                .of("billno like ?", LogicSymbol.AND, "%2").or(new FilterCondition("billno", "=", "PO-0003"))
                .isNotNull("biztype", LogicSymbol.AND);
        assertEquals(Arrays.asList("PO-0002", "PO-0003"), TestHost.matching(chained.getFilter()));
        assertEquals(Collections.emptyList(), TestHost.matching(new FilterCondition("billno", "=", "PO-0001")
                .isNull("org", LogicSymbol.AND).getFilter()));

        // The two-argument constructor marks a system filter, while a condition built from an
        // operator and a value is not one, even after and.
        FilterCondition sys = new FilterCondition("billstatus", "C");
        assertTrue(sys.sysFilter());
        assertFalse(new FilterCondition("billno", "=", "x").and("billno", "=", "y").sysFilter());
        // Joining a system filter into an ordinary chain throws, and so does building a condition
        // from a null QFilter.
        assertThrows(KDBizException.class, () -> chained.or(sys));
        assertThrows(KDBizException.class, () -> new FilterCondition((QFilter) null));
        assertEquals(2, ConverterUtils.getFilterConditionList(Arrays.asList(new QFilter("a", "=", 1), new QFilter("b", "=", 2))).size());
        assertTrue(ConverterUtils.getFilterConditionList(null).isEmpty());
    }

    @Test
    void shareToAppSendsTheShareCommand() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("test_mobbill");
        FormView view = new FormView(parameter);
        AbstractMobBillPlugIn plugin = new AbstractMobBillPlugIn() {
        };
        view.addPlugin(plugin);
        // Sets the app id that the share command must carry as its appId argument.
        RequestContext.get().setYzjAppId("yzj001");

        CallAppMethodUtils.shareToApp(plugin, "http://localhost/m", "单据列表");

        // The first client command holds the method name and an array whose first element is a map
        // holding the API method and its args.
        Object[] command = view.getClientCommands().get(0);
        Map<?, ?> call = (Map<?, ?>) ((Object[]) command[1])[0];
        Map<?, ?> args = (Map<?, ?>) call.get("args");
        assertEquals("callAPPApi", command[0]);
        assertEquals("share", call.get("method"));
        // appName comes from the app the form belongs to, title from the form's name, content and
        // webpageUrl from the call's arguments, and appId from the request context.
        assertEquals(Arrays.asList("移动库存", "测试移动单据", "单据列表", "http://localhost/m", "yzj001"),
                Arrays.asList(args.get("appName"), args.get("title"), args.get("content"), args.get("webpageUrl"), args.get("appId")));
        assertEquals("mobim", CallAppMethodUtils.getAppId("test_mobbill"));
    }
}
