/*
 * Tells whether one change in a property change set actually changed the value.
 */
package kd.scmc.msmob.common.utils;

import java.util.Objects;

import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class PropertyValueUtils {

    /**
     * 指定下标的变更，新值是否与旧值不同
     */
    public static boolean isValueChanged(PropertyChangedArgs args, int index) {
        // The index must lie within the array getChangeSet returns.
        ChangeData changeData = args.getChangeSet()[index];
        // Objects.equals treats null to null as unchanged. It also compares BigDecimal scale, so
        // 1.0 to 1.00 counts as changed.
        return !Objects.equals(changeData.getNewValue(), changeData.getOldValue());
    }
}
