// Stand-in for the host platform: the conversion rules the host's part put, by id and by source and target.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.exception.KDBizException;

public class ConvertRuleCache {

    private static final Map<String, ConvertRuleElement> RULES = new LinkedHashMap<>();

    public static synchronized void put(ConvertRuleElement rule) {
        RULES.put(rule.getId(), rule);
    }

    public static synchronized void clear() {
        RULES.clear();
    }

    public static synchronized ConvertRuleElement loadRule(String ruleId) {
        ConvertRuleElement rule = RULES.get(ruleId);
        if (rule == null) {
            throw new KDBizException(String.format("转换规则【%s】不存在。", ruleId));
        }
        return rule;
    }

    public static synchronized List<ConvertRuleElement> loadRules(String sourceEntityNumber, String targetEntityNumber) {
        List<ConvertRuleElement> rules = new ArrayList<>();
        for (ConvertRuleElement rule : RULES.values()) {
            if (rule.getSourceEntityNumber().equals(sourceEntityNumber)
                    && rule.getTargetEntityNumber().equals(targetEntityNumber)) {
                rules.add(rule);
            }
        }
        return rules;
    }
}
