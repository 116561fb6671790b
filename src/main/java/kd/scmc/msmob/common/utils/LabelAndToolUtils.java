/*
 * Shows the given label containers on the plugin's view when the row count is above zero, and
 * hides them at zero or below.
 */
package kd.scmc.msmob.common.utils;

import kd.bos.bill.AbstractMobBillPlugIn;

public class LabelAndToolUtils {

    /**
     * 卡片分录无数据时隐藏标签容器，有数据时显示
     */
    public static void cardEntryHideLabels(AbstractMobBillPlugIn plugIn, int rowCount, String entryKey,
                                           String[] labelContainers) {
        plugIn.getView().setVisible(rowCount > 0, labelContainers);
    }
}
