/*
 * Shared setup and queries for tests over the demo PC bill. reset empties the data store and the
 * conversion rule cache, sets user 1 and reloads the demo data, so each test starts from the same
 * four bills. bill loads one bill by number. matching turns a filter into the bill numbers it
 * selects, ordered by billno so tests can compare lists.
 */
package kd.scmc.msmob;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.msmob.example.DemoData;

/**
 * The host's part shared by the tests: a clean store with the example's demo data.
 */
public class TestHost {

    public static DynamicObject reset() {
        DataStore.clear();
        ConvertRuleCache.clear();
        RequestContext.get().setCurrUserId(1L);
        return DemoData.setUp();
    }

    public static DynamicObject bill(String billNo) {
        // Only the id field is loaded, which is enough to pass the bill's primary key on.
        return BusinessDataServiceHelper.loadSingle(DemoData.PC_BILL, "id", new QFilter("billno", "=", billNo).toArray());
    }

    public static List<String> billNos(DynamicObject[] bills) {
        List<String> billNos = new ArrayList<>();
        for (DynamicObject bill : bills) {
            billNos.add(bill.getString("billno"));
        }
        return billNos;
    }

    public static List<String> matching(QFilter filter) {
        // A null filter passes no conditions, so it returns every bill.
        return billNos(BusinessDataServiceHelper.load(DemoData.PC_BILL, "billno", filter == null ? null : filter.toArray(), "billno", -1));
    }
}
