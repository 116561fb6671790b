// Stand-in for the host platform: the results of one rule, within the run's results.
package kd.bos.service.botp.convert;

public class SingleRuleResultManager {

    private ConvertResultManager convertResultManager;

    public void setConvertResultManager(ConvertResultManager convertResultManager) {
        this.convertResultManager = convertResultManager;
    }
}
