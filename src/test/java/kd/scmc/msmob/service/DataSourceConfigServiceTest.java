/*
 * Checks DataSourceConfigServiceImpl.getDataSourceConfig, which reads the config for test_mobbill
 * into a DataSourceConfig. That result holds the field mapping with each field's parent node, the
 * search keys, the entry mapping rows and the fields grouped by mobile entry. The refusal test
 * walks the bad inputs one at a time: an empty key, a form with no metadata and a config that was
 * saved but not audited. It then tries pairs whose fields differ in type or in allowed length.
 * TestHost is reset before each test, and refusalOf also clears the DataStore so each config is
 * read on its own.
 */
package kd.scmc.msmob.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntryType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.DataStore;
import kd.scmc.msmob.TestHost;
import kd.scmc.msmob.example.DemoData;
import kd.scmc.msmob.pojo.DataSourceConfig;
import kd.scmc.msmob.pojo.EntryMappingRelationship;
import kd.scmc.msmob.service.mservice.baseset.impl.DataSourceConfigServiceImpl;

class DataSourceConfigServiceTest {

    private final DataSourceConfigServiceImpl service = new DataSourceConfigServiceImpl();

    @BeforeEach
    void setUp() {
        TestHost.reset();
    }

    @Test
    void getDataSourceConfigMapsFieldsSearchKeysAndEntries() {
        // Five pairs and two search keys go in, but only three pairs, qty and material among them,
        // and the single search key billno are expected back.
        DynamicObject config = DemoData.newConfig("test_mobbill", DemoData.PC_BILL, new String[][]{
                {"billno", "billno"}, {"qty", "billentry.qty"}, {"material", "billentry.material"},
                {"gonefield", "billno"}, {"longno", "gone.pcfield"}}, "billno", "gonesearch");
        // One entry mapping row ties the mobile entry entryentity and its id key entryid to the PC
        // entry billentry and its id.
        DynamicObject mapping = config.getDynamicObjectCollection("entrymappingentity").addNew();
        mapping.set("mob_entrykey", "entryentity");
        mapping.set("mob_entryidkey", "entryid");
        mapping.set("pc_entrykey", "billentry");
        mapping.set("pc_entryidkey", "id");
        // Both save and audit are needed: the refusal test shows a config that is only saved is
        // reported as empty.
        DemoData.operate("save", config);
        DemoData.operate("audit", config);

        DataSourceConfig result = service.getDataSourceConfig("test_mobbill");

        assertEquals(DemoData.PC_BILL, result.getPcEntityKey());
        assertEquals(3, result.getFieldMapping().size());
        assertEquals("billentry.qty", result.getFieldMapping().get("qty").getFieldKey());
        // billentry is a top-level entry in the PC metadata, which EntityMetadataCache builds as
        // an EntryType rather than a SubEntryType, so qty's parent node carries that type.
        assertTrue(result.getFieldMapping().get("qty").getParentNode().getType() instanceof EntryType);
        assertEquals(Collections.singletonList("billno"), result.getSearchFieldKeys());
        EntryMappingRelationship relationship = result.getEntryMappingRelationships().get(0);
        assertEquals(Arrays.asList("entryentity", "entryid", "billentry", "id"), Arrays.asList(relationship.getMobEntryKey(),
                relationship.getMobEntryIdKey(), relationship.getPcEntryKey(), relationship.getPcEntryIdKey()));
        // Fields are grouped by mobile entry: qty under entryentity, which has the mapping row,
        // and material under entryentity2, which has none.
        assertEquals(Collections.singletonList("qty"), result.getMobEntryKeyToFieldKeys().get("entryentity"));
        assertEquals(Collections.singletonList("material"), result.getMobEntryKeyToFieldKeys().get("entryentity2"));
    }

    @Test
    void getDataSourceConfigRefusesBadKeysFormsAndMappings() {
        // Each check matches only part of the message; the form key and the violated length bound
        // are quoted in it.
        assertTrue(refusal("").contains("不能为空"));
        assertTrue(refusal("test_goneform").contains("页面元数据【test_goneform】不存在"));
        // Saved without audit, so the service is expected to report the config as empty.
        DemoData.operate("save", DemoData.newConfig("test_mobbill", DemoData.PC_BILL, new String[][]{{"billno", "billno"}}));
        assertTrue(refusal("test_mobbill").contains("数据源配置为空"));

        // qty mapped onto billno is refused for type; shortno and longno, each mapped onto billno,
        // are refused for length with the bounds [0] and [30] in the messages.
        assertTrue(refusalOf(new String[][]{{"billno", "billno"}, {"qty", "billno"}}).contains("类型不一致"));
        assertTrue(refusalOf(new String[][]{{"shortno", "billno"}}).contains("最小长度[0]"));
        assertTrue(refusalOf(new String[][]{{"longno", "billno"}}).contains("最大长度[30]"));
    }

    private String refusalOf(String[][] mappings) {
        // The store is cleared first so the config audited by the previous call cannot answer for
        // this one.
        DataStore.clear();
        DemoData.auditConfig("test_mobbill", mappings);
        return refusal("test_mobbill");
    }

    private String refusal(String mobFormKey) {
        // Returns the thrown message so callers can check its text; if nothing is thrown the test
        // fails here.
        return assertThrows(KDBizException.class, () -> service.getDataSourceConfig(mobFormKey)).getMessage();
    }
}
