/*
 * Runs the data-source config validators over records built in memory and checks the messages they
 * report, in order. Each test starts from TestHost.reset and builds its records through DemoData.
 * The messages helper wraps the records as ExtendedDataEntity items, runs validate once and
 * flattens every error message into a list, so the expected indexes follow record order and,
 * within a record, row order.
 */
package kd.scmc.msmob.plugin.op;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.validate.AbstractValidator;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.example.DemoData;
import kd.scmc.msmob.plugin.op.validator.DataSourceConfigSaveValidator;
import kd.scmc.msmob.plugin.op.validator.DataSourceConfigSubmitValidator;
import kd.scmc.msmob.plugin.op.validator.DataSourceConfigSyncValidator;
import kd.scmc.msmob.plugin.op.validator.invqueryfieldmap.InvQueryFieldMapConfigSubmitValidator;

class DataSourceConfigValidatorTest {

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    /**
     * Builds a config for the given mobile form key against DemoData.PC_BILL with the given
     * mapping rows.
     */
    private static DynamicObject config(String mobFormKey, String[][] mappings) {
        return DemoData.newConfig(mobFormKey, DemoData.PC_BILL, mappings);
    }

    /**
     * A config whose mapping rows are {mobile key, mobile type, min, max, PC key, PC type, min, max}.
     */
    private static DynamicObject typedConfig(String[]... rows) {
        // Starts with no mapping rows, so only the typed rows added below are present.
        DynamicObject config = config("test_mobbill", new String[0][]);
        for (String[] row : rows) {
            DynamicObject entryRow = config.getDynamicObjectCollection("entryentity").addNew();
            // Each row array must hold eight values in this order; keys ending in "len" are parsed
            // with Integer.valueOf, so a non-numeric length throws NumberFormatException.
            String[] keys = {"mobfieldkey", "mobfieldtype", "mobfieldminlen", "mobfieldmaxlen",
                    "pcfieldkey", "pcfieldtype", "pcfieldminlen", "pcfieldmaxlen"};
            for (int i = 0; i < keys.length; i++) {
                entryRow.set(keys[i], keys[i].endsWith("len") ? (Object) Integer.valueOf(row[i]) : row[i]);
            }
        }
        return config;
    }

    private static List<String> messages(AbstractValidator validator, DynamicObject... records) {
        ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[records.length];
        for (int i = 0; i < records.length; i++) {
            dataEntities[i] = new ExtendedDataEntity(records[i]);
        }
        // The validator reads the entities set here, so they must be in place before validate runs
        // and getValidateResult is read.
        validator.setDataEntities(dataEntities);
        validator.validate();
        List<String> messages = new ArrayList<>();
        for (OperateErrorInfo info : validator.getValidateResult().getAllErrorInfo()) {
            messages.add(info.getMessage());
        }
        return messages;
    }

    @Test
    void saveValidatorReportsDeletedFormAndEmptyMapping() {
        // The first record has a live form and mappings and yields no message; the second names a
        // form with no metadata, and the third has no mapping rows.
        List<String> messages = messages(new DataSourceConfigSaveValidator(),
                config(DemoData.MOB_LIST, DemoData.LIST_MAPPING),
                config("test_goneform", DemoData.LIST_MAPPING),
                config(DemoData.MOB_LIST, new String[0][]));

        assertEquals(2, messages.size());
        assertTrue(messages.get(0).contains("页面元数据【test_goneform】不存在"));
        assertTrue(messages.get(1).contains("【字段映射关系】分录数据不能为空"));
    }

