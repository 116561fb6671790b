/*
 * Tests the filters BotpFilterUtils builds from conversion rules between the demo PC bill and a
 * target form, running each filter through TestHost.matching. Six rules are registered before each
 * test. They differ in their enabled, visible and defRule flags and in their run conditions or
 * data filters on bill number, status and entry quantity. Each kind of filter should therefore
 * select a known subset of the four demo bills.
 */
package kd.scmc.msmob.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.example.DemoData;

class BotpFilterUtilsTest {

    private static final String SRC = DemoData.PC_BILL;
    private static final String TGT = "test_mobbill";
    private static final List<String> ALL = Arrays.asList("PO-0001", "PO-0002", "PO-0003", "PO-0004");

    private DynamicObject[] bills;

    @BeforeEach
    void setUp() {
        TestHost.reset();
        // PO-0001 and PO-0003 are the bills handed in; the expected results show they do not
        // narrow which bills match.
        bills = new DynamicObject[]{TestHost.bill("PO-0001"), TestHost.bill("PO-0003")};
        // Arguments are id, target, enabled, visible, defRule, run condition and data filter. This
        // rule is expected to select only PO-0004, the audited bill with a quantity above 5.
        rule("conditioned", TGT, true, true, false, condition("billstatus", "=", "C"), condition("billentry.qty", ">", 5));
        // Disabled with no conditions; the last test registers it again as enabled.
        rule("plain", TGT, false, true, true, null, null);
        rule("second", TGT, true, true, false, condition("billno", "=", "PO-0002"), null);
        // Disabled, so its bill number condition never selects PO-0004.
        rule("disabled", TGT, false, true, false, condition("billno", "=", "PO-0004"), null);
        // Enabled but not visible, so it counts only where every enabled rule is ORed.
        rule("hidden", TGT, true, false, false, null, condition("billno", "=", "PO-0001"));
        // The only rule from the bill to itself, and it is disabled.
        rule("onlydisabled", SRC, false, true, false, null, null);
    }

    private static CRCondition condition(String field, String compare, Object value) {
        CRCondition condition = new CRCondition();
        condition.getFilterCondition().getFilterRow().add(new SimpleFilterRow(field, compare, value));
        return condition;
    }

    private static void rule(String id, String target, boolean enabled, boolean visible, boolean defRule,
                             CRCondition runCondition, CRCondition dataFilter) {
        ConvertRuleElement rule = new ConvertRuleElement(id, SRC, target);
        rule.setEnabled(enabled);
        rule.setVisibled(visible);
        rule.setDefRule(defRule);
        rule.setRunCondition(runCondition);
        rule.setDataFilter(dataFilter);
        ConvertRuleCache.put(rule);
    }

    @Test
    void autoRuleFiltersOrTheEnabledVisibleRules() {
        // The enabled visible rules are conditioned, giving PO-0004, and second, giving PO-0002.
        // Passing an entry key does not change the result.
        assertEquals(Arrays.asList("PO-0002", "PO-0004"), TestHost.matching(BotpFilterUtils.getAutoRuleFilters(bills, SRC, TGT, null)));
        assertEquals(Arrays.asList("PO-0002", "PO-0004"), TestHost.matching(BotpFilterUtils.getAutoRuleFilters(bills, SRC, TGT, "billentry")));
        // With no bills there is no restriction, and all four bills match.
        assertEquals(ALL, TestHost.matching(BotpFilterUtils.getAutoRuleFilters(new DynamicObject[0], SRC, TGT, null)));
    }

    @Test
    void availableRuleFiltersOrEachEnabledRule() {
        // Visibility is ignored here, so hidden adds PO-0001 to the two bills above.
        assertEquals(Arrays.asList("PO-0001", "PO-0002", "PO-0004"),
                TestHost.matching(BotpFilterUtils.getAvailableRuleFilters(bills, SRC, TGT, null)));
        // A rule exists for this pair but none is enabled, which selects nothing, unlike having no
        // rules at all.
        assertEquals(Collections.emptyList(), TestHost.matching(BotpFilterUtils.getAvailableRuleFilters(bills, SRC, SRC, null)));
        // No rule has an empty source, so nothing restricts the bills.
        assertEquals(ALL, TestHost.matching(BotpFilterUtils.getAvailableRuleFilters(bills, "", TGT, null)));
    }

    @Test
    void convertRuleFiltersOfOneRuleById() {
        ListSelectedRow row = new ListSelectedRow();
        row.setPrimaryKeyValue(bills[0].getPkValue());
        List<ListSelectedRow> rows = Collections.singletonList(row);

        assertEquals(Collections.singletonList("PO-0002"), TestHost.matching(BotpFilterUtils.getConvertRuleFilters(SRC, TGT, rows, "second")));
        // A disabled rule id gives null instead of a filter.
        assertNull(BotpFilterUtils.getConvertRuleFilters(SRC, TGT, rows, "disabled"));
        // Without a rule id, the expected bills are the same as from getAutoRuleFilters.
        assertEquals(Arrays.asList("PO-0002", "PO-0004"), TestHost.matching(BotpFilterUtils.getConvertRuleFilters(SRC, TGT, rows, null)));
        // With no selected rows there is no restriction, and all four bills match.
        assertEquals(ALL, TestHost.matching(BotpFilterUtils.getConvertRuleFilters(SRC, TGT, Collections.emptyList(), null)));
    }

    @Test
    void aRuleWithoutConditionsLetsEveryBillThrough() {
        // Registers plain again under the same id, now enabled. Having no conditions, it is ORed
        // in as always true, so every bill matches.
        rule("plain", TGT, true, true, true, null, null);
        ListSelectedRow row = new ListSelectedRow();
        row.setPrimaryKeyValue(bills[0].getPkValue());

        assertEquals(ALL, TestHost.matching(BotpFilterUtils.getAutoRuleFilters(bills, SRC, TGT, null)));
        assertEquals(ALL, TestHost.matching(BotpFilterUtils.getAvailableRuleFilters(bills, SRC, TGT, null)));
        assertEquals(ALL, TestHost.matching(BotpFilterUtils.getConvertRuleFilters(SRC, TGT, Collections.singletonList(row), "plain")));
    }
}
