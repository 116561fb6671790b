// Stand-in for the host platform: the show parameter of a mobile list, with the bill form it lists.
package kd.bos.list;

import kd.bos.form.MobileFormShowParameter;

public class MobileListShowParameter extends MobileFormShowParameter {

    private String billFormId;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }
}
