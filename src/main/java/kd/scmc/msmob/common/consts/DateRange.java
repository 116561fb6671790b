/*
 * Holds a start and end date in plain mutable fields; both start null and nothing here checks
 * their order.
 */
package kd.scmc.msmob.common.consts;

import java.util.Date;

/**
 * 日期区间，开始和结束日期都包含在内
 */
public class DateRange {
    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
