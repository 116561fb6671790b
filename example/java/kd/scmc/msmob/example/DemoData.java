package kd.scmc.msmob.example;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * The host's part of the example: demo records and the list form's data source configuration,
 * saved through the stand-in's operation service.
 */
public class DemoData {

    /**
     * Entity numbers the demo saves and the tests read back. The list form's configuration is
     * stored as a CONFIG record.
     */
    public static final String PC_BILL = "demo_purbill";
    public static final String MOB_LIST = "demo_mobpurlist";
    public static final String CONFIG = "mob_datasourceconfig";

    /**
     * Mobile field, PC field: the list's card entry shows these.
     */
    public static final String[][] LIST_MAPPING = {
            {"billno", "billno"}, {"billstatus", "billstatus"}, {"biztime", "biztime"},
            {"biztype", "biztype"}, {"material", "billentry.material"}, {"qty", "billentry.qty"}};

    public static DynamicObject newRecord(String entityNumber) {
        return new DynamicObject(MetadataServiceHelper.getDataEntityType(entityNumber));
    }

    /**
     * Runs the operation on this one record and returns the same instance, so calls can be
     * chained.
     */
    public static DynamicObject operate(String operationKey, DynamicObject record) {
        OperationServiceHelper.executeOperate(operationKey, record.getDataEntityType().getName(),
                new DynamicObject[]{record}, OperateOption.create());
        return record;
    }

    public static DynamicObject saveBasedata(String entityNumber, String number, String name) {
        DynamicObject record = newRecord(entityNumber);
        record.set("number", number);
        record.set("name", name);
        return operate("save", record);
    }

    /**
     * A PC bill with one entry row a quantity, saved and then taken by operationKey (save,
     * submit or audit).
     */
    public static DynamicObject saveBill(String operationKey, String billNo, Date bizTime, DynamicObject bizType,
                                         DynamicObject org, String... qtys) {
        DynamicObject bill = newRecord(PC_BILL);
        bill.set("billno", billNo);
        bill.set("billstatus", "A");
        bill.set("biztime", bizTime);
        bill.set("biztype", bizType);
        bill.set("org", org);
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("billentry");
        // Each quantity string becomes one entry row, with materials numbered from M1. A string
        // that is not a decimal makes BigDecimal throw before anything is saved.
        for (int i = 0; i < qtys.length; i++) {
            DynamicObject row = rows.addNew();
            row.set("material", "M" + (i + 1));
            row.set("qty", new BigDecimal(qtys[i]));
        }
        // Always saved first. Submit or audit then runs on the saved bill, so a save request does
        // not run save twice.
        operate("save", bill);
        return "save".equals(operationKey) ? bill : operate(operationKey, bill);
    }

    /**
     * A data source configuration of a mobile form over a PC entity, enabled, not yet saved. Each
     * mapping is {mobile field, PC field}.
     */
    public static DynamicObject newConfig(String mobFormKey, String pcEntityKey, String[][] mappings,
                                          String... searchKeys) {
        DynamicObject config = newRecord(CONFIG);
        DynamicObject mobForm = newRecord("bos_formmeta");
        mobForm.set("number", mobFormKey);
        DynamicObject pcEntity = newRecord("bos_entityobject");
        pcEntity.set("number", pcEntityKey);
        config.set("mobform", mobForm);
        config.set("pcentityobject", pcEntity);
        config.set("enable", "1");
        config.set("status", "A");
        DynamicObjectCollection rows = config.getDynamicObjectCollection("entryentity");
        // mapping[0] is the mobile field and mapping[1] the PC field. A mapping with fewer than
        // two elements throws ArrayIndexOutOfBoundsException.
        for (String[] mapping : mappings) {
            DynamicObject row = rows.addNew();
            row.set("mobfieldkey", mapping[0]);
            row.set("pcfieldkey", mapping[1]);
        }
        // Each search key adds its own row. With no keys the search entry stays empty.
        for (String searchKey : searchKeys) {
            config.getDynamicObjectCollection("searchkeyentry").addNew().set("searchfieldkey", searchKey);
        }
        return config;
    }

    /**
     * Demo organisations, business types, four PC bills of this week and the list's audited
     * configuration; gives the organisation.
     */
    public static DynamicObject setUp() {
        DynamicObject org = saveBasedata("demo_org", "ORG01", "华南工厂");
        DynamicObject standard = saveBasedata("demo_biztype", "BT01", "标准采购");
        DynamicObject urgent = saveBasedata("demo_biztype", "BT02", "紧急采购");
        Date today = new Date();
        // The bills reach different stages: PO-0001 is only saved, PO-0002 is submitted, and
        // PO-0003 and PO-0004 are audited. All are dated today, so all fall in this week.
        saveBill("save", "PO-0001", today, standard, org, "10", "5");
        saveBill("submit", "PO-0002", today, urgent, org, "8");
        saveBill("audit", "PO-0003", today, standard, org, "3", "4");
        saveBill("audit", "PO-0004", today, urgent, org, "7");
        // Audited because the configuration service returns only enabled, audited configurations.
        auditConfig(MOB_LIST, LIST_MAPPING, "billno");
        return org;
    }

    /**
     * A data source configuration of a mobile form over the demo PC bill, saved and audited.
     */
    public static DynamicObject auditConfig(String mobFormKey, String[][] mappings, String... searchKeys) {
        DynamicObject config = newConfig(mobFormKey, PC_BILL, mappings, searchKeys);
        // Saved first, then audited on the same instance, which is returned.
        operate("save", config);
        return operate("audit", config);
    }
}
