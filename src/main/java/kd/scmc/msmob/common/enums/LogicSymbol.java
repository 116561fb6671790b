/*
 * Two logical connectives, AND and OR, with no attached values.
 */
package kd.scmc.msmob.common.enums;

public enum LogicSymbol {

    AND, OR

}