    @Test
    void submitValidatorChecksTypesAndTextLengthsByRow() {
        // In the first config, remark maps TextProp to MuliLangTextProp and yields no message, so
        // those two types are accepted as matching.
        List<String> messages = messages(new DataSourceConfigSubmitValidator(),
                typedConfig(new String[]{"billno", "TextProp", "0", "30", "billno", "TextProp", "0", "30"},
                        new String[]{"remark", "TextProp", "0", "30", "remark", "MuliLangTextProp", "0", "30"}),
                typedConfig(new String[]{"billno", "TextProp", "0", "30", "billno", "TextProp", "0", "30"},
                        new String[]{"qty", "DecimalProp", "0", "0", "billno", "TextProp", "0", "30"},
                        new String[]{"shortno", "TextProp", "1", "30", "billno", "TextProp", "0", "30"},
                        new String[]{"longno", "TextProp", "0", "50", "billno", "TextProp", "0", "30"}),
                config("test_goneform", DemoData.LIST_MAPPING));

        // One message per bad row, counted from 1: row 2 pairs DecimalProp with TextProp, row 3
        // differs only in minimum length (1 against 0) and row 4 only in maximum (50 against 30);
        // the length messages quote the PC-side values [0] and [30].
        assertEquals(4, messages.size());
        assertTrue(messages.get(0).contains("移动表单字段【qty】与PC端实体字段【billno】的类型不一致") && messages.get(0).contains("第【2】行"));
        assertTrue(messages.get(1).contains("【最小长度[0]】不一致") && messages.get(1).contains("第【3】行"));
        assertTrue(messages.get(2).contains("【最大长度[30]】不一致") && messages.get(2).contains("第【4】行"));
        assertTrue(messages.get(3).contains("test_goneform"));
    }

    @Test
    void syncValidatorAsksToSaveFirst() {
        // The two saved configs produce no message from this validator.
        DynamicObject saved = DemoData.operate("save", config(DemoData.MOB_LIST, DemoData.LIST_MAPPING));
        DynamicObject savedOther = DemoData.operate("save", config("test_mobbill", DemoData.LIST_MAPPING));
        DynamicObject noForm = config(DemoData.MOB_LIST, new String[0][]);
        // A config with no mobile form is passed over without a message.
        noForm.set("mobform", null);

        List<String> messages = messages(new DataSourceConfigSyncValidator(), saved, savedOther,
                config(DemoData.MOB_LIST, DemoData.LIST_MAPPING), noForm, config("test_goneform", new String[0][]));

        // Only the unsaved config for a live form and the config naming a missing form are
        // reported.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).contains("请先保存移动表单【demo_mobpurlist】的数据源配置"));
        assertTrue(messages.get(1).contains("test_goneform"));
    }

    @Test
    void invQueryValidatorChecksFilterRowsAndTypes() {
        DynamicObject config = DemoData.newRecord("test_invqueryfieldmap");
        DynamicObject form = DemoData.newRecord("bos_formmeta");
        form.set("number", DemoData.MOB_LIST);
        config.set("mobform", form);
        config.set("invqueryoptype", "A");
        // Rows follow the keys array below: filter flag, filter field key and type, mobile field
        // name, mobile field key and type.
        String[][] rows = {{"true", "material", "TextProp", "", "material", "TextProp"},
                {"true", "warehouse", "BasedataProp", "仓库", "warehouse", "TextProp"},
                {"false", "", "BasedataProp", "", "lot", "TextProp"},
                {"false", "qty", "DecimalProp", "", "qty", "DecimalProp"}};
        String[] keys = {"isfilter", "invfilterfieldkey", "invfilterfieldtype", "mobfieldname", "mobfieldkey", "mobfieldtype"};
        for (String[] row : rows) {
            DynamicObject entryRow = config.getDynamicObjectCollection("entryentity").addNew();
            for (int i = 0; i < keys.length; i++) {
                // The first column is stored as a Boolean; the rest are stored as strings,
                // including the empty ones.
                entryRow.set(keys[i], i == 0 ? (Object) Boolean.valueOf(row[i]) : row[i]);
            }
        }

        List<String> messages = messages(new InvQueryFieldMapConfigSubmitValidator(), config);

        // Only flagged rows are checked: row 1, whose mobile field name is empty, is reported, and
        // so is row 2 for BasedataProp against TextProp, while the unflagged rows 3 and 4 give
        // nothing even though row 3 has no filter key.
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).contains("第1行的【即时库存筛选字段[material]】已启用【参与筛选】"));
        assertTrue(messages.get(1).contains("移动表单字段【warehouse】与【库存查询条件-msmob_invquerycondition】字段【warehouse】的类型不一致"));
    }
}
