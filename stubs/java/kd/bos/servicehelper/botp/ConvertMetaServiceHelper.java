// Stand-in for the host platform: every conversion rule between two entities, enabled or not.
package kd.bos.servicehelper.botp;

import java.util.List;

import kd.bos.entity.botp.ConvertRuleCache;
import kd.bos.entity.botp.ConvertRuleElement;

public class ConvertMetaServiceHelper {

    public static List<ConvertRuleElement> loadRules(String sourceEntityNumber, String targetEntityNumber) {
        return ConvertRuleCache.loadRules(sourceEntityNumber, targetEntityNumber);
    }
}
