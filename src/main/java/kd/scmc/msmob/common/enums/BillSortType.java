/*
 * Two sort directions with no codes or labels attached.
 */
package kd.scmc.msmob.common.enums;

public enum BillSortType {

    ASC,

    DESC;
}
