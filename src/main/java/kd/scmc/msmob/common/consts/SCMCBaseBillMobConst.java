/*
 * Holds a shared constant for building an always-true query filter.
 */
package kd.scmc.msmob.common.consts;

public class SCMCBaseBillMobConst {

    /**
     * 恒等条件的值：QFilter("1", "=", IDENT_EQ_VAL) 恒为真
     */
    public static final int IDENT_EQ_VAL = 1;
}
