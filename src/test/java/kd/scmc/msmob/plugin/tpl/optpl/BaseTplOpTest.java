/*
 * Exercises BaseTplOp's after-transaction step through an anonymous subclass that only supplies
 * the operation key. The run helper plays the mobile form's part. It puts the cached PC bill into
 * a page cache and copies that string into the option. It then builds one mobile record per PC
 * bill carrying the bill's id, calls afterExecuteOperationTransaction and returns the op's result.
 * Before each test, TestHost is reset and DemoData.auditConfig is called for test_mobbill with the
 * pairs billno/billno and qty/billentry.qty, leaving no code rule on the PC bill.
 */
package kd.scmc.msmob.plugin.tpl.optpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.interaction.InteractionContext;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.business.helper.EntityCacheHelper;
import kd.scmc.msmob.example.DemoData;

class BaseTplOpTest {

    @BeforeEach
    void setUp() {
        // Runs before every test because the tests audit, submit and delete the same demo bills,
        // so each one needs the host data back in its starting state.
        TestHost.reset();
        DemoData.auditConfig("test_mobbill", new String[][]{{"billno", "billno"}, {"qty", "billentry.qty"}});
        // No code rule for the PC bill at the start: the refusal test relies on this and registers
        // the PO- prefix itself only before it expects the pushed save to succeed.
        CodeRuleServiceHelper.setRule(DemoData.PC_BILL, null);
    }

    /**
     * Only getOperationKey is overridden, so each test picks save, submit, audit or delete by key
     * and all other behaviour is BaseTplOp's own.
     */
    private static BaseTplOp newOp(String operationKey) {
        return new BaseTplOp() {
            @Override
            protected String getOperationKey() {
                return operationKey;
            }
        };
    }

    /**
     * Runs the operation as the mobile form's operation would: the mobile records carry the PC
     * bill ids, the option the PC bill the page cached.
     */
    private static OperationResult run(String operationKey, DynamicObject cachedBill, OperateOption option,
                                       DynamicObject... pcBills) {
        BaseTplOp op = newOp(operationKey);
        // With a cached bill, EntityCacheHelper stores it in a test_mobbill page's cache, and that
        // string is copied into the option under the same pcEntityCache name; with null the option
        // lacks the variable, which the save refusal test counts on.
        if (cachedBill != null) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("test_mobbill");
            FormView page = new FormView(parameter);
            EntityCacheHelper.savePcEntityToPageCache(page, cachedBill);
            option.setVariableValue("pcEntityCache", page.getPageCache().get("pcEntityCache"));
        }
        op.setOption(option);
        // At least one mobile record is built even with no PC bills, with billId 0L: run("save",
        // bill, option) yields one record, run("audit", null, option, b1, b2) yields two, each
        // holding its bill's pk.
        DynamicObject[] mobRecords = new DynamicObject[Math.max(1, pcBills.length)];
        for (int i = 0; i < mobRecords.length; i++) {
            mobRecords[i] = DemoData.newRecord("test_mobbill");
            mobRecords[i].set("billId", pcBills.length == 0 ? 0L : pcBills[i].getPkValue());
        }
        // Calls the after-transaction hook directly rather than running a whole operation, then
        // reads the result the op collected.
        op.afterExecuteOperationTransaction(new AfterOperationArgs(mobRecords));
        return op.getOperationResult();
    }

    @Test
    void saveAndSubmitTheCachedBill() {
        DynamicObject bill = TestHost.bill("PO-0001");
        // Only the cached copy's first entry row gets qty 12; the later read of billentry.qty
        // resolves to the first entry row in the DynamicObject stub, so "12" shows the save wrote
        // the cached bill back.
        bill.getDynamicObjectCollection("billentry").get(0).set("qty", new java.math.BigDecimal("12"));

        OperationResult result = run("save", bill, OperateOption.create());

        assertTrue(result.isSuccess());
        // Bill numbers in the result are keyed by the PC bill's pk, not by the mobile record.
        assertEquals("PO-0001", result.getBillNos().get(bill.getPkValue()));
        assertEquals("12", TestHost.bill("PO-0001").getString("billentry.qty"));

        // Submit reuses the just-saved bill as the cache and is expected to move billstatus to B.
        run("submit", TestHost.bill("PO-0001"), OperateOption.create());
        assertEquals("B", TestHost.bill("PO-0001").getString("billstatus"));
    }

    @Test
    void auditAndDeleteByTheMobileRecordsIds() {
        // No cache here: audit works only from the ids on the two mobile records, and both pks are
        // expected among the successes, with status C.
        OperationResult result = run("audit", null, OperateOption.create(), TestHost.bill("PO-0001"), TestHost.bill("PO-0002"));

        assertEquals(2, result.getSuccessPkIds().size());
        assertEquals("C", TestHost.bill("PO-0001").getString("billstatus"));
        assertEquals("C", TestHost.bill("PO-0002").getString("billstatus"));

        // Delete likewise needs only the id; TestHost.bill returning null afterwards is the check
        // that PO-0004 is gone.
        run("delete", null, OperateOption.create(), TestHost.bill("PO-0004"));
        assertNull(TestHost.bill("PO-0004"));
    }

    @Test
    void saveRefusesAMissingCacheAndAPushedBillWithoutCodeRule() {
        // Save without a cached bill must throw rather than silently do nothing.
        String message = assertThrows(KDBizException.class, () -> run("save", null, OperateOption.create())).getMessage();
        assertTrue(message.contains("操作中无法找到缓存的PC单据"));

        // isPushSaved is false and the record is new, its id still 0L: with no code rule the save
        // is refused with the code-rule message, and once the PO- prefix is registered the same
        // record saves and is counted once.
        OperateOption pushed = OperateOption.create();
        pushed.setVariableValue("isPushSaved", "false");
        DynamicObject newBill = DemoData.newRecord(DemoData.PC_BILL);
        message = assertThrows(KDBizException.class, () -> run("save", newBill, pushed)).getMessage();
        assertTrue(message.contains("演示采购单没有配置或未启用编码规则"));

        CodeRuleServiceHelper.setRule(DemoData.PC_BILL, "PO-");
        OperationResult result = run("save", newBill, pushed);
        assertTrue(result.isSuccess());
        assertEquals(1, result.getSuccessPkIds().size());
    }

    @Test
    void anInteractionWithoutItsOwnFormIsCopiedBack() {
        // Calls processOperationResult directly with a successful result holding an empty
        // InteractionContext and expects both the success flag and the context on the op's own
        // result.
        BaseTplOp op = newOp("save");
        OperationResult result = new OperationResult();
        result.setInteractionContext(new InteractionContext());
        result.setSuccess(true);

        op.processOperationResult(result);

        assertTrue(op.getOperationResult().isSuccess());
        assertNotNull(op.getOperationResult().getInteractionContext());
    }
}
