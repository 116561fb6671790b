// Stand-in for the host platform: the report of a conversion run, knowing the rows it converts.
package kd.bos.service.botp.convert;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;

public class ConvertReporter {

    private final List<ListSelectedRow> selectedRows = new ArrayList<>();

    public void initBillAndRules(List<ListSelectedRow> rows) {
        selectedRows.clear();
        selectedRows.addAll(rows);
    }

    public List<ListSelectedRow> getSelectedRows() {
        return selectedRows;
    }
}
