// Stand-in for the host platform: a conversion rule between a source and a target entity.
package kd.bos.entity.botp;

public class ConvertRuleElement {

    private final String id;
    private final String sourceEntityNumber;
    private final String targetEntityNumber;
    private boolean enabled = true;
    private boolean visibled = true;
    private boolean defRule;
    private CRCondition runCondition;
    private CRCondition dataFilter;

    public ConvertRuleElement(String id, String sourceEntityNumber, String targetEntityNumber) {
        this.id = id;
        this.sourceEntityNumber = sourceEntityNumber;
        this.targetEntityNumber = targetEntityNumber;
    }

    public String getId() {
        return id;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public String getTargetEntityNumber() {
        return targetEntityNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisibled() {
        return visibled;
    }

    public void setVisibled(boolean visibled) {
        this.visibled = visibled;
    }

    public boolean isDefRule() {
        return defRule;
    }

    public void setDefRule(boolean defRule) {
        this.defRule = defRule;
    }

    public CRCondition getRunCondition() {
        return runCondition;
    }

    public void setRunCondition(CRCondition runCondition) {
        this.runCondition = runCondition;
    }

    public CRCondition getDataFilter() {
        return dataFilter;
    }

    public void setDataFilter(CRCondition dataFilter) {
        this.dataFilter = dataFilter;
    }
}
